/*
 * Holds a target and map id and, when handled, logs both and warns the user if neither is set.
 */
package com.belvalin.android.healthcity_wonders.bean;

import android.content.Context;
import android.text.TextUtils;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.ToastUtils;

public class DtoIpsMap {
    public String targetId;
    public String mapId;
    public String targetName;


    private final static String TAG = "DtoIpsMap";

    public void handle(Context context) {
        LogUtils.i(TAG, "targetId===" + targetId + ",mapId===" + mapId);
        // TextUtils.isEmpty treats null and "" as empty. The no-navigation toast appears only when
        // both ids are empty; otherwise handle only logs.
        if (TextUtils.isEmpty(targetId) && TextUtils.isEmpty(mapId)) {
            ToastUtils.show(AppApplication.getAppContext(), "抱歉，该医院现在还不支持院内导航！");
        }
    }
}
