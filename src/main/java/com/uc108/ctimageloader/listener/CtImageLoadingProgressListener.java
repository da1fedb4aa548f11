/*
 * Callback that reports how much of an image has loaded so far.
 */
package com.uc108.ctimageloader.listener;

import android.view.View;

/**
 * 图片加载进度监听
 */
public interface CtImageLoadingProgressListener {
    void onProgressUpdate(String uri, View view, int current, int total);
}
