/*
 * Adapts Universal Image Loader callbacks to CtImageLoadingListener, turning each outcome into one
 * onLoadingComplete call with a code. On success it first looks up the loaded uri in the loader's
 * disk cache. If a cached file exists, it saves an ImageData record built from the constructor's
 * user id, url and format, and only then tells the caller.
 */
package com.uc108.ctimageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.ctimageloader.data.ImageData;

import java.io.File;

/**
 * Records a user's loaded image (its url, format and cached file) through CtImageLoader, and hands
 * each event on to the caller's listener when there is one (code 0 loaded, 1 failed, 2 cancelled).
 */
public class ImageLoaderListener extends SimpleImageLoadingListener {
    private final String userid;
    /**
     * This value, not the imageUri the loader passes to the callbacks, is what goes into the saved
     * record.
     */
    private final String url;
    private final String format;
    /**
     * May be null; each callback checks for null before forwarding, so loading still works and
     * still records images without a caller listener.
     */
    private final CtImageLoadingListener listener;

    public ImageLoaderListener(String userid, String url, String format, CtImageLoadingListener listener) {
        this.userid = userid;
        this.url = url;
        this.format = format;
        this.listener = listener;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (listener != null)
            listener.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The fail reason's type is turned into text and used as the message; the bitmap passed on
        // is null.
        if (listener != null)
            listener.onLoadingComplete(1, imageUri, view, null, String.valueOf(failReason.getType()));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The disk cache is looked up by the loader's own uri. When no file exists for it, no
        // record is saved, but the caller is still told the load succeeded.
        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
        if (file != null && file.exists()) {
            ImageData data = new ImageData();
            data.userid = userid;
            data.url = url;
            data.format = format;
            data.path = file.getAbsolutePath();
            CtImageLoader.getInstance().setImageData(data);
        }
        if (listener != null)
            listener.onLoadingComplete(0, imageUri, view, loadedImage, "");
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load is reported as code 2, with no bitmap and an empty message.
        if (listener != null)
            listener.onLoadingComplete(2, imageUri, view, null, "");
    }
}
