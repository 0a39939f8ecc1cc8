/* Stand-in for the app's shop server (not the real backend): browsing endpoints (ads, categories, searches, details, stores). */
package shopstub;

import static shopstub.Shop.a;
import static shopstub.Shop.arr;
import static shopstub.Shop.byNum;
import static shopstub.Shop.d;
import static shopstub.Shop.image;
import static shopstub.Shop.n;
import static shopstub.Shop.o;
import static shopstub.Shop.objs;
import static shopstub.Shop.page;
import static shopstub.Shop.s;
import static shopstub.Shop.score;
import static shopstub.Shop.url;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** What a shopper browses: computed from the goods, stores, categories and comments of the state. */
final class Catalog {
	private final Shop shop;

	Catalog(Shop shop) {
		this.shop = shop;
	}

	void register(Map<String, ShopServer.Handler> m) {
		m.put("goods/api_ads", this::ads);
		m.put("category/api_goods_2015_4_10", r -> rooted(goodsTree(r, shop.coll("goods_categories"))));
		m.put("category/api_goods", r -> goodsTree(r, shop.coll("goods_categories")));
		m.put("category/api_store", r -> rooted(storeTree(shop.coll("store_categories"))));
		m.put("category/api_store_2015_4_11", r -> rooted(storeTree(shop.coll("store_categories"))));
		m.put("mlselection/api_region", r -> rootedRegions());
		m.put("mlselection/api_circles", this::circles);
		m.put("apply/api_article_list", this::articles);
		m.put("search/api_goods_2015_4_10", r -> searchGoods(r, 20));
		m.put("search/api_goods", r -> searchGoods(r, 10));
		m.put("search/api_store_2015_4_11", this::searchStores);
		m.put("search/api_keyword", this::keywords);
		m.put("search/api_recommend", this::recommend);
		m.put("goods/api_goods_detail_2015_4_11", this::goodsDetail);
		m.put("goods/api_goods_detail", this::goodsDetail);
		m.put("member/api_store_info", this::storeInfo);
		m.put("store/api_get_service_goods", r -> storeGoods(r, "service"));
		m.put("store/api_get_recommended_goods", r -> storeGoods(r, "recommended"));
		m.put("member/api_comment_list", this::comments);
	}

	/** goods api_ads: data is an object keyed by ad id, each {id, pic (absolute), type goods|store, target_id, title}. */
	private JsonElement ads(Req r) {
		JsonObject data = new JsonObject();
		for (JsonObject ad : shop.all("ads")) {
			JsonObject v = ad.deepCopy();
			v.addProperty("pic", url(s(ad, "pic")));
			data.add(s(ad, "id"), v);
		}
		return data;
	}

	// ---- categories and regions

	/** The tree under one root node: the app reads data[0].children. */
	private static JsonArray rooted(JsonArray tree) {
		int count = 0;
		for (JsonObject c : objs(tree)) count += n(c, "count");
		JsonArray a = new JsonArray();
		a.add(o("cate_id", "0", "cate_name", "全部分类", "image", "", "count", count, "children", tree));
		return a;
	}

