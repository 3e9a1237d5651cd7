/*
 * Umeng push callback that, once disabling push succeeds, stores false under umPushStatus through
 * SpUtils, with the fragment's activity as context. A failure leaves the stored value as it was.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import com.umeng.message.IUmengCallback;
import com.belvalin.android.module.utils.SpUtils;

/**
 *  Description: 关闭推送回调
 */
class PushDisabledCallback implements IUmengCallback {
    final BaseWebviewFragment fragment;

    PushDisabledCallback(BaseWebviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        SpUtils.put(fragment.getActivity(), "umPushStatus", false);
    }

    @Override
    public void onFailure(String s, String s1) {

    }
}
