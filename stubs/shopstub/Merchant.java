/* Stand-in for the app's shop server (not the real backend): store-side endpoints (orders, goods, photos, staff, customers, funds, applying for a store). */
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What a store owner (login store_state "1") manages; every call needs the owner's token. */
final class Merchant {
	private final Shop shop;

	Merchant(Shop shop) {
		this.shop = shop;
	}

	void register(Map<String, ShopServer.Handler> m) {
		m.put("seller_order/api_orders", this::orders);
		m.put("seller_order/api_view", this::view);
		m.put("seller_order/api_shipped", this::ship);
		m.put("seller_order/api_pay_secret", this::paySecret);
		m.put("order/api_release", this::release);
		m.put("order/api_close", this::close);
		m.put("order/api_edit_store_info", this::editStore);
		m.put("my_goods/api_add", r -> saveGoods(r, null));
		m.put("my_goods/api_edit", r -> saveGoods(r, r.need("id", "商品")));
		m.put("my_goods/api_drop", this::dropGoods);
		m.put("comupload/api_uploadedfile", r -> upload(r, r.files.containsKey("file") ? "file" : "image"));
		m.put("apply/api_upload_image", r -> upload(r, "image"));
		m.put("apply/api_upload_ad", this::uploadPhoto);
		m.put("apply/api_upload_ad_list", r -> arr(shop.ownStore(r), "photos").deepCopy());
		m.put("apply/api_upload_ad_del", this::dropPhoto);
		m.put("apply/api_reply", this::apply);
		m.put("member/api_store_personnel_list", this::staffList);
		m.put("member/api_store_personnel_add", r -> saveStaff(r, null));
		m.put("member/api_store_personnel_edit", r -> saveStaff(r, r.need("id", "员工")));
		m.put("member/api_store_personnel_del", this::dropStaff);
		m.put("member/api_store_user", this::customers);
		m.put("member/api_store_register", this::addCustomer);
		m.put("member/api_store_user_edit", this::editCustomer);
		m.put("member/api_store_user_del", this::dropCustomer);
		m.put("my_pay/api_pay", this::ledger);
		m.put("my_pay/api_withdraw_list", this::withdrawals);
		m.put("my_pay/api_withdraw", this::withdraw);
		m.put("my_pay/api_bank", this::bank);
	}

	// ---- orders

	private JsonObject storeOrder(Req r) {
		JsonObject st = shop.ownStore(r);
		JsonObject o = shop.need("orders", "order_id", r.need("order_id", "订单"), "订单");
		if (!s(o, "store_id").equals(s(st, "store_id"))) throw new Fail("订单不存在");
		return o;
	}

	/** seller_order api_view (order_id): the order as Shop.orderView, its goods also under data.data.goods_list, where the store's detail screens read them. */
	private JsonElement view(Req r) {
		JsonObject v = shop.orderView(storeOrder(r));
		v.add("data", o("goods_list", v.get("goods_list").deepCopy()));
		return v;
	}

	/** seller_order api_orders (service=1 or material=1, type as buyer_order, page, pageSize 10): data {total, list[order as Shop.orderView]}, newest first. */
	private JsonElement orders(Req r) {
		return shop.orderList(r, "store_id", s(shop.ownStore(r), "store_id"), "list");
	}

	private void tell(JsonObject order, String text) {
		shop.coll("messages").add(o("msg_id", shop.next("msg"), "to_id", s(order, "buyer_id"), "from_id", "0", "kind", "system",
				"title", "订单通知", "content", text, "add_time", now(), "new", "1"));
	}

	/** seller_order api_shipped (order_id, invoice_no): a paid goods order (20) is shipped (30); the buyer gets a system message. */
	private JsonElement ship(Req r) {
		JsonObject o = storeOrder(r);
		if (!s(o, "type").equals("material") || !s(o, "status").equals("20")) throw new Fail("只有待发货的商品订单可以发货（当前：" + Shop.statusName(o) + "）");
		o.addProperty("status", "30");
		o.addProperty("invoice_no", r.has("invoice_no") ? r.get("invoice_no") : s(o, "order_sn"));
		o.addProperty("ship_time", String.valueOf(now()));
		tell(o, "您的订单" + s(o, "order_sn") + "已发货，请注意查收。");
		r.msg = "发货成功";
		return shop.orderView(o);
	}

