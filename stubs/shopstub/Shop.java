/* Stand-in for the app's shop server (not the real backend): the in-memory shop and the views shared by the endpoints. */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The shop's state: the seed of shop.json as a Gson tree (changed in place by the endpoints), plus
 * login tokens, the last SMS code per mobile and the bytes of uploaded files. Every value in the
 * tree is a string (ids, prices, counts, unix-second times), as the app reads them with getString.
 */
final class Shop {
	static final String BASE = "http://www.shop.example/";

	final JsonObject st;
	final Path imgDir;
	final Map<String, String> tokens = new HashMap<>(); // token -> user_id
	final Map<String, String> sms = new HashMap<>(); // mobile -> last code sent
	final Map<String, Req.Upload> blobs = new HashMap<>(); // "upload/N.png" -> bytes

	/** Defaults of the fields a seed entry (or a new one) may leave out. */
	static final JsonObject USER = o("email", "", "portrait", "", "realname", "", "sex", "", "birthday", "", "job", "", "skin", "",
			"address", "", "cards", "", "remarks", "", "state", "", "sign_date", "", "push_id", "", "keywords", new JsonArray());
	static final JsonObject STORE = o("state", "1", "owner_id", "", "circle_id", "", "recommended", "0", "credit_value", "0", "logo", "",
			"pay_password", "", "store_desc", "", "owner_card", "", "zipcode", "", "lng", "", "lat", "", "photos", new JsonArray(),
			"staff", new JsonArray(), "customers", new JsonArray(), "ledger", new JsonArray(), "withdrawals", new JsonArray(),
			"bank", o("bank_name", "", "bank_code", "", "user_name", "", "unit_name", "", "financial_contacts", "", "contacts_tel", ""));
	static final JsonObject GOODS = o("description", "", "caveats", "", "if_show", "1", "exchange", "1", "recommended", "0",
			"time_limits", "0", "time_consuming", "0", "number_limits", "0", "sales", "0", "spec_name_1", "", "spec_name_2", "",
			"specs", new JsonArray(), "images", new JsonArray());
	static final JsonObject SPEC = o("spec_1", "", "spec_2", "", "sku", "");
	static final JsonObject ORDER = o("status", "11", "pay_time", "", "ship_time", "", "finished_time", "", "postscript", "",
			"consignee", "", "region_id", "", "address", "", "phone_mob", "", "invoice_no", "", "appointment_time", "", "remarks", "",
			"number_limits", "0", "point", "0", "items", new JsonArray());

	/** Adds the defaults x lacks; returns x. */
	static JsonObject fill(JsonObject x, JsonObject defaults) {
		for (Map.Entry<String, JsonElement> e : defaults.entrySet()) if (!x.has(e.getKey())) x.add(e.getKey(), e.getValue().deepCopy());
		return x;
	}

	Shop(Path seed) {
		try {
			st = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the shop seed " + seed.toAbsolutePath(), e);
		}
		imgDir = seed.toAbsolutePath().resolveSibling("img");
		for (JsonObject u : all("users")) fill(u, USER);
		for (JsonObject x : all("stores")) fill(x, STORE);
		for (JsonObject g : all("goods")) for (JsonObject sp : objs(arr(fill(g, GOODS), "specs"))) fill(sp, SPEC);
		for (JsonObject o : all("orders")) snapshot(fill(o, ORDER));
	}

	// ---- JSON helpers

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long n(JsonObject o, String k) {
		return (long) d(o, k);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** An object from key, value pairs; numbers become strings, JSON and booleans stay. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
		return o;
	}

	static JsonElement v(Object x) {
		if (x == null) return new JsonPrimitive("");
		if (x instanceof JsonElement e) return e;
		if (x instanceof Boolean b) return new JsonPrimitive(b);
		return new JsonPrimitive(String.valueOf(x));
	}

