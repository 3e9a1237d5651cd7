/*
 * Keeps one Medicines object in app preferences as a JSON string under a fixed key, and can read
 * it back, replace it or delete it. Save and clear run the optional task synchronously once the
 * write is done.
 */
package com.belvalin.android.healthcity_wonders.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvalin.android.healthcity_wonders.bean.Medicines;
import com.belvalin.android.healthcity_wonders.ui.base.Task;
import com.belvalin.android.healthcity_wonders.util.JsonUtils;
import com.belvalin.android.healthcity_wonders.util.AppPreferences;

public class MedicineCache {
    private static final String storageKey = "MEDICINES";
    /**
     * Returns null when nothing is stored and also when the stored string is empty; otherwise it
     * parses the JSON into a new Medicines object.
     */
    public static Medicines getMedicines() {
        String json = AppPreferences.getInstance().getString(storageKey,"");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, Medicines.class);
        } else {
            return null;
        }
    }

    public static void clear(@Nullable Task task) {
        AppPreferences.getInstance().remove(storageKey);
        if (task != null) {
            task.run();
        }
    }

    public static void save(Medicines medicines,@Nullable  Task task) {
        AppPreferences.getInstance().putString(storageKey, JsonUtils.toJson(medicines),0L);
        if (task != null) {
            task.run();
        }
    }
}
