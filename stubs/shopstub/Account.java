/* Stand-in for the app's shop server (not the real backend): member and buyer endpoints (login, profile, messages, points, favourites, addresses, cart, orders, SMS). */
package shopstub;

import static shopstub.Shop.a;
import static shopstub.Shop.arr;
import static shopstub.Shop.byNum;
import static shopstub.Shop.d;
import static shopstub.Shop.money;
import static shopstub.Shop.n;
import static shopstub.Shop.now;
import static shopstub.Shop.o;
import static shopstub.Shop.objs;
import static shopstub.Shop.page;
import static shopstub.Shop.s;
import static shopstub.Shop.url;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The shopper's own data: everything here needs the token of member api_login, except login and the SMS calls. */
final class Account {
	private final Shop shop;
	private final SecureRandom random = new SecureRandom();

	Account(Shop shop) {
		this.shop = shop;
	}

	void register(Map<String, ShopServer.Handler> m) {
		m.put("member/api_login", this::login);
		m.put("member/api_user_info", r -> userInfo(shop.user(r)));
		m.put("order/api_store_user_info", this::editProfile);
		m.put("apply/api_upload_tx", this::avatar);
		m.put("member/api_getpoint", this::signIn);
		m.put("my_point/api_point", this::points);
		m.put("message/api_list_message", this::messages);
		m.put("message/api_view", this::message);
		m.put("message/api_feedback", this::feedback);
		m.put("my_address/api_address", this::addresses);
		m.put("my_address/api_add", r -> saveAddress(r, null));
		m.put("my_address/api_edit", r -> saveAddress(r, r.need("addr_id", "地址")));
		m.put("my_address/api_drop", this::dropAddress);
		m.put("my_favorite/api_favorite", this::favorites);
		m.put("my_favorite/api_add", r -> favorite(r, true));
		m.put("my_favorite/api_drop", r -> favorite(r, false));
		m.put("cart/api_add", this::cartAdd);
		m.put("cart/api_cart", r -> cart(shop.user(r)));
		m.put("cart/api_update", this::cartUpdate);
		m.put("cart/api_drop", this::cartDrop);
		m.put("order/api_order", this::order);
		m.put("order/api_service_order", this::serviceOrder);
		m.put("order/api_reorder", this::reorder);
		m.put("buyer_order/api_orders", this::orders);
		m.put("buyer_order/api_view", r -> shop.orderView(myOrder(r)));
		m.put("buyer_order/api_cancel_order", this::cancel);
		m.put("buyer_order/api_confirm_order", this::confirm);
		m.put("buyer_order/api_pay_order", this::pay);
		m.put("member/api_findpass_send_msg", r -> sendCode(r, "找回密码"));
		m.put("find_password/api_set_password", this::setPassword);
		m.put("member/api_binding_push_id", this::bindPush);
	}

	// ---- login and profile

	/**
	 * member api_login (user_name or mobile, password). The app maps the whole answer with Gson into
	 * LoginInfo: data {token, user_id, user_name, store_id ("0" without a store), store_state ("1"
	 * = open store, else "0"), portrait (absolute), point, mobile, email, realname}.
	 */
	private JsonElement login(Req r) {
		String name = r.need("user_name", "用户名"), pw = r.need("password", "密码");
		JsonObject u = shop.by("users", "user_name", name);
		if (u == null) u = shop.by("users", "mobile", name);
		if (u == null) throw new Fail("用户名不存在");
		if (!pw.equals(s(u, "password"))) throw new Fail("密码错误");
		r.msg = "登录成功";
		return loginData(u, shop.login(u));
	}

	private JsonObject loginData(JsonObject u, String token) {
		JsonObject st = shop.storeOf(u);
		return o("token", token, "user_id", s(u, "user_id"), "user_name", s(u, "user_name"),
				"store_id", st == null ? "0" : s(st, "store_id"), "store_state", s(st, "state").equals("1") ? "1" : "0",
				"portrait", url(s(u, "portrait")), "point", shop.points(u), "mobile", s(u, "mobile"),
				"email", s(u, "email"), "realname", s(u, "realname"));
	}

