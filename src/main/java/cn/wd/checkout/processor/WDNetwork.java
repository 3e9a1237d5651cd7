/*
 * Sends the SDK's verification requests over HttpURLConnection and returns each reply as an Apache
 * HttpResponse. Each address is the server setting with a fixed path appended. Both public post
 * methods only choose the body encoding and then share one private sender. That sender never
 * throws and returns null on any failure.
 */
package cn.wd.checkout.processor;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * 认证服务器的请求；服务器地址取自设置 wd.checkout.server（系统属性，如 http://host:port/）
 */
public class WDNetwork {
    private static final String TAG = "WDNetwork";

    /**
     * The property is read on every call, so a changed system property takes effect on the next
     * request. Paths are joined with no separator, so the value must end in '/'. For example,
     * "srv/" gives "srv/wdcheckout/vertify".
     */
    static String getServerUrl() {
        return System.getProperty("wd.checkout.server", "");
    }

    /** 认证请求地址 */
    public static String getVertifyUrl() {
        return getServerUrl() + "wdcheckout/vertify";
    }

    /** 认证结果上送地址 */
    public static String getUpdateUrl() {
        return getServerUrl() + "wdcheckout/vertifyupdate";
    }

    /** 以 JSON 提交参数，失败返回 null */
    public static HttpResponse post(String url, Map<String, Object> params) {
        // Gson writes the map as one JSON object, so {a: 1} is sent as {"a":1}.
        return post(url, new Gson().toJson(params), "application/json; charset=UTF-8");
    }

    /** 以表单提交查询串，失败返回 null */
    public static HttpResponse post(String url, String query) {
        return post(url, query, "application/x-www-form-urlencoded; charset=UTF-8");
    }

    private static HttpResponse post(String url, String body, String contentType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // This call blocks until the status line arrives; connecting and reading are each
            // limited by the 30-second timeouts set above.
            int status = conn.getResponseCode();
            // HttpURLConnection throws from getInputStream for statuses of 400 and above, so those
            // bodies come from the error stream. That stream may be null, and the entity is then
            // empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            // Callers get the status code, reason phrase and the whole body as bytes, not a live
            // stream, because the connection is closed just below.
            HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
            response.setEntity(new ByteArrayEntity(bytes.toByteArray()));
            conn.disconnect();
            return response;
        } catch (Exception e) {
            WDLog.error(TAG, e.toString());
            return null;
        }
    }
}