	/** seller_order api_pay_secret (password, at least 6): sets the store's trade password. */
	private JsonElement paySecret(Req r) {
		JsonObject st = shop.ownStore(r);
		if (r.need("password", "交易密码").length() < 6) throw new Fail("密码长度不够");
		st.addProperty("pay_password", r.get("password"));
		r.msg = "交易密码设置成功";
		return o("store_id", s(st, "store_id"));
	}

	/**
	 * order api_release (order_id, cancel 0|1) on a booked service order (20, remarks = clerk):
	 * cancel=1 drops the booking; cancel=0 ends the visit: one visit fewer left, and with none left
	 * the order is finished (40) and the store credited.
	 */
	private JsonElement release(Req r) {
		JsonObject o = storeOrder(r);
		if (!s(o, "type").equals("service") || !s(o, "status").equals("20")) throw new Fail("只有待服务的服务订单可以操作（当前：" + Shop.statusName(o) + "）");
		if (s(o, "remarks").isEmpty()) throw new Fail("该订单还没有预约");
		String cancel = r.has("cancel") ? r.get("cancel") : "0";
		if (!cancel.equals("0") && !cancel.equals("1")) throw new Fail("cancel 只能是 0 或 1");
		o.addProperty("remarks", "");
		o.addProperty("appointment_time", "");
		if (cancel.equals("1")) {
			tell(o, "您的服务订单" + s(o, "order_sn") + "的预约已被店铺取消，请重新预约。");
			r.msg = "已取消预约";
		} else {
			long left = Math.max(0, n(o, "number_limits") - 1);
			o.addProperty("number_limits", String.valueOf(left));
			if (left == 0) {
				o.addProperty("status", "40");
				o.addProperty("finished_time", String.valueOf(now()));
				shop.credit(o);
			}
			r.msg = left == 0 ? "服务已完成，订单已结束" : "本次服务已完成，剩余" + left + "次";
		}
		return shop.orderView(o);
	}

	/** order api_close (order_id): the store closes an unpaid or paid-but-open order (11, 20): it becomes cancelled (0). */
	private JsonElement close(Req r) {
		JsonObject o = storeOrder(r);
		if (!s(o, "status").equals("11") && !s(o, "status").equals("20")) throw new Fail("该订单不能关闭（当前：" + Shop.statusName(o) + "）");
		o.addProperty("status", "0");
		shop.restock(o);
		tell(o, "您的订单" + s(o, "order_sn") + "已被店铺关闭。");
		r.msg = "订单已关闭";
		return shop.orderView(o);
	}

	/** order api_edit_store_info (store_name, tel, store_desc). */
	private JsonElement editStore(Req r) {
		JsonObject st = shop.ownStore(r);
		if (r.p.containsKey("store_name") && !r.has("store_name")) throw new Fail("店铺名称不能为空");
		for (String k : new String[] {"store_name", "tel", "store_desc"}) if (r.p.containsKey(k)) st.addProperty(k, r.get(k));
		r.msg = "保存成功";
		return o("store_id", s(st, "store_id"), "store_name", s(st, "store_name"), "tel", s(st, "tel"), "store_desc", s(st, "store_desc"));
	}

	// ---- goods and photos

	private JsonObject ownGoods(JsonObject st, String id) {
		JsonObject g = shop.need("goods", "goods_id", id, "商品");
		if (!s(g, "store_id").equals(s(st, "store_id"))) throw new Fail("商品不存在");
		return g;
	}

	/** The files named by goods_file_id[] ("12,15,"): the user's uploads or the goods' current images. */
	private JsonArray images(Req r, JsonObject u, JsonObject g) {
		String ids = r.has("goods_file_id[]") ? r.get("goods_file_id[]") : r.get("goods_file_id");
		JsonArray out = new JsonArray();
		for (String id : ids.split(",")) {
			if (id.isBlank()) continue;
			JsonObject f = null;
			if (g != null) for (JsonObject im : objs(arr(g, "images"))) if (s(im, "file_id").equals(id.trim())) f = im;
			JsonObject up = shop.by("uploads", "file_id", id.trim());
			if (f == null && up != null && s(up, "user_id").equals(s(u, "user_id"))) f = up;
			if (f == null) throw new Fail("图片不存在（file_id=" + id.trim() + "）");
			out.add(o("file_id", s(f, "file_id"), "file_path", s(f, "file_path")));
		}
		return out;
	}

