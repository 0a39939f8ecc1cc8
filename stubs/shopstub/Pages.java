/* Stand-in for the app's shop server (not the real backend): the plain HTML pages the app's WebViews load. */
package shopstub;

import static shopstub.Shop.d;
import static shopstub.Shop.objs;
import static shopstub.Shop.s;
import static shopstub.Shop.url;

import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * HTML made from the state for the WebViews: the goods description (/?app=goods&act=api_wap_goods_detail&goods_id=),
 * articles (index.php?app=article&act=wap_view&article_id=), the article list (index.php?app=article&act=wap_byj),
 * the agreement (/byzcxy.html), and on api.php the store's statistics (member api_account&token=) and
 * its evaluations (member api_evaluation_management&token=). Links are relative, so the host stays.
 */
final class Pages {
	private final Shop shop;

	Pages(Shop shop) {
		this.shop = shop;
	}

	/** The page for this path and request, or null when it is not a page. */
	String page(String path, Req r) {
		String route = r.app + "/" + r.act;
		if (path.equals("/api.php")) {
			return switch (route) {
				case "member/api_account" -> account(r);
				case "member/api_evaluation_management" -> evaluations(r);
				case "goods/api_wap_goods_detail" -> goods(r);
				default -> null;
			};
		}
		if (path.equals("/byzcxy.html")) return html("用户注册协议", "<p>" + esc(s(shop.st, "agreement")) + "</p>");
		if (!path.equals("/") && !path.equals("/index.php")) return null;
		return switch (route) {
			case "/" -> html("商城", "<p>Shop server stand-in (not the real backend).</p><p><a href=\"index.php?app=article&act=wap_byj\">美丽经</a></p>");
			case "goods/api_wap_goods_detail" -> goods(r);
			case "article/wap_view" -> article(r);
			case "article/wap_byj" -> articleList();
			default -> html("页面不存在", "<p>页面不存在：" + esc(route) + "</p>");
		};
	}

	static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html>\n<!-- Page of the stand-in for the app's shop server (not the real backend). -->\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title></head>"
				+ "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String date(String unix) {
		try {
			return Instant.ofEpochSecond(Long.parseLong(unix)).atOffset(ZoneOffset.ofHours(8)).toLocalDate().toString();
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private String goods(Req r) {
		JsonObject g = shop.by("goods", "goods_id", r.get("goods_id"));
		if (g == null) return html("商品不存在", "<p>商品不存在（goods_id=" + esc(r.get("goods_id")) + "）</p>");
		StringBuilder b = new StringBuilder();
		for (JsonObject im : objs(Shop.arr(g, "images"))) b.append("<img src=\"").append(esc(url(s(im, "file_path")))).append("\" width=\"100%\">");
		b.append("<p class=\"price\">￥").append(esc(s(g, "mk_price"))).append(" <del>").append(esc(s(g, "price"))).append("</del></p>");
		b.append("<div class=\"description\">").append(esc(s(g, "description"))).append("</div>");
		if (!s(g, "caveats").isEmpty()) b.append("<h2>注意事项</h2><p>").append(esc(s(g, "caveats"))).append("</p>");
		b.append("<p>店铺：").append(esc(s(shop.store(s(g, "store_id")), "store_name"))).append("</p>");
		return html(s(g, "goods_name"), b.toString());
	}

	private String article(Req r) {
		JsonObject a = shop.by("articles", "article_id", r.get("article_id"));
		if (a == null) return html("文章不存在", "<p>文章不存在（article_id=" + esc(r.get("article_id")) + "）</p>");
		return html(s(a, "title"), "<p class=\"date\">" + date(s(a, "add_time")) + "</p><div class=\"content\">" + esc(s(a, "content")) + "</div>");
	}

	/** 美丽经: the articles of category 2, newest first, linking to their pages. */
	private String articleList() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : shop.all("articles")) if (s(a, "cate_id").equals("2")) l.add(a);
		l.sort(Shop.byNum("add_time").reversed());
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject a : l)
			b.append("<li><a href=\"index.php?app=article&amp;act=wap_view&amp;article_id=").append(esc(s(a, "article_id"))).append("\">")
					.append(esc(s(a, "title"))).append("</a> ").append(date(s(a, "add_time"))).append("</li>");
		return html("美丽经", b.append("</ul>").toString());
	}

	private JsonObject storeOrNull(Req r) {
		JsonObject u = shop.userOpt(r);
		JsonObject st = u == null ? null : shop.storeOf(u);
		return st != null && s(st, "state").equals("1") ? st : null;
	}

	/** member api_account: the store's figures (orders by status, income, balance, goods, customers, staff, evaluations). */
	private String account(Req r) {
		JsonObject st = storeOrNull(r);
		if (st == null) return html("数据统计", "<p>请先登录店铺账号</p>");
		int[] counts = new int[5];
		String[] status = {"11", "20", "30", "40", "0"}, names = {"待付款", "待发货/待服务", "已发货", "已完成", "已取消"};
		double income = 0;
		for (JsonObject o : shop.all("orders")) {
			if (!s(o, "store_id").equals(s(st, "store_id"))) continue;
			for (int i = 0; i < status.length; i++) if (s(o, "status").equals(status[i])) counts[i]++;
			if (s(o, "status").equals("40")) income += d(o, "order_amount");
		}
		StringBuilder b = new StringBuilder("<h2>").append(esc(s(st, "store_name"))).append("</h2><table>");
		for (int i = 0; i < names.length; i++) b.append(row(names[i] + "订单", String.valueOf(counts[i])));
		double[] rt = shop.rating(shop.goodsIdsOf(st));
		b.append(row("已完成订单收入", Shop.money(income))).append(row("账户余额", Merchant.balance(st)))
				.append(row("商品数", String.valueOf(shop.goodsIdsOf(st).size()))).append(row("客户数", String.valueOf(Shop.arr(st, "customers").size())))
				.append(row("员工数", String.valueOf(Shop.arr(st, "staff").size()))).append(row("评价数", String.valueOf((int) rt[0])))
				.append(row("平均评分", Shop.score(rt[1])));
		return html("数据统计", b.append("</table>").toString());
	}

	private static String row(String k, String v) {
		return "<tr><th>" + esc(k) + "</th><td>" + esc(v) + "</td></tr>";
	}

	/** member api_evaluation_management: the evaluations of the store's goods, newest first. */
	private String evaluations(Req r) {
		JsonObject st = storeOrNull(r);
		if (st == null) return html("评价管理", "<p>请先登录店铺账号</p>");
		List<String> ids = shop.goodsIdsOf(st);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : shop.all("comments")) if (ids.contains(s(c, "goods_id"))) l.add(c);
		l.sort(Shop.byNum("add_time").reversed());
		StringBuilder b = new StringBuilder("<p>共").append(l.size()).append("条评价</p><ul>");
		for (JsonObject c : l)
			b.append("<li class=\"comment\"><b>").append(esc(s(shop.by("goods", "goods_id", s(c, "goods_id")), "goods_name"))).append("</b> ")
					.append("★".repeat((int) d(c, "evaluation"))).append(" ").append(esc(s(shop.by("users", "user_id", s(c, "user_id")), "user_name")))
					.append(" ").append(date(s(c, "add_time"))).append("<br>").append(esc(s(c, "content"))).append("</li>");
		return html("评价管理", b.append("</ul>").toString());
	}
}
