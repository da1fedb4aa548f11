package com.uc108.ctimageloader.data;

/**
 * 用户图片记录: the address an image of a user was loaded from (url, without the "@!" format
 * suffix), its format and the local file it is cached in (path).
 */
public class ImageData {
    public String userid;
    public String url;
    public String format;
    /**
     * Absolute path of the disk cache file at the time the image loaded.
     */
    public String path;
}
