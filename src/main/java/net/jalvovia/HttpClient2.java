package net.jalvovia;

import com.alibaba.fastjson.JSON;

import sdk.kit.common.error.ErrorCode;
import sdk.kit.common.util.StreamReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpClient2 {
    /**
     * Always returns a string: the response body on status 200, or a JSON code/message object for
     * other statuses and for a thrown exception (then its ErrorCode and that code's message).
     */
    public static String post(String url, String requestBody) {
        HttpURLConnection urlConnection = null;
        try {
            URL urlObj = new URL(url);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-type", "application/json;charset=utf-8");
            urlConnection.setDoOutput(true);
            // 30000 ms gives 30 seconds, and this limit covers connecting only.
            urlConnection.setConnectTimeout(30000);

            // The body is written as UTF-8 bytes to match the charset declared in the headers
            // above.
            urlConnection.getOutputStream().write(requestBody.getBytes("UTF-8"));

            // Non-200 responses are reported as a JSON object with code and message
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "{\"code\":\"" + urlConnection.getResponseCode() + "\",\"message\":\"" + urlConnection.getResponseMessage() + "\"}";
            }

            return StreamReader.readAll(urlConnection.getInputStream());

        } catch (MalformedURLException ex) {
            // MalformedURLException extends IOException, so this catch must stay ahead of the
            // IOException one or this message is never returned.
            return "{\"code\":\"" + ErrorCode.MALFORMED_URL_EXCEPTION + "\",\"message\":\"" + ErrorCode.MALFORMED_URL_EXCEPTION.getMessage() + "\"}";
        } catch (IOException ex) {
            return "{\"code\":\"" + ErrorCode.IO_EXCEPTION + "\",\"message\":\"" + ErrorCode.IO_EXCEPTION.getMessage() + "\"}";
        } catch (Exception ex) {
            return "{\"code\":\"" + ErrorCode.CONNECTION_FAIL + "\",\"message\":\"" + ErrorCode.CONNECTION_FAIL.getMessage() + "\"}";
        } finally {
            if (urlConnection != null) {
                // Runs on every path, including the early non-200 return.
                urlConnection.disconnect();
            }
        }
    }

    public static <T> T postForObject(String url, Object request, Class<T> responseType) {
        // Whatever post returns, including its error objects, goes to the parser.
        return JSON.parseObject(post(url, JSON.toJSONString(request)), responseType);
    }

    public static String postForString(String url, Object request) {
        return post(url, JSON.toJSONString(request));
    }
}
