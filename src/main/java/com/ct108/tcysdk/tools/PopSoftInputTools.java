/*
 * Static helpers that show or hide the soft keyboard for an EditText through InputMethodManager.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的弹出与隐藏
 */
public class PopSoftInputTools {
    public static void HideSoftInput(EditText et) {
        // Hiding uses the window token of the EditText, so it works only while the view is
        // attached to a window.
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    public static void PopSoftInput(EditText et) {
        // Focus comes first because showSoftInput acts on the view that has input focus.
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
}
