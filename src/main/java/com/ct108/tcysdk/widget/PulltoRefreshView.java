/*
 * A ListView that watches each touch gesture. A press counts only if the list is scrolled to its
 * top. Releasing far enough below that press starts one refresh, and further refreshes are blocked
 * until refreshComplete clears the flag. Every event is still passed on to ListView, so normal
 * scrolling is unchanged.
 */
package com.ct108.tcysdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新的ListView：在顶部下拉超过一定距离后松开，回调OnRefreshListener.onRefresh，
 * 加载完成后调用refreshComplete
 */
public class PulltoRefreshView extends ListView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DISTANCE_DP = 60;
    private OnRefreshListener onRefreshListener;
    private boolean isRefreshing = false;
    private float downY = -1;

    public PulltoRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    private boolean isAtTop() {
        // The list is at its top when the first visible row is item 0 and that row's top edge is
        // not above the top padding; an empty list also counts as at top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks a press that began away from the top, so the release for that press
                // cannot trigger a refresh.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The threshold in pixels scales with screen density; for example, at density 2.0
                // the threshold is 60 × 2.0 = 120 px.
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0 && ev.getY() - downY > distance && !isRefreshing && onRefreshListener != null) {
                    isRefreshing = true;
                    onRefreshListener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