	static JsonArray a(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object x : items) a.add(v(x));
		return a;
	}

	static List<JsonObject> objs(JsonArray arr) {
		List<JsonObject> l = new ArrayList<>();
		if (arr != null) for (JsonElement e : arr) l.add(e.getAsJsonObject());
		return l;
	}

	static JsonArray arr(JsonObject o, String k) {
		JsonElement e = o.get(k);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			o.add(k, e);
		}
		return e.getAsJsonArray();
	}

	/** Removes the objects that match; true when any was removed. */
	static boolean removeIf(JsonArray arr, java.util.function.Predicate<JsonObject> p) {
		boolean removed = false;
		for (int i = arr.size() - 1; i >= 0; i--) if (p.test(arr.get(i).getAsJsonObject())) removed = arr.remove(i) != null;
		return removed;
	}

	/** The page (1-based) of a list. */
	static <T> List<T> page(List<T> l, int page, int size) {
		long from = (long) (page - 1) * size;
		if (from >= l.size()) return List.of();
		return l.subList((int) from, (int) Math.min(l.size(), from + size));
	}

	static Comparator<JsonObject> byNum(String k) {
		return Comparator.comparingDouble(x -> d(x, k));
	}

	// ---- collections

	JsonArray coll(String name) {
		return arr(st, name);
	}

	List<JsonObject> all(String name) {
		return objs(coll(name));
	}

	JsonObject by(String coll, String key, String val) {
		for (JsonObject x : all(coll)) if (s(x, key).equals(val)) return x;
		return null;
	}

	/** The item, or a Fail "what不存在". */
	JsonObject need(String coll, String key, String val, String what) {
		JsonObject x = val.isEmpty() ? null : by(coll, key, val);
		if (x == null) throw new Fail(what + "不存在（" + key + "=" + val + "）");
		return x;
	}

	/** The next id of a sequence kept in the state's "seq" object. */
	String next(String seq) {
		JsonObject q = st.getAsJsonObject("seq");
		long id = n(q, seq) + 1;
		q.addProperty(seq, String.valueOf(id));
		return String.valueOf(id);
	}

	static String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : BASE + path;
	}

	// ---- users and tokens

	String login(JsonObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, s(u, "user_id"));
		return t;
	}

	JsonObject userOpt(Req r) {
		String uid = tokens.get(r.get("token"));
		return uid == null ? null : by("users", "user_id", uid);
	}

	/** The logged-in user, or a Fail (ErrNum "2") when the token is missing or unknown. */
	JsonObject user(Req r) {
		if (!r.has("token")) throw new Fail("2", "请先登录（缺少 token）");
		JsonObject u = userOpt(r);
		if (u == null) throw new Fail("2", "登录已失效，请重新登录（token 无效）");
		return u;
	}

	/** A new plain user (no store). */
	JsonObject newUser(String name, String pw, String mobile) {
		JsonObject u = fill(o("user_id", next("user"), "user_name", name, "password", pw, "mobile", mobile, "reg_time", now()), USER);
		coll("users").add(u);
		return u;
	}

	JsonObject storeOf(JsonObject u) {
		for (JsonObject x : all("stores")) if (s(x, "owner_id").equals(s(u, "user_id"))) return x;
		return null;
	}

	/** The logged-in user's open store, or a Fail. */
	JsonObject ownStore(Req r) {
		JsonObject st = storeOf(user(r));
		if (st == null || !s(st, "state").equals("1")) throw new Fail("您还没有开通店铺");
		return st;
	}

	int points(JsonObject u) {
		int sum = 0;
		for (JsonObject p : all("points"))
			if (s(p, "user_id").equals(s(u, "user_id"))) sum += (s(p, "type").equals("get") ? 1 : -1) * n(p, "point");
		return sum;
	}

	void addPoints(JsonObject u, String type, int point, String memo) {
		coll("points").add(o("id", next("point"), "user_id", s(u, "user_id"), "type", type, "point", point, "memo", memo, "time", now()));
	}

	/** Keeps an uploaded file in memory, served back at http://ANY-SHOP-HOST/upload/N.ext; records {file_id, file_path, user_id}. */
	JsonObject saveUpload(Req.Upload up, JsonObject u) {
		String id = next("file");
		String type = up.contentType().startsWith("image/") ? up.contentType() : "image/png";
		String path = "upload/" + id + "." + (type.contains("jpeg") ? "jpg" : type.substring(6));
		blobs.put(path, new Req.Upload(up.filename(), type, up.bytes()));
		JsonObject f = o("file_id", id, "file_path", path, "user_id", s(u, "user_id"), "file_name", up.filename());
		coll("uploads").add(f);
		return f;
	}

	// ---- goods, specs, categories, stores

	record GS(JsonObject goods, JsonObject spec) {}

	GS spec(String specId) {
		for (JsonObject g : all("goods"))
			for (JsonObject sp : objs(arr(g, "specs"))) if (s(sp, "spec_id").equals(specId)) return new GS(g, sp);
		throw new Fail("商品规格不存在（spec_id=" + specId + "）");
	}

	static String specText(JsonObject sp) {
		return (s(sp, "spec_1") + " " + s(sp, "spec_2")).trim();
	}

	static int stock(JsonObject g) {
		int n = 0;
		for (JsonObject sp : objs(arr(g, "specs"))) n += n(sp, "stock");
		return n;
	}

	static String image(JsonObject g) {
		JsonArray im = arr(g, "images");
		return im.isEmpty() ? "" : s(im.get(0).getAsJsonObject(), "file_path");
	}

	JsonObject store(String id) {
		return by("stores", "store_id", id);
	}

	JsonObject cate(JsonArray tree, String id) {
		for (JsonObject c : objs(tree)) {
			if (s(c, "cate_id").equals(id)) return c;
			JsonObject in = cate(arr(c, "children"), id);
			if (in != null) return in;
		}
		return null;
	}

	/** The id and the ids of every descendant; empty when unknown. */
	List<String> subtree(JsonArray tree, String id) {
		List<String> ids = new ArrayList<>();
		JsonObject c = cate(tree, id);
		if (c != null) collect(c, ids);
		return ids;
	}

	private static void collect(JsonObject c, List<String> ids) {
		ids.add(s(c, "cate_id"));
		for (JsonObject k : objs(arr(c, "children"))) collect(k, ids);
	}

	/** {count, average score} of the comments on the given goods. */
	double[] rating(Collection<String> goodsIds) {
		double n = 0, sum = 0;
		for (JsonObject c : all("comments"))
			if (goodsIds.contains(s(c, "goods_id"))) {
				n++;
				sum += d(c, "evaluation");
			}
		return new double[] {n, n == 0 ? 0 : sum / n};
	}

	static String score(double v) {
		return v == 0 ? "0" : String.format(Locale.ROOT, "%.1f", v);
	}

	List<String> goodsIdsOf(JsonObject store) {
		List<String> ids = new ArrayList<>();
		for (JsonObject g : all("goods")) if (s(g, "store_id").equals(s(store, "store_id"))) ids.add(s(g, "goods_id"));
		return ids;
	}

	/** Metres from the request's lng/lat to the store as an integer string, "" without a fix. */
	static String distance(JsonObject store, Req r) {
		if (!r.has("lng") || !r.has("lat")) return "";
		try {
			double la1 = Math.toRadians(Double.parseDouble(r.get("lat"))), la2 = Math.toRadians(d(store, "lat"));
			double dl = Math.toRadians(d(store, "lng") - Double.parseDouble(r.get("lng")));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
			return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)))));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** A goods row of the lists; default_image absolute, img relative (recommend grid). */
	JsonObject goodsItem(JsonObject g, Req r) {
		JsonObject store = store(s(g, "store_id"));
		double[] rt = rating(List.of(s(g, "goods_id")));
		return o("goods_id", s(g, "goods_id"), "type", s(g, "type"), "goods_name", s(g, "goods_name"),
				"default_image", url(image(g)), "img", image(g), "price", s(g, "price"), "mk_price", s(g, "mk_price"),
				"sales", s(g, "sales"), "real_sales", s(g, "sales"), "stock", stock(g), "comments", (int) rt[0],
				"evaluation", score(rt[1]), "cate_id", s(g, "cate_id"), "if_show", s(g, "if_show"),
				"recommended", s(g, "recommended"), "add_time", s(g, "add_time"), "store_id", s(store, "store_id"),
				"store_name", s(store, "store_name"), "address", s(store, "address"), "distance", distance(store, r));
	}

	// ---- orders

	/** Fills each item's name, image, spec text and price, and the amounts, where the seed left them out. */
	void snapshot(JsonObject o) {
		double sum = 0;
		for (JsonObject it : objs(arr(o, "items"))) {
			if (!it.has("goods_name")) {
				GS gs = spec(s(it, "spec_id"));
				it.addProperty("goods_name", s(gs.goods(), "goods_name"));
				it.addProperty("goods_image", image(gs.goods()));
				it.addProperty("specification", specText(gs.spec()));
				it.addProperty("price", s(gs.spec(), "mk_price"));
				if (s(o, "type").equals("service")) {
					o.addProperty("time_limits", s(gs.goods(), "time_limits"));
					o.addProperty("total_number", s(gs.goods(), "number_limits"));
				}
			}
			sum += d(it, "price") * n(it, "quantity");
		}
		if (!o.has("goods_amount")) o.addProperty("goods_amount", money(sum));
		if (!o.has("order_amount")) o.addProperty("order_amount", money(sum));
		for (String k : new String[] {"time_limits", "total_number"}) if (!o.has(k)) o.addProperty(k, "0");
	}

	static String statusName(JsonObject o) {
		boolean service = s(o, "type").equals("service");
		return switch (s(o, "status")) {
			case "0" -> "已取消";
			case "11" -> "待付款";
			case "20" -> service ? "待服务" : "待发货";
			case "30" -> "已发货";
			case "40" -> "已完成";
			default -> "未知";
		};
	}

	/**
	 * An order as every order answer gives it (lists and details, buyer and seller side): the
	 * order's own fields, status_name, buyer/store names, and its items twice under order_goods and
	 * goods_list, JSON objects keyed by rec_id, each {rec_id, goods_id, spec_id, goods_name,
	 * goods_image (absolute), specification, price, quantity, subtotal}.
	 */
	JsonObject orderView(JsonObject o) {
		JsonObject v = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getValue().isJsonArray()) v.add(e.getKey(), e.getValue().deepCopy());
		JsonObject items = new JsonObject();
		for (JsonObject it : objs(arr(o, "items")))
			items.add(s(it, "rec_id"), o("rec_id", s(it, "rec_id"), "goods_id", s(it, "goods_id"), "spec_id", s(it, "spec_id"),
					"goods_name", s(it, "goods_name"), "goods_image", url(s(it, "goods_image")),
					"specification", s(it, "specification"), "price", s(it, "price"), "quantity", s(it, "quantity"),
					"subtotal", money(d(it, "price") * n(it, "quantity"))));
		JsonObject store = store(s(o, "store_id")), buyer = by("users", "user_id", s(o, "buyer_id"));
		v.addProperty("status_name", statusName(o));
		v.addProperty("store_name", s(store, "store_name"));
		v.addProperty("seller_name", s(store, "store_name"));
		v.addProperty("store_tel", s(store, "tel"));
		v.addProperty("store_address", s(store, "address"));
		v.addProperty("buyer_name", s(buyer, "user_name"));
		v.addProperty("phone_tel", s(o, "phone_mob"));
		v.add("order_goods", items);
		v.add("goods_list", items.deepCopy());
		return v;
	}

	/** The orders of a status filter: all (or ""), pending 11, accepted (paid, waiting to be shipped) 20, finished 40, canceled 0. */
	static boolean statusMatches(String type, JsonObject o) {
		String st = s(o, "status");
		return switch (type) {
			case "", "all" -> true;
			case "pending" -> st.equals("11");
			case "accepted" -> st.equals("20");
			case "finished" -> st.equals("40");
			case "canceled", "cancelled" -> st.equals("0");
			default -> throw new Fail("未知的订单类型 type=" + type + "（all/pending/accepted/finished/canceled）");
		};
	}

	/** A page of the orders whose field is value (service=1 or material=1 narrows the kind, type the status), newest first: {total, key[orderView]}. */
	JsonObject orderList(Req r, String field, String value, String key) {
		String kind = r.get("material").equals("1") ? "material" : r.get("service").equals("1") ? "service" : "";
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all("orders"))
			if (s(o, field).equals(value) && (kind.isEmpty() || s(o, "type").equals(kind)) && statusMatches(r.get("type"), o)) l.add(o);
		l.sort(byNum("add_time").reversed());
		JsonArray rows = new JsonArray();
		for (JsonObject o : page(l, r.page(), r.size(10))) rows.add(orderView(o));
		return o("total", l.size(), key, rows);
	}

	/** Puts the items back in stock and takes them out of the sales count (a cancelled order). */
	void restock(JsonObject o) {
		for (JsonObject it : objs(arr(o, "items"))) {
			GS gs;
			try {
				gs = spec(s(it, "spec_id"));
			} catch (Fail gone) {
				continue;
			}
			long q = n(it, "quantity");
			if (s(gs.goods(), "type").equals("material")) gs.spec().addProperty("stock", String.valueOf(n(gs.spec(), "stock") + q));
			gs.goods().addProperty("sales", String.valueOf(Math.max(0, n(gs.goods(), "sales") - q)));
		}
	}

	/** Credits the store's ledger with a finished order's amount. */
	void credit(JsonObject o) {
		JsonObject store = store(s(o, "store_id"));
		if (store != null)
			arr(store, "ledger").add(o("id", next("ledger"), "detail", "订单" + s(o, "order_sn") + "收入",
					"funds", s(o, "order_amount"), "time", now()));
	}

	static JsonElement nul() {
		return JsonNull.INSTANCE;
	}
}
