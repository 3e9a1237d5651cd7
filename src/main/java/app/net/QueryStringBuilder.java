/*
 * Turns a parameter map into a form-encoded query string. Keys and values are UTF-8 URL-encoded,
 * and pairs are joined by '&' in the map's iteration order.
 */
package app.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded query: key=value pairs in UTF-8, joined by '&'.
 */
public class QueryStringBuilder {

	/**
	 * A null map gives an empty string, and a null value gives an empty value. For example {a: "x
	 * y", b: null} gives "a=x+y&b=", because URLEncoder writes a space as '+'.
	 */
	public static String build(Map<String, Object> params) {
		StringBuilder query = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// The separator goes before every pair except the first, so there is never a
				// leading or trailing '&'.
				if (query.length() > 0) {
					query.append("&");
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this line is not expected to run.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

}
