/*
 * Logs in through the server's form login address on an I/O thread and reports back on the main
 * thread. HomePresenter.request sends the form and stores the session cookie the server sets. This
 * class stores only the account name, after a successful login.
 */
package com.belvalin.android.healthcity_wonders.ui.login.presenter;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.entity.UserInfoEntity;
import com.belvalin.android.healthcity_wonders.ui.nativehomepage.presenter.HomePresenter;
import com.belvalin.android.healthcity_wonders.util.JsonUtils;
import com.belvalin.android.healthcity_wonders.ui.login.contract.LoginContract;
import com.belvalin.android.module.base.BasePresenter;
import com.belvalin.android.module.utils.SpUtils;

import java.net.URLEncoder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Native login: posts account and password to the server's login address; a reply with code
 * "200" saves the account and the session cookie.
 */
public class LoginPresenter<V extends LoginContract.LoginView> extends BasePresenter<V> {

    /**
     * Must be called on the main thread with a view attached, because showProgress runs straight
     * away on the caller's thread.
     */
    public void login(String account, String password) {
        viewRef.get().showProgress();
        // Both fields are URL-encoded, so "a b" is sent as "a+b", and an '&' inside a value cannot
        // split the form.
        Observable.fromCallable(() -> HomePresenter.request(
                UrlConfig.host + AppApplication.getAppContext().getString(R.string.loginApiPath),
                "username=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reply -> {
                    // The reply can arrive after the screen is gone, so nothing touches the view
                    // once it is detached.
                    if (!isViewAttached()) return;
                    viewRef.get().hideProgress();
                    UserInfoEntity entity = JsonUtils.fromJson(reply, UserInfoEntity.class);
                    if (entity != null && "200".equals(entity.getCode())) {
                        SpUtils.put(AppApplication.getAppContext(), "userName", account);
                        viewRef.get().onLoginSuccess();
                    } else {
                        // A reply that does not parse shows the fixed text; otherwise the server's
                        // own message is shown.
                        viewRef.get().showError(entity == null ? "登录失败" : entity.getMessage());
                    }
                }, error -> {
                    if (!isViewAttached()) return;
                    viewRef.get().hideProgress();
                    // Network errors arrive here, including HTTP statuses of 400 and above, which
                    // request throws.
                    viewRef.get().showError(error.getMessage());
                });
    }
}