	/** Goods categories {cate_id, cate_name, image (absolute), count, children[]}; count = shown goods in the subtree (of store_id if given). */
	private JsonArray goodsTree(Req r, JsonArray nodes) {
		JsonArray out = new JsonArray();
		for (JsonObject c : objs(nodes)) {
			List<String> ids = shop.subtree(shop.coll("goods_categories"), s(c, "cate_id"));
			int count = 0;
			for (JsonObject g : shop.all("goods"))
				if (ids.contains(s(g, "cate_id")) && (r.has("store_id") ? s(g, "store_id").equals(r.get("store_id")) : visible(g))) count++;
			out.add(o("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_name"), "image", url(s(c, "image")),
					"count", count, "children", goodsTree(r, arr(c, "children"))));
		}
		return out;
	}

	/** Store categories {cate_id, cate_name, count (open stores in the subtree), children[]}. */
	private JsonArray storeTree(JsonArray nodes) {
		JsonArray out = new JsonArray();
		for (JsonObject c : objs(nodes)) {
			List<String> ids = shop.subtree(shop.coll("store_categories"), s(c, "cate_id"));
			int count = 0;
			for (JsonObject st : shop.all("stores")) if (s(st, "state").equals("1") && ids.contains(s(st, "cate_id"))) count++;
			out.add(o("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_name"), "count", count, "children", storeTree(arr(c, "children"))));
		}
		return out;
	}

	/** mlselection api_region: data[0] is the country, its children the provinces, theirs the cities (every node has children). */
	private JsonArray rootedRegions() {
		JsonArray a = new JsonArray();
		a.add(o("region_id", "1", "region_name", "中国", "children", shop.coll("regions").deepCopy()));
		return a;
	}

	/** mlselection api_circles: data[] {id, name, region_id}; id = a region id narrows them (a province includes its cities). */
	private JsonElement circles(Req r) {
		JsonArray out = new JsonArray();
		String region = r.get("id");
		for (JsonObject c : shop.all("circles"))
			if (region.isEmpty() || s(c, "region_id").startsWith(region)) out.add(c.deepCopy());
		return out;
	}

	/** apply api_article_list: data[] {article_id, cate_id, cate_name, title, link, add_time}, newest first; help articles (cate 3) left out unless cate_id asks. */
	private JsonElement articles(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : shop.all("articles"))
			if (r.has("cate_id") ? s(x, "cate_id").equals(r.get("cate_id")) : !s(x, "cate_id").equals("3")) l.add(x);
		l.sort(byNum("add_time").reversed());
		JsonArray out = new JsonArray();
		for (JsonObject x : page(l, r.page(), r.size(20)))
			out.add(o("article_id", s(x, "article_id"), "cate_id", s(x, "cate_id"),
					"cate_name", s(shop.by("article_categories", "cate_id", s(x, "cate_id")), "cate_name"), "title", s(x, "title"),
					"link", Shop.BASE + "index.php?app=article&act=wap_view&article_id=" + s(x, "article_id"), "add_time", s(x, "add_time")));
		return out;
	}

	// ---- searches

	boolean visible(JsonObject g) {
		return s(g, "if_show").equals("1") && s(shop.store(s(g, "store_id")), "state").equals("1");
	}

	/** Remembers a searched keyword in the logged-in user's history (newest first, at most 10). */
	private void remember(Req r) {
		JsonObject u = shop.userOpt(r);
		if (u == null || !r.has("keyword")) return;
		JsonArray k = arr(u, "keywords");
		for (int i = k.size() - 1; i >= 0; i--) if (k.get(i).getAsString().equals(r.get("keyword"))) k.remove(i);
		JsonArray nk = a(List.of(r.get("keyword")));
		nk.addAll(k);
		while (nk.size() > 10) nk.remove(10);
		u.add("keywords", nk);
	}

	/**
	 * search api_goods_2015_4_10 and api_goods. Filters: store_id (the owner, by token, also sees
	 * unshown goods: show=yes|no narrows), type, cate_id (0 = all, else the subtree), circles,
	 * keyword (name, description or store name), sku, recommended. Order: sales_desc, price_asc,
	 * price_desc (mk_price), add_time_desc, distance, evaluation_desc; default as seeded. Pages
	 * (page, pageSize; default 20 for the first, 10 for the second). data {total, list[goods rows]}.
	 */
	private JsonElement searchGoods(Req r, int defSize) {
		JsonObject me = shop.userOpt(r);
		JsonObject mine = me == null ? null : shop.storeOf(me);
		boolean owner = r.has("store_id") && mine != null && s(mine, "store_id").equals(r.get("store_id"));
		List<String> cates = r.has("cate_id") && !r.get("cate_id").equals("0") ? shop.subtree(shop.coll("goods_categories"), r.get("cate_id")) : null;
		String kw = r.get("keyword").toLowerCase();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : shop.all("goods")) {
			JsonObject st = shop.store(s(g, "store_id"));
			if (owner) {
				if (r.get("show").equals("yes") && !s(g, "if_show").equals("1") || r.get("show").equals("no") && s(g, "if_show").equals("1")) continue;
			} else if (!visible(g)) continue;
			if (r.has("store_id") && !s(g, "store_id").equals(r.get("store_id"))) continue;
			if (r.has("type") && !s(g, "type").equals(r.get("type"))) continue;
			if (cates != null && !cates.contains(s(g, "cate_id"))) continue;
			if (r.has("circles") && !s(st, "circle_id").equals(r.get("circles"))) continue;
			if (r.get("recommended").equals("1") && !s(g, "recommended").equals("1")) continue;
			if (!kw.isEmpty() && !(s(g, "goods_name") + " " + s(g, "description") + " " + s(st, "store_name")).toLowerCase().contains(kw)) continue;
			if (r.has("sku") && objs(arr(g, "specs")).stream().noneMatch(sp -> s(sp, "sku").equals(r.get("sku")))) continue;
			rows.add(shop.goodsItem(g, r));
		}
		sort(rows, r.get("order"), r);
		remember(r);
		return o("total", rows.size(), "list", a(page(rows, r.page(), r.size(defSize))));
	}

	/** Sorts rows by an order value "field_dir" (sales, price, add_time, distance, evaluation, comments, credit_value). */
	static void sort(List<JsonObject> rows, String order, Req r) {
		if (order.equals("area")) order = "distance"; // the find tab's 全部 and 离我最近
		if (order.isEmpty()) return;
		String f = order.replaceAll("_(asc|desc)$", "");
		String key = switch (f) {
			case "price" -> "mk_price";
			case "sales", "add_time", "distance", "evaluation", "comments", "credit_value" -> f;
			default -> throw new Fail("未知的排序方式 order=" + order);
		};
		if (f.equals("distance") && !(r.has("lng") && r.has("lat"))) return;
		// a bare field sorts its natural way: newest, best-selling, best-rated first; nearest, cheapest first
		boolean desc = order.endsWith("_desc") || !order.endsWith("_asc") && !f.equals("distance") && !f.equals("price");
		Comparator<JsonObject> c = byNum(key);
		rows.sort(desc ? c.reversed() : c);
	}

	/**
	 * search api_store_2015_4_11: open stores. Filters: recommended=1, cate_id, circles, keyword
	 * (name or address). Order: as seeded by default, area = distance (nearest first with lng/lat),
	 * add_time, sales, credit_value_asc|desc. Pages (default pageSize 10). data {total, stores[{store_id, store_name, address,
	 * tel, distance, comments, evaluation, credit_value, sales, image_3 (relative), goods[shown
	 * goods rows, by sales, at most 4; default_image relative]}]}.
	 */
	private JsonElement searchStores(Req r) {
		List<String> cates = r.has("cate_id") && !r.get("cate_id").equals("0") ? shop.subtree(shop.coll("store_categories"), r.get("cate_id")) : null;
		String kw = r.get("keyword").toLowerCase();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject st : shop.all("stores")) {
			if (!s(st, "state").equals("1")) continue;
			if (r.get("recommended").equals("1") && !s(st, "recommended").equals("1")) continue;
			if (cates != null && !cates.contains(s(st, "cate_id"))) continue;
			if (r.has("circles") && !s(st, "circle_id").equals(r.get("circles"))) continue;
			if (!kw.isEmpty() && !(s(st, "store_name") + " " + s(st, "address")).toLowerCase().contains(kw)) continue;
			rows.add(storeRow(st, r));
		}
		sort(rows, r.get("order"), r);
		remember(r);
		return o("total", rows.size(), "stores", a(page(rows, r.page(), r.size(10))));
	}

	private JsonObject storeRow(JsonObject st, Req r) {
		List<JsonObject> goods = new ArrayList<>();
		int sales = 0;
		for (JsonObject g : shop.all("goods"))
			if (s(g, "store_id").equals(s(st, "store_id")) && visible(g)) {
				JsonObject row = shop.goodsItem(g, r);
				row.addProperty("default_image", image(g));
				goods.add(row);
				sales += n(g, "sales");
			}
		goods.sort(byNum("sales").reversed());
		double[] rt = shop.rating(shop.goodsIdsOf(st));
		return o("store_id", s(st, "store_id"), "store_name", s(st, "store_name"), "address", s(st, "address"),
				"tel", s(st, "tel"), "region_name", s(st, "region_name"), "cate_id", s(st, "cate_id"),
				"distance", Shop.distance(st, r), "comments", (int) rt[0], "evaluation", score(rt[1]),
				"credit_value", s(st, "credit_value"), "sales", sales, "add_time", s(st, "add_time"),
				"image_3", s(st, "logo"), "store_logo", url(s(st, "logo")), "goods", a(page(goods, 1, 4)));
	}

	/** search api_keyword: type=get gives {keyword[{keyword}] (hot), user_keyword[{keyword}] (the token's history)}; type=del clears the history. */
	private JsonElement keywords(Req r) {
		JsonObject u = shop.userOpt(r);
		if (r.get("type").equals("del")) {
			shop.user(r).add("keywords", new JsonArray());
			r.msg = "搜索历史已清除";
			return o("user_keyword", new JsonArray());
		}
		JsonArray hot = new JsonArray(), mine = new JsonArray();
		for (JsonElement k : shop.coll("hot_keywords")) hot.add(o("keyword", k.getAsString()));
		if (u != null) for (JsonElement k : arr(u, "keywords")) mine.add(o("keyword", k.getAsString()));
		return o("keyword", hot, "user_keyword", mine);
	}

	/** search api_recommend: recommend_id 1 = recommended goods, 2 = hot (by sales), 3 = new (by add_time). data {total, list[goods rows]}. */
	private JsonElement recommend(Req r) {
		String id = r.need("recommend_id", "推荐类别");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : shop.all("goods")) if (visible(g) && (!id.equals("1") || s(g, "recommended").equals("1"))) rows.add(shop.goodsItem(g, r));
		switch (id) {
			case "1" -> { }
			case "2" -> rows.sort(byNum("sales").reversed());
			case "3" -> rows.sort(byNum("add_time").reversed());
			default -> throw new Fail("推荐类别不存在（recommend_id=" + id + "）");
		}
		return o("total", rows.size(), "list", a(page(rows, r.page(), r.size(10))));
	}

	// ---- details

	/**
	 * goods api_goods_detail_2015_4_11 and api_goods_detail (goods_id; user_id or token for
	 * iscollect): data {iscollect "1"|"0", goods {every goods field, default_image (absolute),
	 * comments, comment_count, evaluation, real_sales, stock, _specs[{spec_id, spec_1, spec_2,
	 * price, mk_price, stock, sku}], _images[{file_id, image_url (absolute)}], similar[{goods_id,
	 * type, goods_name, default_image (relative), mk_price, price}] (like goods, at most 4)},
	 * store_data {store_id, store_name, address, tel, lng, lat}}.
	 */
	private JsonElement goodsDetail(Req r) {
		JsonObject g = shop.need("goods", "goods_id", r.need("goods_id", "商品"), "商品");
		JsonObject st = shop.store(s(g, "store_id"));
		JsonObject u = shop.userOpt(r);
		String uid = r.has("user_id") ? r.get("user_id") : s(u, "user_id");
		boolean fav = shop.all("favorites").stream().anyMatch(f -> s(f, "user_id").equals(uid) && s(f, "type").equals("goods") && s(f, "item_id").equals(s(g, "goods_id")));
		JsonObject goods = new JsonObject();
		for (Map.Entry<String, JsonElement> e : g.entrySet()) if (!e.getValue().isJsonArray()) goods.add(e.getKey(), e.getValue().deepCopy());
		double[] rt = shop.rating(List.of(s(g, "goods_id")));
		goods.addProperty("default_image", url(image(g)));
		goods.addProperty("comments", String.valueOf((int) rt[0]));
		goods.addProperty("comment_count", String.valueOf((int) rt[0]));
		goods.addProperty("evaluation", score(rt[1]));
		goods.addProperty("real_sales", s(g, "sales"));
		goods.addProperty("stock", String.valueOf(Shop.stock(g)));
		goods.addProperty("cate_name", s(shop.cate(shop.coll("goods_categories"), s(g, "cate_id")), "cate_name"));
		goods.addProperty("store_name", s(st, "store_name"));
		goods.add("_specs", arr(g, "specs").deepCopy());
		JsonArray images = new JsonArray(), similar = new JsonArray();
		for (JsonObject im : objs(arr(g, "images"))) images.add(o("file_id", s(im, "file_id"), "image_url", url(s(im, "file_path"))));
		goods.add("_images", images);
		for (JsonObject x : similar(g))
			similar.add(o("goods_id", s(x, "goods_id"), "type", s(x, "type"), "goods_name", s(x, "goods_name"),
						"default_image", image(x), "mk_price", s(x, "mk_price"), "price", s(x, "price")));
		goods.add("similar", similar);
		return o("iscollect", fav ? "1" : "0", "goods", goods, "store_data", o("store_id", s(st, "store_id"), "store_name", s(st, "store_name"),
				"address", s(st, "address"), "tel", s(st, "tel"), "lng", s(st, "lng"), "lat", s(st, "lat")));
	}

	/** Up to 4 shown goods like g: same category first, then the same top category, then the same type. */
	private List<JsonObject> similar(JsonObject g) {
		List<String> top = List.of();
		for (JsonObject c : objs(shop.coll("goods_categories"))) {
			List<String> ids = shop.subtree(shop.coll("goods_categories"), s(c, "cate_id"));
			if (ids.contains(s(g, "cate_id"))) top = ids;
		}
		List<String> family = top;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject x : shop.all("goods")) if (visible(x) && s(x, "type").equals(s(g, "type")) && !s(x, "goods_id").equals(s(g, "goods_id"))) l.add(x);
		l.sort(Comparator.comparingInt(x -> s(x, "cate_id").equals(s(g, "cate_id")) ? 0 : family.contains(s(x, "cate_id")) ? 1 : 2));
		return page(l, 1, 4);
	}

	/**
	 * member api_store_info (store_id; token for collect; lng/lat): data {store fields, collect
	 * "是"|"否", distance, comments, evaluation, imgs[{file_id, file_path (relative)}],
	 * personnel[{id, img (absolute), name, sex, age, career, speciality, mobile, slogan}]}.
	 */
	private JsonElement storeInfo(Req r) {
		JsonObject st = shop.need("stores", "store_id", r.need("store_id", "店铺"), "店铺");
		JsonObject u = shop.userOpt(r);
		boolean fav = u != null && shop.all("favorites").stream().anyMatch(f -> s(f, "user_id").equals(s(u, "user_id")) && s(f, "type").equals("store") && s(f, "item_id").equals(s(st, "store_id")));
		JsonObject row = storeRow(st, r);
		for (String k : new String[] {"store_desc", "owner_name", "zipcode", "lng", "lat", "circle_id", "region_id"}) row.addProperty(k, s(st, k));
		row.addProperty("collect", fav ? "是" : "否");
		row.add("imgs", arr(st, "photos").deepCopy());
		row.add("personnel", staff(st));
		return row;
	}

	static JsonArray staff(JsonObject st) {
		JsonArray out = new JsonArray();
		for (JsonObject p : objs(arr(st, "staff"))) {
			JsonObject v = p.deepCopy();
			v.addProperty("img", url(s(p, "img")));
			out.add(v);
		}
		return out;
	}

	/** store api_get_service_goods / _material_goods / _recommended_goods (store_id, page, pageSize 10): data {total, list[goods rows]}. */
	private JsonElement storeGoods(Req r, String kind) {
		JsonObject st = shop.need("stores", "store_id", r.need("store_id", "店铺"), "店铺");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : shop.all("goods"))
			if (s(g, "store_id").equals(s(st, "store_id")) && visible(g)
					&& (kind.equals("recommended") ? s(g, "recommended").equals("1") : s(g, "type").equals(kind))) rows.add(shop.goodsItem(g, r));
		return o("total", rows.size(), "list", a(page(rows, r.page(), r.size(10))));
	}

	/**
	 * The goods' evaluations for GoodsDetailEvaluationActivity: member api_comment_list (goods_id,
	 * page, pageSize default 10). data {total, evaluation (average), list[{comment_id, goods_id,
	 * user_id, user_name, portrait (absolute), content, evaluation (1-5), add_time}]}, newest first.
	 */
	private JsonElement comments(Req r) {
		JsonObject g = shop.need("goods", "goods_id", r.need("goods_id", "商品"), "商品");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : shop.all("comments"))
			if (s(c, "goods_id").equals(s(g, "goods_id"))) {
				JsonObject u = shop.by("users", "user_id", s(c, "user_id"));
				JsonObject v = c.deepCopy();
				v.addProperty("user_name", s(u, "user_name"));
				v.addProperty("portrait", url(s(u, "portrait")));
				rows.add(v);
			}
		rows.sort(byNum("add_time").reversed());
		double avg = rows.stream().mapToDouble(c -> d(c, "evaluation")).average().orElse(0);
		return o("total", rows.size(), "evaluation", score(avg), "list", a(page(rows, r.page(), r.size(10))));
	}
}
