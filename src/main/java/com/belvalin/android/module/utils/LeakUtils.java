/*
 * Uses reflection to null out the InputMethodManager's private view fields when they still
 * reference views of the given activity, so the manager no longer keeps that activity reachable.
 */
package com.belvalin.android.module.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Lets go of a finished activity that the InputMethodManager still holds through its views.
 */
public class LeakUtils {

    public static void release(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // A field is cleared only when it holds a View whose context is this very activity, so
        // views of other screens stay in place.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            // Any failure, such as a missing field or refused access, is swallowed for that name
            // alone, so the remaining names are still tried.
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // field missing on this system version
            }
        }
    }
}
