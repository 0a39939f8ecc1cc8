// Small working replacement for the xUtils 2 class of this name; not the original library.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a request, in the order added; a File field makes the request multipart.
 */
public class RequestParams {

	private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}

	/**
	 * Returns the fields by name; each value is a String (possibly null) or a File.
	 */
	public Map<String, Object> getBodyParams() {
		return bodyParams;
	}
}
