/*
 * Keeps one floating entry button on top of the current Activity's content view. Clicking it opens
 * DialogMain, and a red dot marks unread messages or friend requests. Every view change is posted
 * with Tcysdk.runOnUiThread. The view is rebuilt when the top Activity changes, and removeView
 * clears the cached view so the next show inflates it again.
 */
package com.ct108.tcysdk.floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.ViewOperator;

/**
 * 游戏界面上的SDK浮窗入口：点击打开DialogMain，有未读消息或好友申请时显示小红点
 */
public class FloatingWindow {
    /**
     * Created on first getInstance; the static methods below do nothing while it is null.
     */
    private static FloatingWindow instance;
    private View view;
    /**
     * The red dot inside the current view; null whenever view is null.
     */
    private View redcircle;

    public static synchronized FloatingWindow getInstance() {
        if (instance == null) {
            instance = new FloatingWindow();
        }
        return instance;
    }

    /**
     * 在当前游戏界面（Tcysdk.onResume传入的Activity）上显示浮窗
     */
    public void showFloatingWindow() {
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context top = Tcysdk.getInstance().getTopContext();
                // The view can only be attached to an Activity's content frame, so any other
                // context shows nothing.
                if (!(top instanceof Activity)) {
                    return;
                }
                // Rebuilds the view when it was never made or belongs to a different context. The
                // old one is first detached from its parent so it does not linger on the previous
                // screen.
                if (view == null || view.getContext() != top) {
                    removeView();
                    view = ViewOperator.findLayoutByName(top, "tcy_floatingwindow");
                    redcircle = ViewOperator.findViewByName(view, "redcircle");
                    ViewOperator.findViewByName(view, "floatingbutton").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click creates a new DialogMain; DialogBase.show decides whether
                            // a new dialog is actually opened.
                            new DialogMain(0).show(true);
                        }
                    });
                    ((ViewGroup) ((Activity) top).findViewById(android.R.id.content)).addView(view,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
                }
                // Runs even when the view was reused, so a view hidden by hideFloatingWindow
                // appears again.
                view.setVisibility(View.VISIBLE);
                // Unread when Tools reports a new message or the unread invite list is non-null
                // and non-empty.
                boolean unread = Tools.hasNewMessage() || (GlobalData.getInstance().getUnreadedInviteList() != null
                        && GlobalData.getInstance().getUnreadedInviteList().size() > 0);
                redcircle.setVisibility(unread ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void hideFloatingWindow() {
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    private void removeView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clearing both fields forces the next showFloatingWindow to inflate the layout again.
        view = null;
        redcircle = null;
    }

    /**
     * Only turns the dot on; showFloatingWindow recomputes it and may turn it off.
     */
    public static void showRedCircle() {
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance != null && instance.redcircle != null) {
                    instance.redcircle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Detaches and forgets the view, so the next show builds a fresh one for the top Activity.
     */
    public static void onDestroy(Context context) {
        Tcysdk.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.removeView();
                }
            }
        });
    }
}
