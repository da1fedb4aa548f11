/*
 * Holds a target width and height and turns them into the image loader's ImageSize, building a new
 * one on each call.
 */
package com.uc108.ctimageloader.model;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 图片目标尺寸
 */
public class CtImageSize {
    private final int width;
    private final int height;

    public CtImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageSize getImageSize() {
        return new ImageSize(width, height);
    }
}
