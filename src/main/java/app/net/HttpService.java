/*
 * Contract for asynchronous HTTP calls whose result is delivered through an HttpCallback rather
 * than a return value.
 */
package app.net;

import java.util.Map;

/**
 * Http Service
 *
 */
public interface HttpService {

	public void get(String url, HttpCallback httpCallback);

	/**
	 * params feed the query string for GETs or the form body for POSTs, depending on the
	 * implementation.
	 */
	public void getWithParams(String url, Map<String, Object> params,
			HttpCallback httpCallback);

	public void fetchWithParams(String url, Map<String, Object> params,
			HttpCallback httpCallback);

	public void postForm(String url, Map<String, Object> params,
			HttpCallback httpCallback);

	public void fetch(String url, HttpCallback httpCallback);

	public void postWithParams(String url, Map<String, Object> params,
			HttpCallback httpCallback);

	/**
	 * Stops the implementation's request processing.
	 */
	public void shutdown();

}
