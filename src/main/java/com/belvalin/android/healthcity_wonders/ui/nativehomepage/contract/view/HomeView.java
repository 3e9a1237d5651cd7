/*
 * Callbacks the native home presenter makes on the main thread: user info, home entries or a
 * session timeout.
 */
package com.belvalin.android.healthcity_wonders.ui.nativehomepage.contract.view;

import com.belvalin.android.healthcity_wonders.entity.UserInfoEntity;

import java.util.List;

/**
 * Native home screen, as its presenter sees it.
 */
public interface HomeView {
    void showLoginTimeoutDialog();

    void onUserInfoLoaded(UserInfoEntity entity);

    void onHomeDataLoaded(List<Object> data);
}
