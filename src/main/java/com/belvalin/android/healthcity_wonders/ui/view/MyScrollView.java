/*
 * Reports this scroll view's vertical position to one listener while it is touched, then keeps
 * reporting after the finger lifts until scrolling settles. Each touch event pushes the current
 * position at once. On ACTION_UP a Handler starts polling getScrollY(), first after 20 ms and then
 * every 5 ms. Polling stops once two reads in a row match.
 */
package com.belvalin.android.healthcity_wonders.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollListener listener;
    /**
     * Last position seen, shared by the touch path and the poll loop; the poll compares against it
     * to decide whether scrolling is still moving.
     */
    private int lastScrollY;
    /**
     * 手指抬起后持续轮询滚动位置，直到停止滚动
     */
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the view, so polls
        // run on that thread.
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if (listener != null) {
                listener.onScrolled(scrollY);
            }
            // A poll reschedules only while the position changed since the last read. For example,
            // reads of 340, 420, 500 keep the loop going, and a second read of 500 ends it. The
            // listener still receives that final value.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
        }
    };


    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            // Seeds the comparison with the position at the time of the touch, so the first poll
            // after lift detects any fling movement.
            lastScrollY = getScrollY();
            listener.onScrolled(lastScrollY);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
        }
        return super.onTouchEvent(event);

    }

    /**
     * 滚动监听
     */
    public void setScrolListener(OnScrollListener listener) {
        this.listener = listener;
    }


    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }
}
