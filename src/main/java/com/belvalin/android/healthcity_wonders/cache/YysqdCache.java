/*
 * Persists one Yysqd object as JSON in app preferences under a fixed key, with a read method, a
 * save method and two delete methods. getYysqd returns null when the stored string is missing or
 * empty.
 */
package com.belvalin.android.healthcity_wonders.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvalin.android.healthcity_wonders.bean.Yysqd;
import com.belvalin.android.healthcity_wonders.ui.base.Task;
import com.belvalin.android.healthcity_wonders.util.JsonUtils;
import com.belvalin.android.healthcity_wonders.util.AppPreferences;

public class YysqdCache {
    private static final String storageKey = "YYSQD";

    public static Yysqd getYysqd() {
        String json = AppPreferences.getInstance().getString(storageKey,"");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, Yysqd.class);
        }
        return null;
    }

    /**
     * Removes the stored value with no callback; clearWithCallback does the same removal and then
     * runs the task if one is given.
     */
    public static void clear() {
        AppPreferences.getInstance().remove(storageKey);
    }

    public static void clearWithCallback(@Nullable Task task) {
        AppPreferences.getInstance().remove(storageKey);
        if (task != null) {
        	  task.run();
        }
    }

    public static void save(Yysqd yysqd,@Nullable  Task task) {
        AppPreferences.getInstance().putString(storageKey, JsonUtils.toJson(yysqd),0L);
        if (task != null) {
        	task.run();
        }
    }
}
