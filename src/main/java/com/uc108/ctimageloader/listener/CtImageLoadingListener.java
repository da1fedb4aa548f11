package com.uc108.ctimageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载监听. code: 0 loaded, 1 failed, 2 cancelled; bitmap is null unless loaded.
 */
public interface CtImageLoadingListener {
    void onLoadingStarted(String uri, View view);

    /**
     * msg is the fail reason type on failure and empty otherwise.
     */
    void onLoadingComplete(int code, String uri, View view, Bitmap bitmap, String msg);
}
