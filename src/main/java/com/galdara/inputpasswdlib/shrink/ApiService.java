/*
 * Builds server calls as cold Observables: encryptPin fills a request object, and post does the
 * HTTP work when subscribed. post sends the object as UTF-8 JSON in a POST to NetConnectManager's
 * base url plus a path, reads the whole body, parses it into the response type and fails on server
 * errors. Each subscription makes a fresh request on the io pool and delivers on the main thread.
 */
package com.galdara.inputpasswdlib.shrink;

import com.galdara.inputpasswdlib.net.params.PinEncryptParams;
import com.galdara.netconnect.actionParams.BaseResponse;
import com.galdara.netconnect.exception.ApiException;
import com.galdara.netconnect.manager.NetConnectManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The encryption server's calls: each posts its params as JSON to the server address of
 * NetConnectManager and answers on the main thread. An answer with an error code arrives as an
 * ApiException.
 */
public class ApiService {

    public Observable<PinEncryptParams.ResponseParams> encryptPin(String cardNo, String cipherText, String saltVal,
                                                                  String clientDateTime, String sign, String appid,
                                                                  String userName) {
        PinEncryptParams.RequestParams params = new PinEncryptParams.RequestParams();
        params.cardNo = cardNo;
        params.cipherText = cipherText;
        params.saltVal = saltVal;
        params.clientDateTime = clientDateTime;
        params.sign = sign;
        params.appid = appid;
        params.userName = userName;
        // The path is appended with no separator, so the base url must end with a slash.
        return post("pin/encrypt", params, PinEncryptParams.ResponseParams.class);
    }

    private <T extends BaseResponse> Observable<T> post(final String path, final Object params, final Class<T> type) {
        // fromCallable defers the request until subscription and turns any thrown exception,
        // including timeouts and ApiException, into onError.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(NetConnectManager.getInstance().getBaseUrl() + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Connecting and reading each wait up to 15 seconds before throwing.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(JsonParser.toJson(params).getBytes("UTF-8"));
                out.close();
                int code = conn.getResponseCode();
                // Any status other than 200 fails with the status code, before the body is read.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new ApiException("网络错误(" + code + ")", code);
                }
                String body = read(conn.getInputStream());
                T response = JsonParser.fromJson(body, type);
                // hasError comes from BaseResponse; the exception carries the parsed response, so
                // a subscriber can still read its fields.
                if (response.hasError()) {
                    throw new ApiException(response.getErrorMsg(), code, response);
                }
                // The raw body is stored on the response only on success.
                response._rawJson = body;
                return response;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 or 0 and then decodes all the bytes as UTF-8 in one go, so a
        // multi-byte character split across chunks stays intact.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }
}
