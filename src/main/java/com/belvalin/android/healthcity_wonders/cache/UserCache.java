/*
 * Stores the signed-in User as JSON in app preferences and posts a UserChangeEvent on the default
 * EventBus only when the stored value really changes. Each write happens first, then the optional
 * task runs, then the event is posted.
 */
package com.belvalin.android.healthcity_wonders.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvalin.android.healthcity_wonders.bean.User;
import com.belvalin.android.healthcity_wonders.bean.UserChangeEvent;
import com.belvalin.android.healthcity_wonders.ui.base.Task;
import com.belvalin.android.healthcity_wonders.util.JsonUtils;
import com.belvalin.android.healthcity_wonders.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public class UserCache {
    private static final String storageKey = "USER";
    public static User getUser() {
        String json = AppPreferences.getInstance().getString(storageKey,"");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, User.class);
        } else {
            return null;
        }
    }

    public static void clear(@Nullable Task task) {
        // This is checked before removal, because afterwards getUser would always return null.
        // Clearing an already empty cache posts nothing.
        boolean isNotify = getUser() != null;
        AppPreferences.getInstance().remove(storageKey);
        if (task != null) {
            task.run();
        }
        if (isNotify) EventBus.getDefault().post(new UserChangeEvent(null));
    }

    public static void save(User user, @Nullable Task task) {
        // A change is found by comparing serialized JSON, so saving an equal user posts no event.
        // When nothing is stored, getUser gives null and Gson writes that as "null", so any
        // non-null user counts as a change.
        boolean isNotify = !TextUtils.equals(JsonUtils.toJson(getUser()), JsonUtils.toJson(user));
        AppPreferences.getInstance().putString(storageKey, JsonUtils.toJson(user),0L);
        if (task != null) {
        	 task.run();
        }
        if (isNotify) EventBus.getDefault().post(new UserChangeEvent(user));
    }
}
