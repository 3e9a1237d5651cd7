/*
 * Umeng push callback that stores true under umPushStatus once enabling push succeeds, using the
 * fragment's activity as context. Failures store nothing.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import com.umeng.message.IUmengCallback;
import com.belvalin.android.module.utils.SpUtils;

/**
 *  Description: 开启推送回调
 */
class PushEnabledCallback implements IUmengCallback {
    final BaseWebviewFragment fragment;

    PushEnabledCallback(BaseWebviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        SpUtils.put(fragment.getActivity(), "umPushStatus", true);
    }

    @Override
    public void onFailure(String s, String s1) {

    }
}
