/*
 * A centred vertical tab with a 24dp icon above an 11sp title. setSelected tints both the icon and
 * the title in the selected or unselected module colour, so the colours always follow the selected
 * state.
 */
package com.belvalin.android.module.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvalin.android.base_module.R;

/**
 * One tab of the BottomBar: icon over title, in the accent colour while selected.
 */
public class BottomBarTab extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    public BottomBarTab(Context context, int iconRes, CharSequence titleText) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        // 24dp converted to pixels for this display, for example 72px at density 3.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // This call applies the unselected colours from the start; it has to come after icon and
        // title are created, because the override uses them.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.module_tab_selected : R.color.module_tab_unselected);
        // The colour filter tints every visible pixel of the icon, replacing the icon's own
        // colours.
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
