/*
 * Sets a LinearLayout's background to the title_bar_background_color resource, read through the
 * application context.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.content.res.Resources;
import android.os.Build;
import android.widget.LinearLayout;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;

/**
 * 配置布局背景颜色.
 *
 */
public class LayoutColorHelper {
    public static void setTitleBarBackground(LinearLayout layout) {
        Resources resources = AppApplication.getAppContext().getResources();
        // From API 23 the color is read with the theme-aware getColor overload and a null theme.
        // Older versions use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout.setBackgroundColor(resources.getColor(R.color.title_bar_background_color, null));
        } else {
            layout.setBackgroundColor(resources.getColor(R.color.title_bar_background_color));
        }
    }
}
