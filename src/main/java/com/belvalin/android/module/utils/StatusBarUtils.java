/*
 * Styles an activity's status bar. setStatusBar makes the bar transparent and lets the layout
 * extend beneath it; applyTo then pushes a title bar down by the bar's height. setColor paints the
 * bar in the module status bar colour instead. applyTo reads the decor view's flags, so it must
 * run after setStatusBar to have any effect.
 */
package com.belvalin.android.module.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvalin.android.base_module.R;

/**
 * Status bar: see-through with the content drawn below it (setStatusBar) or in the primary
 * colour (setColor); applyTo pads a title bar by the status bar height where content is drawn
 * below a see-through bar.
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would overlay a dimmed scrim that hides the colour set below, so it
        // is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN draws content under the status bar, and LAYOUT_STABLE keeps the insets
        // fixed when bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This flag makes the window paint the status bar background itself, using the colour set
        // next.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    public static void setColor(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.module_status_bar));
    }

    public static void applyTo(View titleBar) {
        Context context = titleBar.getContext();
        // Nothing happens below Lollipop, or when the view's context is not an Activity itself,
        // for example when it is wrapped in a ContextThemeWrapper.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int flags = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            // The height comes from the framework dimen status_bar_height; if that is missing, the
            // id is 0 and the padding stays as it is.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
            // The height is added to the existing padding rather than replacing it, so calling
            // this twice on one view pads it twice. Example: top padding 8px and a 72px bar give
            // 80px.
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
