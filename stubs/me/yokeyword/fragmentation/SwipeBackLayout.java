/* Stand-in, not the real thing: part of Fragmentation (me.yokeyword), not served by Maven Central (see the class comment). */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

/**
 * Fragmentation's swipe-back layout. A drag that starts at the enabled
 * edge moves the content with the finger and reports edge touch, drag state and scroll percent to
 * the listeners; released past 40% of the width it pops the fragment or finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    private static final float CLOSE_THRESHOLD = 0.4f;

    private final List<OnSwipeListener> listeners = new ArrayList<>();
    private final int edgeSize;
    private int edgeOrientation = EDGE_LEFT;
    private boolean enable = true;
    private int dragEdge;
    private float downX;
    private float scrollPercent;
    private View contentView;
    private SupportFragment fragment;
    private Activity activity;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public interface OnSwipeListener {
        void onDragStateChange(int state);

        void onEdgeTouch(int oreintationEdgeFlag);

        void onDragScrolled(float scrollPercent);
    }

    public void addSwipeListener(OnSwipeListener listener) {
        listeners.add(listener);
    }

    public void setEdgeOrientation(int orientation) {
        edgeOrientation = orientation;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        setContentView(decorChild);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachToFragment(SupportFragment fragment, View view) {
        this.fragment = fragment;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setContentView(view);
    }

    private void setContentView(View view) {
        removeAllViews();
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private boolean canSwipe() {
        if (!enable || contentView == null) {
            return false;
        }
        return !(activity instanceof SwipeBackActivity) || ((SwipeBackActivity) activity).swipeBackPriority();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && canSwipe()) {
            dragEdge = 0;
            if ((edgeOrientation & EDGE_LEFT) != 0 && ev.getX() <= edgeSize) {
                dragEdge = EDGE_LEFT;
            } else if ((edgeOrientation & EDGE_RIGHT) != 0 && ev.getX() >= getWidth() - edgeSize) {
                dragEdge = EDGE_RIGHT;
            }
            if (dragEdge != 0) {
                downX = ev.getX();
                for (OnSwipeListener l : listeners) l.onEdgeTouch(dragEdge);
                for (OnSwipeListener l : listeners) l.onDragStateChange(STATE_DRAGGING);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEdge == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = dragEdge == EDGE_LEFT ? ev.getX() - downX : downX - ev.getX();
                dx = Math.max(0, Math.min(dx, getWidth()));
                contentView.setTranslationX(dragEdge == EDGE_LEFT ? dx : -dx);
                scrollPercent = getWidth() == 0 ? 0 : dx / getWidth();
                for (OnSwipeListener l : listeners) l.onDragScrolled(scrollPercent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEdge = 0;
                contentView.setTranslationX(0);
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP && scrollPercent > CLOSE_THRESHOLD;
                scrollPercent = 0;
                // The content snaps back at once here, and STATE_SETTLING is followed straight by
                // STATE_IDLE. The library's layout instead settles the content off screen or back
                // with ViewDragHelper, and pops or finishes only once that animation ends.
                for (OnSwipeListener l : listeners) l.onDragStateChange(close ? STATE_SETTLING : STATE_IDLE);
                if (close) {
                    if (fragment != null) {
                        fragment.pop();
                    } else if (activity != null) {
                        activity.finish();
                    }
                }
                for (OnSwipeListener l : listeners) l.onDragStateChange(STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }
}
