/*
 * A horizontal row of BottomBarTab views that share the width equally, with one tab selected at a
 * time. Each tab's click listener calls setCurrentItem with the index the tab got when it was
 * added; setCurrentItem updates the selected states and then notifies the listener.
 * currentPosition starts at 0, so tab 0 is marked selected as it is added.
 */
package com.belvalin.android.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar. The first tab starts selected; a tap on another tab selects it and reports
 * (new position, previous position), a tap on the selected tab reports a reselect.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    public BottomBar addTabs(List<BottomBarTab> newTabs) {
        for (final BottomBarTab tab : newTabs) {
            // The index is captured when the tab is appended, and tabs is never reordered or
            // shrunk here, so each listener's index stays valid.
            final int position = tabs.size();
            tab.setOnClickListener(v -> setCurrentItem(position));
            tab.setSelected(position == currentPosition);
            tabs.add(tab);
            // A width of 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions, including any call before tabs exist, are ignored without
        // notice.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // Selecting the current tab changes nothing and reports only a reselect.
        if (position == currentPosition) {
            if (listener != null) listener.onTabReselected(position);
            return;
        }
        int prePosition = currentPosition;
        tabs.get(prePosition).setSelected(false);
        tabs.get(position).setSelected(true);
        currentPosition = position;
        // The listener gets onTabSelected with the new and previous positions, then
        // onTabUnselected for the previous one. Example: from tab 0, a tap on tab 2 calls
        // onTabSelected(2, 0) and then onTabUnselected(0).
        if (listener != null) {
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }
}
