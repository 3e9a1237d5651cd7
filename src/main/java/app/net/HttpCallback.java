/*
 * Callback interface through which an HTTP request reports its result.
 */
package app.net;

/**
 * Http callbacks
 *
 */
public interface HttpCallback {

	void onSuccess(String responseString);

	void onFailure(String errorResponse);
}
