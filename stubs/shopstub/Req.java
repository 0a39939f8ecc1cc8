/* Stand-in for the app's shop server (not the real backend): one request's parameters. */
package shopstub;

import java.util.Map;

/**
 * The parameters of one request: query string and body (form-encoded or multipart) merged, body
 * last. Values are trimmed; an absent parameter reads as "".
 */
final class Req {
	/** One uploaded file of a multipart body. */
	record Upload(String filename, String contentType, byte[] bytes) {}

	final String app, act;
	final Map<String, String> p;
	final Map<String, Upload> files;
	/** ErrMsg of a successful answer; handlers may change it. */
	String msg = "操作成功";

	Req(Map<String, String> p, Map<String, Upload> files) {
		this.p = p;
		this.files = files;
		this.app = get("app");
		this.act = get("act");
	}

	String get(String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	boolean has(String k) {
		return !get(k).isEmpty();
	}

	/** The value, or a Fail naming what is missing. */
	String need(String k, String what) {
		String v = get(k);
		if (v.isEmpty() || v.equals("null")) throw new Fail("请填写" + what + "（缺少参数 " + k + "）");
		return v;
	}

	int num(String k, int def) {
		try {
			return has(k) ? (int) Math.min(Integer.MAX_VALUE, Long.parseLong(get(k))) : def;
		} catch (NumberFormatException e) {
			throw new Fail("参数 " + k + " 不是数字: " + get(k));
		}
	}

	int page() {
		return Math.max(1, num("page", 1));
	}

	/** pageSize, also spelt pagesize by two screens; def when absent. */
	int size(int def) {
		int n = has("pageSize") ? num("pageSize", def) : num("pagesize", def);
		return n < 1 ? def : n;
	}

	Upload file(String k) {
		Upload u = files.get(k);
		if (u == null || u.bytes().length == 0) throw new Fail("请选择要上传的图片（缺少文件 " + k + "）");
		return u;
	}
}