	/**
	 * member api_user_info: data {user_id, user_name, realname, sex, birthday, job, skin, address,
	 * mobile, cards, remarks, email, portrait (absolute), point, state (merchant application: ""
	 * none, "0" under review, "1" open), sign ("1" = signed in today), has_store "1"|"0", store_id,
	 * store_state, store {store_id, store_name, tel, store_desc, address, region_name, state}}.
	 */
	JsonObject userInfo(JsonObject u) {
		JsonObject v = o("point", shop.points(u), "sign", s(u, "sign_date").equals(LocalDate.now().toString()) ? "1" : "0");
		for (String k : new String[] {"user_id", "user_name", "realname", "sex", "birthday", "job", "skin", "address", "mobile", "cards", "remarks", "email", "state"})
			v.addProperty(k, s(u, k));
		v.addProperty("portrait", url(s(u, "portrait")));
		JsonObject st = shop.storeOf(u);
		JsonObject store = o();
		for (String k : new String[] {"store_id", "store_name", "tel", "store_desc", "address", "region_name", "state"}) store.addProperty(k, s(st, k));
		v.addProperty("has_store", s(st, "state").equals("1") ? "1" : "0");
		v.addProperty("store_id", st == null ? "0" : s(st, "store_id"));
		v.addProperty("store_state", s(st, "state").equals("1") ? "1" : "0");
		v.add("store", store);
		return v;
	}

	/** order api_store_user_info: saves the given profile fields of the logged-in user; data = api_user_info's. */
	private JsonElement editProfile(Req r) {
		JsonObject u = shop.user(r);
		if (r.has("mobile") && !r.get("mobile").equals(s(u, "mobile")) && shop.by("users", "mobile", r.get("mobile")) != null)
			throw new Fail("该手机号已被使用");
		for (String k : new String[] {"realname", "sex", "birthday", "job", "skin", "address", "cards", "remarks", "mobile", "email"})
			if (r.p.containsKey(k)) u.addProperty(k, r.get(k));
		r.msg = "信息修改成功";
		return userInfo(u);
	}

	/** apply api_upload_tx (multipart token, image): the new avatar; data {portrait, url, src} (absolute). */
	private JsonElement avatar(Req r) {
		JsonObject u = shop.user(r);
		JsonObject f = shop.saveUpload(r.file("image"), u);
		u.addProperty("portrait", s(f, "file_path"));
		r.msg = "上传成功";
		String url = url(s(f, "file_path"));
		return o("portrait", url, "url", url, "src", url, "file_id", s(f, "file_id"));
	}

	/** member api_getpoint: the daily sign-in, 5 points once a day; data {point (balance), sign "1"}. */
	private JsonElement signIn(Req r) {
		JsonObject u = shop.user(r);
		String today = LocalDate.now().toString();
		if (s(u, "sign_date").equals(today)) throw new Fail("今天已经签到过了，明天再来吧");
		u.addProperty("sign_date", today);
		shop.addPoints(u, "get", 5, "每日签到");
		r.msg = "签到成功，获得5积分";
		return o("point", shop.points(u), "sign", "1");
	}

