/* Stand-in for the app's shop server (not the real backend): an HTTP server the app reaches as its HTTP proxy. */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in for the app's shop server (www.shop.example and the other hosts the app names).
 *
 * <p>The app keeps its URLs and runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so
 * every request arrives here with its absolute URI. Routing is by path and query:
 * <ul>
 *   <li>/api.php?app=A&act=B: the JSON API, POST form-encoded or multipart (GET works too);
 *       params in the query and the body count alike. Answer {"ErrNum":"0"|other,"ErrMsg","data"}.
 *       The few page acts (member api_account, api_evaluation_management, goods
 *       api_wap_goods_detail) answer HTML.</li>
 *   <li>/ and /index.php?app=..&act=..: HTML pages for the WebViews (see Pages); /byzcxy.html is
 *       the agreement; /push/... is the push binding stand-in.</li>
 *   <li>any other path on any host: seeded images (img/..., from stubs/shopstub/img/) and
 *       uploaded files (upload/...), else 404.</li>
 * </ul>
 * The endpoints live in Catalog (browsing), Account (member and buyer) and Merchant (store side);
 * the state in Shop, seeded from stubs/shopstub/shop.json (or -Dshopstub.data=FILE).
 * ErrNum is "0" on success, "2" when the token is missing or unknown, "1" on any other refusal.
 */
public final class ShopServer {
	interface Handler {
		JsonElement run(Req r);
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static volatile ShopServer current;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Path seed;
	private final Map<String, Handler> routes = new HashMap<>();
	private Shop shop;
	private Pages pages;

	private ShopServer(int port) throws IOException {
		seed = Path.of(System.getProperty("shopstub.data", "stubs/shopstub/shop.json"));
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shopstub");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port) with the seed state; it becomes current(). */
	public static ShopServer start(int port) {
		try {
			ShopServer s = new ShopServer(port);
			current = s;
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The server started last and not stopped, or null. */
	public static ShopServer current() {
		return current;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (current == this) current = null;
	}

	/** Reloads the seed state: forgets tokens, SMS codes, uploads and every change. */
	public synchronized void reset() {
		load();
	}

	/** The last SMS code "sent" to a mobile, or null. */
	public synchronized String lastSmsCode(String mobile) {
		return shop.sms.get(mobile);
	}

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop server stand-in (not the real backend) on http://127.0.0.1:" + s.port() + "/, seed " + s.seed.toAbsolutePath());
		System.out.println("Run the app's JVM with: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
	}

	private void load() {
		shop = new Shop(seed);
		routes.clear();
		new Catalog(shop).register(routes);
		new Account(shop).register(routes);
		new Merchant(shop).register(routes);
		pages = new Pages(shop);
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			Map<String, String> p = new LinkedHashMap<>();
			Map<String, Req.Upload> files = new HashMap<>();
			parseForm(uri.getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, p, files);
			else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), p);
			Req r = new Req(p, files);
			if (Boolean.getBoolean("shopstub.verbose")) System.out.println("[shopstub] " + ex.getRequestMethod() + " " + uri + " " + p.keySet());
			synchronized (this) {
				answer(ex, path, r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json", json("500", "服务器内部错误: " + e, null));
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, String path, Req r) throws IOException {
		String html = pages.page(path, r);
		if (html != null) {
			send(ex, 200, "text/html", html);
		} else if (path.equals("/api.php")) {
			Handler h = routes.get(r.app + "/" + r.act);
			try {
				if (h == null) throw new Fail("未知接口 app=" + r.app + "&act=" + r.act);
				JsonElement data = h.run(r);
				send(ex, 200, "application/json", json("0", r.msg, data));
			} catch (Fail f) {
				send(ex, 200, "application/json", json(f.num, f.getMessage(), null));
			}
		} else if (path.startsWith("/push/")) {
			send(ex, 200, "application/json", json("0", "推送绑定（stand-in）", Shop.o("push", "ok")));
		} else if (!serveFile(ex, path.substring(1))) {
			send(ex, 404, "text/html", "<html><body><p>404 " + Pages.esc(path) + "</p></body></html>");
		}
	}

	private static String json(String num, String msg, JsonElement data) {
		JsonObject o = Shop.o("ErrNum", num, "ErrMsg", msg);
		o.add("data", data == null ? Shop.nul() : data);
		return GSON.toJson(o);
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) ex.getResponseBody().write(bytes);
	}

	/** Seeded images (img/NAME from stubs/shopstub/img) and uploads (upload/N.ext), on any host. */
	private boolean serveFile(HttpExchange ex, String rel) throws IOException {
		Req.Upload up = shop.blobs.get(rel);
		if (up != null) {
			send(ex, 200, up.contentType(), up.bytes());
			return true;
		}
		if (!rel.matches("img/[A-Za-z0-9_.-]+")) return false;
		Path f = shop.imgDir.resolve(rel.substring(4));
		if (!Files.isRegularFile(f)) return false;
		send(ex, 200, contentType(rel), Files.readAllBytes(f));
		return true;
	}

	static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".webp")) return "image/webp";
		return "application/octet-stream";
	}

	// ---- request parsing

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"?([^\";\\r\\n]*)\"?");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"?([^\";\\r\\n]*)\"?");
	private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)");

	/** multipart/form-data: text parts become params, file parts uploads. */
	private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, Req.Upload> files) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2;
			int next = indexOf(body, delim, start);
			int hEnd = indexOf(body, crlf2, start);
			if (next < 0 || hEnd < 0 || hEnd > next) break;
			String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
			Matcher nm = NAME.matcher(headers), fm = FILENAME.matcher(headers), tm = PART_TYPE.matcher(headers);
			if (nm.find()) {
				if (fm.find()) {
					String type = tm.find() ? tm.group(1).trim() : "";
					if (!type.startsWith("image/")) type = contentType(fm.group(1));
					files.put(nm.group(1), new Req.Upload(fm.group(1), type, content));
				} else {
					p.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}
}
