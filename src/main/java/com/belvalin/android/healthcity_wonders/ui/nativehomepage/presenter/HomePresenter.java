/*
 * Loads the native home's entries and the user's info from the server on an I/O thread and hands
 * them to the view on the main thread. Its static request method is the shared HTTP helper, also
 * used by login. It sends the saved session cookie and stores any cookie the server sets, so every
 * call after login carries the session.
 */
package com.belvalin.android.healthcity_wonders.ui.nativehomepage.presenter;

import android.text.TextUtils;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.entity.UserInfoEntity;
import com.belvalin.android.healthcity_wonders.ui.nativehomepage.contract.view.HomeView;
import com.belvalin.android.healthcity_wonders.util.JsonUtils;
import com.belvalin.android.module.base.BasePresenter;
import com.belvalin.android.module.entity.eventbus.HomeMessageEvent;
import com.belvalin.android.module.utils.SpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Native home: the entries of the home list and the logged-in user's info, both from the server.
 */
public class HomePresenter<V extends HomeView> extends BasePresenter<V> {

    /**
     * The home entries: a JSON list of {name, url}.
     */
    public void loadHomeData() {
        // Network and parse failures are only printed, and the view gets no callback.
        Observable.fromCallable(() -> request(url(R.string.homeDataApiPath), null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    if (!isViewAttached()) return;
                    // Copied into an ArrayList of Object because the adapter takes List<Object>
                    // and Arrays.asList alone gives a fixed-size list.
                    List<Object> data = new ArrayList<Object>(Arrays.asList(JsonUtils.fromJson(reply, HomeMessageEvent[].class)));
                    viewRef.get().onHomeDataLoaded(data);
                }, Throwable::printStackTrace);
    }

    /**
     * The user's info; any answer but code "200" means the session has run out.
     */
    public void loadUserInfo() {
        Observable.fromCallable(() -> request(url(R.string.userInfoApiPath), null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    if (!isViewAttached()) return;
                    UserInfoEntity entity = JsonUtils.fromJson(reply, UserInfoEntity.class);
                    // The code is compared as text. Any other code, a reply that does not parse,
                    // or a failed request all show the timeout dialog.
                    if (entity != null && "200".equals(entity.getCode())) {
                        viewRef.get().onUserInfoLoaded(entity);
                    } else {
                        viewRef.get().showLoginTimeoutDialog();
                    }
                }, error -> {
                    if (isViewAttached()) viewRef.get().showLoginTimeoutDialog();
                });
    }

    /**
     * Reads UrlConfig.host on each call, so a changed server address applies to the next request.
     */
    private static String url(int pathId) {
        return UrlConfig.host + AppApplication.getAppContext().getString(pathId);
    }

    /**
     * GET (form null) or form POST with the saved session cookie; keeps a new cookie the server
     * sets. Returns the reply body.
     */
    public static String request(String address, String form) throws Exception {
        // Blocking, so it must run off the main thread, where Android refuses network access.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // The saved value is a single name=value pair, as stored below; an empty value means
            // there is no session yet.
            String cookie = (String) SpUtils.get(AppApplication.getAppContext(), "cookie", "");
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (form != null) {
                // Setting doOutput and writing a body turns the request into a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws for statuses of 400 and above, so those statuses reach callers
            // as exceptions, not as reply text.
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (!TextUtils.isEmpty(setCookie)) {
                // Keeps only the name=value part before the first ';', so "SID=abc; Path=/;
                // HttpOnly" is stored as "SID=abc", the form the Cookie header needs.
                SpUtils.put(AppApplication.getAppContext(), "cookie", setCookie.split(";")[0]);
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // Disconnect runs even when an earlier step throws.
            connection.disconnect();
        }
    }
}