	/** my_point api_point (type get|order, absent = both; page, pageSize 10): data {total, point (balance), list[{id, type, point, memo, time}]}, newest first. */
	private JsonElement points(Req r) {
		JsonObject u = shop.user(r);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : shop.all("points"))
			if (s(p, "user_id").equals(s(u, "user_id")) && (!r.has("type") || s(p, "type").equals(r.get("type")))) l.add(p);
		l.sort(byNum("time").reversed());
		return o("total", l.size(), "point", shop.points(u), "list", a(page(l, r.page(), r.size(10))));
	}

	// ---- messages

	private JsonObject msgView(JsonObject m) {
		JsonObject v = m.deepCopy();
		JsonObject from = shop.by("users", "user_id", s(m, "from_id"));
		v.addProperty("from_name", from == null ? "系统消息" : s(from, "user_name"));
		return v;
	}

	/** message api_list_message (pattern newpm = unread, privatepm, systempm; absent = all; page, pageSize): data {total, list[{msg_id, from_id, from_name, kind, title, content, add_time, new}]}, newest first. */
	private JsonElement messages(Req r) {
		JsonObject u = shop.user(r);
		String pattern = r.get("pattern");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : shop.all("messages")) {
			if (!s(m, "to_id").equals(s(u, "user_id"))) continue;
			boolean in = switch (pattern) {
				case "" -> true;
				case "newpm" -> s(m, "new").equals("1");
				case "privatepm" -> s(m, "kind").equals("private");
				case "systempm" -> s(m, "kind").equals("system");
				default -> throw new Fail("未知的消息类型 pattern=" + pattern);
			};
			if (in) l.add(msgView(m));
		}
		l.sort(byNum("add_time").reversed());
		return o("total", l.size(), "list", a(page(l, r.page(), r.size(10))));
	}

	/** message api_view (msg_id): marks it read; data {topic {msg fields}}. */
	private JsonElement message(Req r) {
		JsonObject u = shop.user(r);
		JsonObject m = shop.need("messages", "msg_id", r.need("msg_id", "消息"), "消息");
		if (!s(m, "to_id").equals(s(u, "user_id"))) throw new Fail("消息不存在");
		m.addProperty("new", "0");
		return o("topic", msgView(m));
	}

	/** message api_feedback (content, phone): kept with the state. */
	private JsonElement feedback(Req r) {
		JsonObject u = shop.user(r);
		JsonObject f = o("id", shop.next("feedback"), "user_id", s(u, "user_id"), "content", r.need("content", "反馈内容"),
				"phone", r.get("phone"), "time", now());
		shop.coll("feedback").add(f);
		r.msg = "提交成功";
		return f;
	}

	// ---- addresses

	/** my_address api_address: data is an object keyed by addr_id, each {addr_id, consignee, region_id, region_name, address, zipcode, phone_mob}. */
	private JsonElement addresses(Req r) {
		JsonObject u = shop.user(r);
		JsonObject data = new JsonObject();
		for (JsonObject ad : shop.all("addresses")) if (s(ad, "user_id").equals(s(u, "user_id"))) data.add(s(ad, "addr_id"), ad.deepCopy());
		return data;
	}

	/** my_address api_add / api_edit (addr_id): consignee, region_id, region_name, address, zipcode, phone_mob; data = the address. */
	private JsonElement saveAddress(Req r, String id) {
		JsonObject u = shop.user(r);
		JsonObject ad;
		if (id == null) {
			ad = o("addr_id", shop.next("address"), "user_id", s(u, "user_id"));
			r.need("consignee", "收货人");
			r.need("region_id", "地区");
			r.need("address", "详细地址");
			r.need("phone_mob", "电话");
		} else {
			ad = mine(shop.need("addresses", "addr_id", id, "地址"), u, "地址");
		}
		if (r.has("region_id") && !r.get("region_id").equals("1") && region(shop.coll("regions"), r.get("region_id")) == null)
			throw new Fail("地区不存在（region_id=" + r.get("region_id") + "）");
		for (String k : new String[] {"consignee", "region_id", "region_name", "address", "zipcode", "phone_mob"})
			if (id == null || r.has(k)) ad.addProperty(k, r.get(k));
		if (id == null) shop.coll("addresses").add(ad);
		r.msg = id == null ? "添加成功" : "修改地址成功";
		return ad;
	}

	private static JsonObject region(JsonArray tree, String id) {
		for (JsonObject x : objs(tree)) {
			if (s(x, "region_id").equals(id)) return x;
			JsonObject in = region(arr(x, "children"), id);
			if (in != null) return in;
		}
		return null;
	}

	private JsonElement dropAddress(Req r) {
		JsonObject u = shop.user(r);
		JsonObject ad = mine(shop.need("addresses", "addr_id", r.need("addr_id", "地址"), "地址"), u, "地址");
		shop.coll("addresses").remove(ad);
		r.msg = "删除成功";
		return o("addr_id", s(ad, "addr_id"));
	}

	private static JsonObject mine(JsonObject x, JsonObject u, String what) {
		if (!s(x, "user_id").equals(s(u, "user_id"))) throw new Fail(what + "不存在");
		return x;
	}

	// ---- favourites

	/**
	 * my_favorite api_favorite (type goods|store, page, pageSize): data {total, goods|store: object
	 * keyed by id}. Goods {goods_id, goods_name, type, price (the selling price, = mk_price),
	 * mk_price, default_image (absolute), add_time}; stores {store_id, store_name, address, tel,
	 * image_3 (relative, the app prefixes its own host), add_time}.
	 */
	private JsonElement favorites(Req r) {
		JsonObject u = shop.user(r);
		String type = favType(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : shop.all("favorites")) {
			if (!s(f, "user_id").equals(s(u, "user_id")) || !s(f, "type").equals(type)) continue;
			if (type.equals("goods")) {
				JsonObject g = shop.by("goods", "goods_id", s(f, "item_id"));
				if (g != null) rows.add(o("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "type", s(g, "type"),
						"price", s(g, "mk_price"), "mk_price", s(g, "mk_price"), "default_image", url(Shop.image(g)), "add_time", s(f, "add_time")));
			} else {
				JsonObject st = shop.store(s(f, "item_id"));
				if (st != null) rows.add(o("store_id", s(st, "store_id"), "store_name", s(st, "store_name"), "address", s(st, "address"),
						"tel", s(st, "tel"), "image_3", s(st, "logo"), "add_time", s(f, "add_time")));
			}
		}
		JsonObject keyed = new JsonObject();
		for (JsonObject x : page(rows, r.page(), r.size(10))) keyed.add(s(x, type + "_id"), x);
		return o("total", rows.size(), type, keyed);
	}

	private static String favType(Req r) {
		String t = r.has("type") ? r.get("type") : "goods";
		if (!t.equals("goods") && !t.equals("store")) throw new Fail("收藏类型只能是 goods 或 store");
		return t;
	}

	/**
	 * my_favorite api_add / api_drop, for utils.ToolUtils.favoriteAdd/favoriteDelecte: token, type
	 * goods|store, and the id as item_id (also accepted: id, goods_id, store_id). Adding twice is
	 * fine; dropping one that is not there fails. data {type, item_id, collect "1"|"0"}.
	 */
	private JsonElement favorite(Req r, boolean add) {
		JsonObject u = shop.user(r);
		String type = favType(r);
		String id = r.has("item_id") ? r.get("item_id") : r.has("id") ? r.get("id") : r.get(type + "_id");
		if (id.isEmpty()) throw new Fail("请指定收藏的" + (type.equals("goods") ? "商品" : "店铺") + "（缺少参数 item_id）");
		shop.need(type.equals("goods") ? "goods" : "stores", type + "_id", id, type.equals("goods") ? "商品" : "店铺");
		JsonObject have = null;
		for (JsonObject f : shop.all("favorites"))
			if (s(f, "user_id").equals(s(u, "user_id")) && s(f, "type").equals(type) && s(f, "item_id").equals(id)) have = f;
		if (add && have == null) shop.coll("favorites").add(o("user_id", s(u, "user_id"), "type", type, "item_id", id, "add_time", now()));
		if (!add) {
			if (have == null) throw new Fail("收藏不存在");
			shop.coll("favorites").remove(have);
		}
		r.msg = add ? "收藏成功" : "已取消收藏";
		return o("type", type, "item_id", id, "collect", add ? "1" : "0");
	}

	// ---- cart

	/**
	 * The cart, for cart.CartFragment (cart api_cart, and the answer of api_update and api_drop):
	 * data {total (lines), cart_num (pieces), amount (checked lines), carts[{store_id, store_name,
	 * check (boolean: every line checked), amount (its checked lines), goods[{rec_id, store_id,
	 * store_name, goods_id, goods_name, type, spec_id, specification, price (unit, = mk_price),
	 * mk_price, quantity, subtotal, goods_image (absolute), stock, check (boolean)}]}]}.
	 * A carts[] entry is what MakeOrderActivity takes in its cartInfo extra (as a JSON string).
	 */
	JsonObject cart(JsonObject u) {
		Map<String, JsonObject> stores = new LinkedHashMap<>();
		int lines = 0, pieces = 0;
		double amount = 0;
		for (JsonObject c : shop.all("cart")) {
			if (!s(c, "user_id").equals(s(u, "user_id"))) continue;
			Shop.GS gs = shop.spec(s(c, "spec_id"));
			JsonObject st = shop.store(s(gs.goods(), "store_id"));
			JsonObject group = stores.computeIfAbsent(s(st, "store_id"), k -> o("store_id", k, "store_name", s(st, "store_name"),
					"check", true, "amount", "0.00", "goods", new JsonArray()));
			boolean check = c.get("check").getAsBoolean();
			double sub = d(gs.spec(), "mk_price") * n(c, "quantity");
			arr(group, "goods").add(o("rec_id", s(c, "rec_id"), "store_id", s(st, "store_id"), "store_name", s(st, "store_name"),
					"goods_id", s(gs.goods(), "goods_id"), "goods_name", s(gs.goods(), "goods_name"), "type", s(gs.goods(), "type"),
					"spec_id", s(gs.spec(), "spec_id"), "specification", Shop.specText(gs.spec()), "price", s(gs.spec(), "mk_price"),
					"mk_price", s(gs.spec(), "mk_price"), "quantity", s(c, "quantity"), "subtotal", money(sub),
					"goods_image", url(Shop.image(gs.goods())), "stock", s(gs.spec(), "stock"), "check", check));
			if (check) {
				group.addProperty("amount", money(d(group, "amount") + sub));
				amount += sub;
			} else {
				group.addProperty("check", false);
			}
			lines++;
			pieces += n(c, "quantity");
		}
		return o("total", lines, "cart_num", pieces, "amount", money(amount), "carts", a(stores.values()));
	}

	private int quantity(Req r, String def) {
		String q = r.has("quantity") ? r.get("quantity") : def;
		try {
			int n = Integer.parseInt(q);
			if (n < 1) throw new Fail("购买数量必须大于0");
			return n;
		} catch (NumberFormatException e) {
			throw new Fail("购买数量不正确: " + q);
		}
	}

	/** cart api_add (spec_id, quantity default 1): material goods only; adds to an existing line. data {rec_id, cart_num}. */
	private JsonElement cartAdd(Req r) {
		JsonObject u = shop.user(r);
		Shop.GS gs = shop.spec(r.need("spec_id", "商品规格"));
		if (!s(gs.goods(), "if_show").equals("1")) throw new Fail("该商品已下架");
		if (!s(gs.goods(), "type").equals("material")) throw new Fail("服务项目请直接预约，不能加入购物车");
		int q = quantity(r, "1");
		JsonObject line = null;
		for (JsonObject c : shop.all("cart")) if (s(c, "user_id").equals(s(u, "user_id")) && s(c, "spec_id").equals(s(gs.spec(), "spec_id"))) line = c;
		long total = q + (line == null ? 0 : n(line, "quantity"));
		if (total > n(gs.spec(), "stock")) throw new Fail("库存不足，仅剩" + s(gs.spec(), "stock") + "件");
		if (line == null) {
			line = o("rec_id", shop.next("cart"), "user_id", s(u, "user_id"), "spec_id", s(gs.spec(), "spec_id"), "quantity", total, "check", true);
			shop.coll("cart").add(line);
		} else {
			line.addProperty("quantity", String.valueOf(total));
		}
		r.msg = "已加入购物车";
		return o("rec_id", s(line, "rec_id"), "cart_num", n(cart(u), "cart_num"));
	}

	private List<JsonObject> myLines(Req r, JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (String id : r.need("rec_id", "购物车商品").split(",")) {
			if (id.isBlank()) continue;
			JsonObject c = shop.need("cart", "rec_id", id.trim(), "购物车商品");
			l.add(mine(c, u, "购物车商品"));
		}
		return l;
	}

	/** cart api_update (rec_id, or several comma-joined; quantity and/or check 1|0|true|false): data = the cart. */
	private JsonElement cartUpdate(Req r) {
		JsonObject u = shop.user(r);
		if (!r.has("quantity") && !r.has("check")) throw new Fail("请填写数量（缺少参数 quantity 或 check）");
		for (JsonObject c : myLines(r, u)) {
			if (r.has("quantity")) {
				int q = quantity(r, "1");
				Shop.GS gs = shop.spec(s(c, "spec_id"));
				if (q > n(gs.spec(), "stock")) throw new Fail("库存不足，仅剩" + s(gs.spec(), "stock") + "件");
				c.addProperty("quantity", String.valueOf(q));
			}
			if (r.has("check")) c.addProperty("check", r.get("check").equals("1") || r.get("check").equals("true"));
		}
		r.msg = "购物车已更新";
		return cart(u);
	}

	/** cart api_drop (rec_id, or several comma-joined): data = the cart. */
	private JsonElement cartDrop(Req r) {
		JsonObject u = shop.user(r);
		for (JsonObject c : myLines(r, u)) shop.coll("cart").remove(c);
		r.msg = "删除成功";
		return cart(u);
	}

	// ---- orders

	private JsonObject newOrder(JsonObject u, String type, String storeId, Req r) {
		String id = shop.next("order");
		JsonObject o = o("order_id", id, "order_sn", LocalDate.now().toString().replace("-", "") + String.format("%07d", Long.parseLong(id)),
				"type", type, "buyer_id", s(u, "user_id"), "store_id", storeId, "add_time", now());
		for (String k : new String[] {"postscript", "consignee", "region_id", "address", "phone_mob"}) o.addProperty(k, r.get(k));
		return Shop.fill(o, Shop.ORDER);
	}

	private void addItem(JsonObject order, Shop.GS gs, long q) {
		arr(order, "items").add(o("rec_id", shop.next("rec"), "goods_id", s(gs.goods(), "goods_id"), "spec_id", s(gs.spec(), "spec_id"), "quantity", q));
		gs.goods().addProperty("sales", String.valueOf(n(gs.goods(), "sales") + q));
		if (s(gs.goods(), "type").equals("material")) gs.spec().addProperty("stock", String.valueOf(n(gs.spec(), "stock") - q));
	}

	/**
	 * order api_order (store_id, comma-joined for several stores; consignee, region_id, address,
	 * phone_mob, postscript): one order (status 11) per store from the checked cart lines of that
	 * store, which leave the cart; stock goes down. data = the new order ids [..].
	 */
	private JsonElement order(Req r) {
		JsonObject u = shop.user(r);
		r.need("consignee", "收货人");
		r.need("address", "收货地址");
		r.need("phone_mob", "联系电话");
		Set<String> storeIds = new LinkedHashSet<>();
		for (String id : r.need("store_id", "店铺").split(",")) if (!id.isBlank()) storeIds.add(shop.need("stores", "store_id", id.trim(), "店铺").get("store_id").getAsString());
		Map<String, List<JsonObject>> lines = new LinkedHashMap<>();
		for (JsonObject c : shop.all("cart")) {
			Shop.GS gs = shop.spec(s(c, "spec_id"));
			if (!s(c, "user_id").equals(s(u, "user_id")) || !c.get("check").getAsBoolean() || !storeIds.contains(s(gs.goods(), "store_id"))) continue;
			if (!s(gs.goods(), "if_show").equals("1")) throw new Fail("商品已下架：" + s(gs.goods(), "goods_name"));
			if (n(c, "quantity") > n(gs.spec(), "stock")) throw new Fail("库存不足：" + s(gs.goods(), "goods_name") + " 仅剩" + s(gs.spec(), "stock") + "件");
			lines.computeIfAbsent(s(gs.goods(), "store_id"), k -> new ArrayList<>()).add(c);
		}
		if (lines.isEmpty()) throw new Fail("购物车中没有选中这些店铺的商品");
		JsonArray ids = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> e : lines.entrySet()) {
			JsonObject order = newOrder(u, "material", e.getKey(), r);
			for (JsonObject c : e.getValue()) {
				addItem(order, shop.spec(s(c, "spec_id")), n(c, "quantity"));
				shop.coll("cart").remove(c);
			}
			shop.snapshot(order);
			shop.coll("orders").add(order);
			ids.add(s(order, "order_id"));
		}
		r.msg = "下单成功，共" + ids.size() + "个订单，请尽快付款";
		return ids;
	}

	private JsonObject clerk(JsonObject order, String name) {
		for (JsonObject p : objs(arr(shop.store(s(order, "store_id")), "staff"))) if (s(p, "name").equals(name)) return p;
		throw new Fail("店员不存在：" + name);
	}

	private static String futureTime(Req r) {
		String t = r.need("appointment_time", "预约时间");
		try {
			if (Long.parseLong(t) <= now()) throw new Fail("请选择此后的时间");
		} catch (NumberFormatException e) {
			throw new Fail("预约时间不正确: " + t);
		}
		return t;
	}

	/**
	 * order api_service_order (spec_id of a service, consignee, phone_mob, appointment_time (unix
	 * s), remarks = the clerk's name, postscript, region_id, address): a service order, status 11,
	 * with the service's number_limits as the remaining count. data = the order id (a string).
	 */
	private JsonElement serviceOrder(Req r) {
		JsonObject u = shop.user(r);
		Shop.GS gs = shop.spec(r.need("spec_id", "服务"));
		if (!s(gs.goods(), "type").equals("service")) throw new Fail("该商品不是服务项目，请加入购物车购买");
		if (!s(gs.goods(), "if_show").equals("1")) throw new Fail("该服务已下架");
		r.need("consignee", "预约人姓名");
		r.need("phone_mob", "电话号码");
		JsonObject order = newOrder(u, "service", s(gs.goods(), "store_id"), r);
		if (r.has("remarks")) order.addProperty("remarks", s(clerk(order, r.get("remarks")), "name"));
		if (r.has("appointment_time")) order.addProperty("appointment_time", futureTime(r));
		order.addProperty("number_limits", s(gs.goods(), "number_limits"));
		addItem(order, gs, 1);
		shop.snapshot(order);
		shop.coll("orders").add(order);
		r.msg = "预约成功，请付款";
		return new JsonPrimitive(s(order, "order_id"));
	}

	/** order api_reorder (order_id, appointment_time, remarks = clerk): books the next visit of a paid service order (status 20) with visits left. */
	private JsonElement reorder(Req r) {
		JsonObject o = myOrder(r);
		if (!s(o, "type").equals("service") || !s(o, "status").equals("20")) throw new Fail("只有待服务的服务订单可以预约");
		if (n(o, "number_limits") <= 0) throw new Fail("该订单的服务次数已用完");
		String time = futureTime(r);
		o.addProperty("remarks", s(clerk(o, r.need("remarks", "店员")), "name"));
		o.addProperty("appointment_time", time);
		r.msg = "预约成功";
		return shop.orderView(o);
	}

	private JsonObject myOrder(Req r) {
		JsonObject u = shop.user(r);
		JsonObject o = shop.need("orders", "order_id", r.need("order_id", "订单"), "订单");
		if (!s(o, "buyer_id").equals(s(u, "user_id"))) throw new Fail("订单不存在");
		return o;
	}

	/**
	 * buyer_order api_orders (type all|pending|accepted|finished|canceled; material=1 or
	 * service=1 narrows to goods or service orders, neither = both; page, pageSize 10): data
	 * {total, orders[order as Shop.orderView]}, newest first. BuyerorderServiceActivity sends service=1.
	 */
	private JsonElement orders(Req r) {
		return shop.orderList(r, "buyer_id", s(shop.user(r), "user_id"), "orders");
	}

	/** buyer_order api_cancel_order (order_id): an unpaid order (11) becomes cancelled (0); stock comes back. data = the order. */
	private JsonElement cancel(Req r) {
		JsonObject o = myOrder(r);
		if (!s(o, "status").equals("11")) throw new Fail("只有待付款的订单可以取消（当前：" + Shop.statusName(o) + "）");
		o.addProperty("status", "0");
		shop.restock(o);
		r.msg = "订单已取消";
		return shop.orderView(o);
	}

	/** buyer_order api_confirm_order (order_id): a shipped goods order (30) becomes finished (40); the store is credited. data = the order. */
	private JsonElement confirm(Req r) {
		JsonObject o = myOrder(r);
		if (!s(o, "status").equals("30")) throw new Fail("只有已发货的订单可以确认收货（当前：" + Shop.statusName(o) + "）");
		o.addProperty("status", "40");
		o.addProperty("finished_time", String.valueOf(now()));
		shop.credit(o);
		r.msg = "已确认收货";
		return shop.orderView(o);
	}

	/**
	 * buyer_order api_pay_order, the payment stand-in for OrderPayActivity (order_id, or several
	 * joined with "A" or ","): checks that each order is the buyer's and unpaid (11), then always
	 * answers ErrNum "3": online payment is not available here and the order stays unpaid.
	 */
	private JsonElement pay(Req r) {
		JsonObject u = shop.user(r);
		for (String id : r.need("order_id", "订单").split("[A,]")) {
			if (id.isBlank()) continue;
			JsonObject o = shop.need("orders", "order_id", id.trim(), "订单");
			if (!s(o, "buyer_id").equals(s(u, "user_id"))) throw new Fail("订单不存在（order_id=" + id + "）");
			if (!s(o, "status").equals("11")) throw new Fail("订单" + s(o, "order_sn") + "不是待付款状态（" + Shop.statusName(o) + "）");
		}
		throw new Fail("3", "在线支付暂不可用，订单未支付");
	}

	// ---- SMS stand-in, password, push --------------------------------------------------------

	/**
	 * The SMS stand-in: member api_findpass_send_msg (mobile, must be registered). Keeps the last code per mobile
	 * (ShopServer.lastSmsCode) and logs it. data {mobile}.
	 */
	private JsonElement sendCode(Req r, String purpose) {
		String mobile = r.need("mobile", "手机号码");
		if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
		boolean known = shop.by("users", "mobile", mobile) != null;
		if (!known) throw new Fail("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1_000_000));
		shop.sms.put(mobile, code);
		System.out.println("[shopstub] SMS to " + mobile + " (" + purpose + "): code " + code);
		r.msg = "验证码已发送，请注意查收短信";
		return o("mobile", mobile);
	}

	private void checkCode(String mobile, String code) {
		if (!code.equals(shop.sms.get(mobile))) throw new Fail("验证码错误");
		shop.sms.remove(mobile);
	}

	/** find_password api_set_password (mobile, code, password): data {user_id, user_name}. */
	private JsonElement setPassword(Req r) {
		String mobile = r.need("mobile", "手机号码"), pw = r.need("password", "新密码");
		JsonObject u = shop.by("users", "mobile", mobile);
		if (u == null) throw new Fail("该手机号未注册");
		if (pw.length() < 6) throw new Fail("密码长度不能少于6位");
		checkCode(mobile, r.need("code", "验证码"));
		u.addProperty("password", pw);
		r.msg = "密码修改成功";
		return o("user_id", s(u, "user_id"), "user_name", s(u, "user_name"));
	}

	/** member api_binding_push_id (push_id, or channel_id / user_id of the push SDK): the push stand-in only records it. */
	private JsonElement bindPush(Req r) {
		JsonObject u = shop.user(r);
		String id = r.has("push_id") ? r.get("push_id") : r.has("channel_id") ? r.get("channel_id") : r.need("user_id", "推送ID");
		u.addProperty("push_id", id);
		r.msg = "绑定成功";
		return o("push_id", id);
	}
}
