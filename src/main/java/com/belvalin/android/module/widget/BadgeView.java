/*
 * A round red TextView badge that stays hidden until show() is called. The first show() takes the
 * target out of its parent, puts it in a new FrameLayout at the target's old index with the
 * target's layout params, and adds the badge at the frame's top-end corner. Later calls only make
 * the badge visible. The caller sets the text through the usual TextView methods.
 */
package com.belvalin.android.module.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red badge over the top-right corner of a target view; show() puts the target and the badge in
 * a frame at the target's place.
 */
public class BadgeView extends TextView {
    private final View target;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFE53935);
        setBackground(dot);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 4dp of padding converted to pixels, for example 12px on a screen of density 3.0.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setVisibility(GONE);
    }

    public void show() {
        // The wrapping happens only once, since afterwards the badge has a parent. A target with
        // no ViewGroup parent leaves the badge without a parent, so it only changes its
        // visibility.
        if (getParent() == null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            // In the frame the target keeps only its width and height; the frame takes over the
            // target's original params object, with any margins or weight, in the parent.
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            parent.addView(frame, index, params);
        }
        setVisibility(VISIBLE);
    }
}