	private static String price(Req r, String k, String what) {
		try {
			double v = Double.parseDouble(r.need(k, what));
			if (v < 0) throw new NumberFormatException();
			return money(v);
		} catch (NumberFormatException e) {
			throw new Fail(what + "不正确: " + r.get(k));
		}
	}

	/**
	 * my_goods api_add / api_edit (id): goods_name, cate_id, description, caveats, price
	 * (original), mk_price (selling), time_consuming, time_limits (days), number_limits, if_show,
	 * exchange, type (service default; material), stock, goods_file_id[] ("12,15,": uploaded
	 * file ids). One spec carries the prices. data {goods_id}.
	 */
	private JsonElement saveGoods(Req r, String id) {
		JsonObject u = shop.user(r), st = shop.ownStore(r);
		JsonObject g = id == null ? null : ownGoods(st, id);
		if (g == null) {
			r.need("goods_name", "标题");
			r.need("cate_id", "服务分类");
			String sid = shop.next("goods");
			String type = r.has("type") ? r.get("type") : "service";
			if (!type.equals("service") && !type.equals("material")) throw new Fail("type 只能是 service 或 material");
			g = Shop.fill(o("goods_id", sid, "store_id", s(st, "store_id"), "type", type, "price", price(r, "price", "原价"),
					"mk_price", price(r, "mk_price", "价格"), "time_limits", "30", "number_limits", "1", "add_time", now()), Shop.GOODS);
			arr(g, "specs").add(Shop.fill(o("spec_id", shop.next("spec"), "price", s(g, "price"), "mk_price", s(g, "mk_price"),
					"stock", r.has("stock") ? r.num("stock", 0) : 999), Shop.SPEC));
		}
		if (r.has("cate_id") && shop.cate(shop.coll("goods_categories"), r.get("cate_id")) == null) throw new Fail("分类不存在（cate_id=" + r.get("cate_id") + "）");
		if (r.p.containsKey("goods_name") && !r.has("goods_name")) throw new Fail("请填写标题");
		for (String k : new String[] {"goods_name", "cate_id", "description", "caveats", "time_consuming", "time_limits", "number_limits", "if_show", "exchange"})
			if (r.has(k) || r.p.containsKey(k) && (k.equals("description") || k.equals("caveats"))) g.addProperty(k, r.get(k));
		if (r.has("number_limits") && r.num("number_limits", 1) < 1) g.addProperty("number_limits", "1");
		for (String k : new String[] {"price", "mk_price"})
			if (r.has(k)) {
				g.addProperty(k, price(r, k, k.equals("price") ? "原价" : "价格"));
				if (arr(g, "specs").size() == 1) arr(g, "specs").get(0).getAsJsonObject().addProperty(k, s(g, k));
			}
		if (r.has("stock") && arr(g, "specs").size() == 1) arr(g, "specs").get(0).getAsJsonObject().addProperty("stock", String.valueOf(r.num("stock", 0)));
		if (r.has("goods_file_id[]") || r.has("goods_file_id") || id == null) {
			JsonArray im = images(r, u, g);
			if (im.isEmpty()) throw new Fail("您至少需要添加一张商品图片");
			g.add("images", im);
		}
		if (id == null) shop.coll("goods").add(g);
		r.msg = id == null ? "商品添加成功" : "商品编辑成功";
		return o("goods_id", s(g, "goods_id"));
	}

	/** my_goods api_drop (id): the goods leave the store, the carts and the favourites; orders keep their copies. */
	private JsonElement dropGoods(Req r) {
		JsonObject g = ownGoods(shop.ownStore(r), r.need("id", "商品"));
		List<String> specs = new ArrayList<>();
		for (JsonObject sp : objs(arr(g, "specs"))) specs.add(s(sp, "spec_id"));
		shop.coll("goods").remove(g);
		Shop.removeIf(shop.coll("cart"), c -> specs.contains(s(c, "spec_id")));
		Shop.removeIf(shop.coll("favorites"), f -> s(f, "type").equals("goods") && s(f, "item_id").equals(s(g, "goods_id")));
		r.msg = "删除成功";
		return o("goods_id", s(g, "goods_id"));
	}

