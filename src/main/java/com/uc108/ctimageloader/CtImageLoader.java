/*
 * Wraps the Universal Image Loader singleton, configuring it in init and then sending every load
 * or display request through it. Most loaders add "@!" and a format to the URL before requesting
 * it. They report results through CtImageLoadingListener with code 0 for success, 1 for failure
 * and 2 for cancellation. A separate ImageDataOperator stores local image records keyed by user id
 * and format, and the query methods read those records. Either init overload must run before the
 * record methods, because init creates the operator.
 */
package com.uc108.ctimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.ImageDataOperator;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.listener.CtImageLoadingProgressListener;
import com.uc108.ctimageloader.listener.ImageLoaderListener;
import com.uc108.ctimageloader.model.CtImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class CtImageLoader {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static CtImageLoader instance = null;
    /**
     * Assigned only by the init overloads; the record methods dereference it without a check.
     */
    private ImageDataOperator operator;

    public static CtImageLoader getInstance() {
        if (instance == null) {
            instance = new CtImageLoader();
        }
        return instance;
    }

    /**
     * Builds a default configuration first, so if building the custom one throws, the library is
     * still initialised. The custom memory cache holds 100 * 1024 * 1024 = 104,857,600 bytes. The
     * disc cache lives under uc108/imageloader on external storage, holds 1024L * 1024 * 1024 =
     * 1,073,741,824 bytes and names its files by the URI's hash code.
     */
    public void init(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        try {
            config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new LruMemoryCache(100 * 1024 * 1024))
                    .memoryCacheSize(100 * 1024 * 1024)
                    .discCache(new LruDiscCache(new File(Environment.getExternalStorageDirectory() + "/uc108/imageloader"), new HashCodeFileNameGenerator(), 1024L * 1024 * 1024))
                    .discCacheSize(1024 * 1024 * 1024)
                    .writeDebugLogs()
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().init(config);
        operator = new ImageDataOperator(context);
    }

    /**
     * Uses the caller's configuration as given, and still creates the record operator.
     */
    public void init(Context context, ImageLoaderConfiguration config) {

        ImageLoader.getInstance().init(config);
        operator = new ImageDataOperator(context);
    }

    /**
     * 加载图片
     * @param userid
     * @param url
     * @param format
     * @param listener
     */
    public synchronized void loadImage(String userid,String url,String format,CtImageLoadingListener listener) {
        Log.d("CtImageLoader","loadImage, userid = " + userid + ",url = " + url);
        ImageLoader.getInstance().loadImage(url + "@!" + format,getOptions(),new ImageLoaderListener(userid,url,format,listener));
    }

    /**
     * 加载图片
     * @param url
     * @param height
     * @param width
     * @param listener
     */
    public synchronized void loadImage(String url,int height,int width,CtImageLoadingListener listener) {
        Log.d("CtImageLoader","loadImage, + url = " + url);
        ImageLoader.getInstance().loadImage(url, new ImageSize(width, height), getOptions(),new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                listener.onLoadingComplete(1,s,view,null,"");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                listener.onLoadingComplete(0,s,view,bitmap,"");
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                listener.onLoadingComplete(2,s,view,null,"");
            }
        });
    }

    /**
     * Same request as the four-argument overload with a null target size, plus byte progress
     * (current of total) forwarded to progresslistener.
     */
    public synchronized void loadImage(String userid,String url,String format,CtImageLoadingListener listener,CtImageLoadingProgressListener progresslistener) {
        Log.d("CtImageLoader","loadImage, userid = " + userid + ",url = " + url);
        ImageLoader.getInstance().loadImage(url + "@!" + format, null,getOptions(),new ImageLoaderListener(userid,url,format,listener),new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current,
                                         int total) {
                progresslistener.onProgressUpdate(imageUri,view,current,total);
            }
        });
    }

    /**
     * Displays into the view, passing a null callback to ImageLoaderListener.
     */
    public synchronized void loadImage(String userid,String url,String format,ImageView imageView) {
        ImageLoader.getInstance().displayImage(url + "@!" + format, imageView,getOptions(),new ImageLoaderListener(userid,url,format,null));
    }

    /**
     * The caller's listener is used unchanged, and userid is not passed anywhere.
     */
    public synchronized void loadImage(String userid,String url,String format,ImageView imageView,ImageLoaderListener listener) {
        ImageLoader.getInstance().displayImage(url + "@!" + format, imageView,getOptions(),listener);
    }

    /**
     * Displays the URI exactly as given, with no format suffix.
     */
    public synchronized void loadImage(String imageUri,ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageUri, imageView,getOptions());
    }

    /**
     * Builds new options on each call, with both memory and disk caching enabled.
     */
    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Returns false at once if the user has no records for this format or url is null. Otherwise
     * it returns true only if a record matches url exactly and its file still exists at the stored
     * path.
     */
    public synchronized  boolean isLocalImageExist(String userid,String url,String format) {
        boolean result = false;
        ArrayList<ImageData> list = operator.query(userid,format);
        if (list.size() == 0 || url == null)
            return  result;

        for (int i = 0; i < list.size(); i++) {
            ImageData data = list.get(i);
            File file = new File(data.path);
            if (data.url.equals(url) && file.exists()) {
                result = true;
                break;
            }
        }

        return  result;
    }

    /**
     * Returns the first record the operator gives for this user and format, or null when there is
     * none.
     */
    public synchronized ImageData getLocalImageData(String userid,String format) {
        Log.d("CtImageLoader","getLocalImageData, userid = " + userid );
        ImageData data = null;
        ArrayList<ImageData> list = operator.query(userid,format);
        if (list.size() != 0)
            data = list.get(0);

        return  data;
    }

    /**
     * Unlike the (url, height, width) overload, it forwards start events and passes
     * failReason.toString() as the failure message. Success and cancellation get a null message.
     */
    public synchronized void loadImageCommon(String imageUri, final CtImageSize imageSize, final CtImageLoadingListener ctImageLoadingListener)
    {
        ImageLoader.getInstance().loadImage(imageUri, imageSize.getImageSize(), getOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                ctImageLoadingListener.onLoadingStarted(s, view);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                ctImageLoadingListener.onLoadingComplete(1, s, view, null, failReason.toString());
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ctImageLoadingListener.onLoadingComplete(0, s, view, bitmap, null);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                ctImageLoadingListener.onLoadingComplete(2, s, view, null, null);
            }
        });
    }

    public void setImageData(ImageData data) {
        operator.addImageData(data);
    }

    public void deleteImageData(String userid) {
        operator.delete(userid);
    }

    /**
     * displayImage接口，允许设置option
     * @param uri
     * @param imageAware
     * @param displayImageOptions
     */
    public void displayImage(String uri, ImageView imageAware, DisplayImageOptions displayImageOptions) {
        // Exceptions from the library are printed and swallowed, so the caller gets no sign of
        // failure.
        try {
            ImageLoader.getInstance().displayImage(uri, imageAware, displayImageOptions);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * displayImage接口，允许设置option
     * @param uri
     * @param imageAware
     * @param displayImageOptions
     * @param imageLoadingListener
     */
    public void displayImage(String uri, ImageView imageAware, DisplayImageOptions displayImageOptions, ImageLoadingListener imageLoadingListener) {
        try {
            ImageLoader.getInstance().displayImage(uri, imageAware, displayImageOptions, imageLoadingListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies a local file into the disk cache under the url key, so a later load of that url can
     * be served from disk. The stream is closed in finally, and errors such as a missing file are
     * only printed.
     */
    public void setDiskCacheFile(String url, String localFilePath) {
        try {
            FileInputStream in = new FileInputStream(localFilePath);
            try {
                ImageLoader.getInstance().getDiskCache().save(url,in,null);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until the bitmap is decoded or loading ends.
     */
    public Bitmap loadImageSync(String imageUri) {
        return ImageLoader.getInstance().loadImageSync(imageUri);
    }
}
