/*
 * Resolves a resource id from its type and name through Tools.getIdByName, then either inflates
 * that layout with no parent or finds that view inside the given parent.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按资源名取布局和View
 */
public class ViewOperator {
    public static View findLayoutByName(Context context, String layoutname) {
        return LayoutInflater.from(context).inflate(Tools.getIdByName(context, "layout", layoutname), null);
    }

    public static View findViewByName(View parent, String idname) {
        return parent.findViewById(Tools.getIdByName(parent.getContext(), "id", idname));
    }
}