	/** comupload api_uploadedfile (file) and apply api_upload_image (image), multipart: data {id, file_id, src, url (absolute), file_path}. */
	private JsonElement upload(Req r, String field) {
		JsonObject f = shop.saveUpload(r.file(field), shop.user(r));
		r.msg = "上传成功";
		String url = url(s(f, "file_path"));
		return o("id", s(f, "file_id"), "file_id", s(f, "file_id"), "src", url, "url", url, "file_path", s(f, "file_path"));
	}

	/** apply api_upload_ad (image): a store photo. data {src = file_id (the app keeps src as the id), url (absolute), file_id, file_path}. */
	private JsonElement uploadPhoto(Req r) {
		JsonObject st = shop.ownStore(r);
		JsonObject f = shop.saveUpload(r.file("image"), shop.user(r));
		arr(st, "photos").add(o("file_id", s(f, "file_id"), "file_path", s(f, "file_path")));
		r.msg = "上传成功";
		return o("src", s(f, "file_id"), "url", url(s(f, "file_path")), "file_id", s(f, "file_id"), "file_path", s(f, "file_path"));
	}

	/** apply api_upload_ad_del (file_id): data = the photos left [{file_id, file_path}]. */
	private JsonElement dropPhoto(Req r) {
		JsonObject st = shop.ownStore(r);
		String id = r.need("file_id", "图片");
		if (!Shop.removeIf(arr(st, "photos"), p -> s(p, "file_id").equals(id))) throw new Fail("图片不存在（file_id=" + id + "）");
		r.msg = "删除成功";
		return arr(st, "photos").deepCopy();
	}

	/** apply api_reply: a store application (state "0" until approved; the user's state becomes "0"). data {store_id}. */
	private JsonElement apply(Req r) {
		JsonObject u = shop.user(r);
		if (shop.storeOf(u) != null) throw new Fail(s(u, "state").equals("0") ? "你已经提交了申请，请等待审核" : "您已经有店铺了");
		String[][] need = {{"store_name", "店铺名称"}, {"owner_name", "店主名称"}, {"owner_card", "身份证号码"}, {"region_id", "店铺省市"},
				{"address", "店铺地址"}, {"tel", "电话号码"}, {"cate_id", "店铺分类"}, {"image_1", "身份证照片"}, {"image_2", "营业执照"}};
		for (String[] k : need) r.need(k[0], k[1]);
		if (shop.cate(shop.coll("store_categories"), r.get("cate_id")) == null) throw new Fail("店铺分类不存在（cate_id=" + r.get("cate_id") + "）");
		JsonObject st = Shop.fill(o("store_id", shop.next("store"), "owner_id", s(u, "user_id"), "state", "0", "add_time", now()), Shop.STORE);
		for (String k : new String[] {"store_name", "owner_name", "owner_card", "region_id", "region_name", "address", "zipcode", "tel",
				"cate_id", "lng", "lat", "image_1", "image_2", "sgrade_id"}) st.addProperty(k, r.get(k));
		st.addProperty("store_desc", r.get("description"));
		shop.coll("stores").add(st);
		u.addProperty("state", "0");
		r.msg = "申请成功，等待审核!";
		return o("store_id", s(st, "store_id"));
	}

	// ---- staff

