/*
 * Callbacks the login presenter uses to drive its screen: progress, error text and success.
 */
package com.belvalin.android.healthcity_wonders.ui.login.contract;

/**
 * Native login: what the login screen shows while its presenter logs in.
 */
public interface LoginContract {

    interface LoginView {
        void showProgress();

        void hideProgress();

        void showError(String error);

        void onLoginSuccess();
    }
}
