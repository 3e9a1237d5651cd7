/*
 * Gives every caller the same HttpService, which is always the UrlHttpService singleton.
 */
package app.net;

import android.content.Context;

/**
 * Hands out the SDK's HttpService.
 */
public class HttpServiceFactory {

	public static HttpService create(Context context) {
		return UrlHttpService.getInstance();
	}

}