	/**
	 * member api_store_personnel_list (store_id, else the token's store; page, pagesize 10;
	 * appointment_time leaves out clerks booked within the hour): data[] {id, img (absolute), name,
	 * sex, age, birthday (unix s), career, speciality, mobile, slogan, appointment (visits booked)}.
	 */
	private JsonElement staffList(Req r) {
		JsonObject st = r.has("store_id") ? shop.need("stores", "store_id", r.get("store_id"), "店铺") : shop.ownStore(r);
		long at = r.has("appointment_time") ? r.num("appointment_time", 0) : -1;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : objs(Catalog.staff(st))) {
			int booked = 0;
			boolean busy = false;
			for (JsonObject o : shop.all("orders"))
				if (s(o, "store_id").equals(s(st, "store_id")) && s(o, "type").equals("service") && s(o, "remarks").equals(s(p, "name"))) {
					booked++;
					busy |= at >= 0 && !s(o, "status").equals("0") && Math.abs(n(o, "appointment_time") - at) < 3600;
				}
			p.addProperty("appointment", String.valueOf(booked));
			if (!busy) rows.add(p);
		}
		return a(page(rows, r.page(), r.size(10)));
	}

	/** "yyyy-MM-dd" as unix seconds (the app sends dates, reads them back through Tools.getAddDate). */
	private static String unixDate(String v) {
		if (v.matches("\\d{4}-\\d{2}-\\d{2}") && !v.startsWith("0000"))
			return String.valueOf(LocalDate.parse(v).atStartOfDay(ZoneOffset.ofHours(8)).toEpochSecond());
		return v.matches("\\d+") ? v : "";
	}

	/** member api_store_personnel_add / _edit (id): img (an uploaded image URL), name, sex, age, birthday, career, speciality, mobile, slogan. */
	private JsonElement saveStaff(Req r, String id) {
		JsonObject st = shop.ownStore(r);
		JsonObject p = null;
		if (id != null) for (JsonObject x : objs(arr(st, "staff"))) if (s(x, "id").equals(id)) p = x;
		if (id != null && p == null) throw new Fail("员工不存在（id=" + id + "）");
		if (p == null) {
			r.need("name", "员工姓名");
			p = o("id", shop.next("staff"), "img", "", "name", "", "sex", "", "age", "", "birthday", "", "career", "", "speciality", "", "mobile", "", "slogan", "");
			arr(st, "staff").add(p);
		}
		if (r.p.containsKey("name") && !r.has("name")) throw new Fail("请输入员工姓名");
		for (String k : new String[] {"img", "name", "sex", "age", "career", "speciality", "mobile", "slogan"}) if (r.p.containsKey(k)) p.addProperty(k, r.get(k));
		if (r.p.containsKey("birthday")) p.addProperty("birthday", unixDate(r.get("birthday")));
		r.msg = id == null ? "添加成功" : "修改成功";
		JsonObject v = p.deepCopy();
		v.addProperty("img", url(s(p, "img")));
		return v;
	}

	private JsonElement dropStaff(Req r) {
		JsonObject st = shop.ownStore(r);
		String id = r.need("id", "员工");
		if (!Shop.removeIf(arr(st, "staff"), p -> s(p, "id").equals(id))) throw new Fail("员工不存在（id=" + id + "）");
		r.msg = "删除成功";
		return o("id", id);
	}

	// ---- customers

	private static final String[] PROFILE = {"realname", "birthday", "sex", "job", "skin", "address", "mobile", "cards", "remarks"};

	private static JsonObject customerView(JsonObject u) {
		JsonObject v = o("user_id", s(u, "user_id"), "user_name", s(u, "user_name"), "portrait", url(s(u, "portrait")));
		for (String k : PROFILE) v.addProperty(k, s(u, k));
		String b = s(u, "birthday");
		v.addProperty("age", u.has("age") ? s(u, "age") : b.matches("\\d{4}-.*") && !b.startsWith("0000") ? String.valueOf(LocalDate.now().getYear() - Integer.parseInt(b.substring(0, 4))) : "");
		return v;
	}

	/** member api_store_user (page, pagesize 10): the store's customers, data[] {user_id, user_name, portrait, realname, birthday, sex, job, skin, address, mobile, cards, remarks, age (as the app last sent it, else from the birthday)}. */
	private JsonElement customers(Req r) {
		JsonObject st = shop.ownStore(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement id : arr(st, "customers")) {
			JsonObject u = shop.by("users", "user_id", id.getAsString());
			if (u != null) rows.add(customerView(u));
		}
		return a(page(rows, r.page(), r.size(10)));
	}

	private void profile(Req r, JsonObject u) {
		if (r.has("mobile") && !r.get("mobile").equals(s(u, "mobile")) && shop.by("users", "mobile", r.get("mobile")) != null) throw new Fail("该手机号已被使用");
		for (String k : PROFILE) if (r.p.containsKey(k)) u.addProperty(k, r.get(k).equals("0000-00-00") ? "" : r.get(k));
		if (r.p.containsKey("age")) u.addProperty("age", r.get("age"));
	}

	/** member api_store_register (realname, user_name, password, profile fields): a new user account, added to the store's customers. */
	private JsonElement addCustomer(Req r) {
		JsonObject st = shop.ownStore(r);
		r.need("realname", "客户姓名");
		String name = r.need("user_name", "账户名"), pw = r.need("password", "密码");
		if (shop.by("users", "user_name", name) != null) throw new Fail("账户名已存在");
		JsonObject u = shop.newUser(name, pw, "");
		profile(r, u);
		arr(st, "customers").add(s(u, "user_id"));
		r.msg = "添加成功";
		return customerView(u);
	}

	private JsonObject customer(Req r, JsonObject st) {
		String id = r.need("user_id", "客户");
		for (JsonElement c : arr(st, "customers")) if (c.getAsString().equals(id)) return shop.need("users", "user_id", id, "客户");
		throw new Fail("客户不存在（user_id=" + id + "）");
	}

	/** member api_store_user_edit (user_id, profile fields). */
	private JsonElement editCustomer(Req r) {
		JsonObject u = customer(r, shop.ownStore(r));
		if (r.p.containsKey("realname") && !r.has("realname")) throw new Fail("请输入客户姓名");
		profile(r, u);
		r.msg = "修改成功";
		return customerView(u);
	}

	/** member api_store_user_del (user_id): leaves the store's customers (the account stays). */
	private JsonElement dropCustomer(Req r) {
		JsonObject st = shop.ownStore(r);
		JsonObject u = customer(r, st);
		arr(st, "customers").remove(new com.google.gson.JsonPrimitive(s(u, "user_id")));
		r.msg = "删除成功";
		return o("user_id", s(u, "user_id"));
	}

	// ---- funds

	static String balance(JsonObject st) {
		double sum = 0;
		for (JsonObject l : objs(arr(st, "ledger"))) sum += d(l, "funds");
		return money(sum);
	}

	/** my_pay api_pay (page, pageSize 10): data {total, paysum (balance), list[{id, detail, funds, time}]}, newest first. */
	private JsonElement ledger(Req r) {
		JsonObject st = shop.ownStore(r);
		List<JsonObject> l = objs(arr(st, "ledger"));
		l.sort(byNum("time").reversed());
		return o("total", l.size(), "paysum", balance(st), "list", a(page(l, r.page(), r.size(10))));
	}

	/** my_pay api_withdraw_list: data {paysum, total, list[{id, funds, time ("yyyy-MM-dd HH:mm", shown as sent), is_over 0|1}], bank {bank_name, bank_code, user_name, unit_name, financial_contacts, contacts_tel}}. */
	private JsonElement withdrawals(Req r) {
		JsonObject st = shop.ownStore(r);
		List<JsonObject> rows = objs(arr(st, "withdrawals"));
		rows.sort(byNum("time").reversed());
		JsonArray list = new JsonArray();
		for (JsonObject w : page(rows, r.page(), r.size(Integer.MAX_VALUE))) {
			JsonObject v = w.deepCopy();
			v.addProperty("time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(n(w, "time")).atOffset(ZoneOffset.ofHours(8))));
			list.add(v);
		}
		return o("paysum", balance(st), "total", rows.size(), "list", list, "bank", st.get("bank").deepCopy());
	}

	/** my_pay api_withdraw (funds): needs the bank account and enough balance; the request stays "处理中" (is_over 0). */
	private JsonElement withdraw(Req r) {
		JsonObject st = shop.ownStore(r);
		double funds;
		try {
			funds = Double.parseDouble(r.need("funds", "提取金额"));
		} catch (NumberFormatException e) {
			throw new Fail("提取金额不正确: " + r.get("funds"));
		}
		if (funds <= 0) throw new Fail("提取金额必须大于0");
		if (funds > Double.parseDouble(balance(st)) + 1e-9) throw new Fail("余额不足，当前余额" + balance(st) + "元");
		if (s(st.getAsJsonObject("bank"), "bank_code").isEmpty()) throw new Fail("请先填写提现账户");
		arr(st, "withdrawals").add(o("id", shop.next("withdraw"), "funds", money(funds), "time", now(), "is_over", "0"));
		arr(st, "ledger").add(o("id", shop.next("ledger"), "detail", "提现", "funds", money(-funds), "time", now()));
		r.msg = "提取成功";
		return o("paysum", balance(st));
	}

	/** my_pay api_bank: all six bank fields. */
	private JsonElement bank(Req r) {
		JsonObject st = shop.ownStore(r);
		String[][] f = {{"bank_name", "开户银行"}, {"bank_code", "银行卡号"}, {"user_name", "银行户名"}, {"unit_name", "单位名称"},
				{"financial_contacts", "财务联系人"}, {"contacts_tel", "联系电话"}};
		JsonObject b = new JsonObject();
		for (String[] k : f) b.addProperty(k[0], r.need(k[0], k[1]));
		st.add("bank", b);
		r.msg = "修改成功";
		return b;
	}
}
