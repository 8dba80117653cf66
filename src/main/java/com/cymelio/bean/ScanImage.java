/*
 * Holds a thumbnail bitmap together with the path of its image file, and can find the video that
 * the image stands beside.
 */
package com.cymelio.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 本地照片, 或录像的同名缩略图
 */
public class ScanImage {
    private static final String[] VIDEO_SUFFIXES = {".mov", ".mp4", ".avi"};
    private String path;
    private Bitmap bitmap;

    public ScanImage(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    /**
     * Returns the full path, the same value as getPhotoPath.
     */
    public String getFileName() {
        return path;
    }

    public String getPhotoPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** 以这张图片为缩略图的录像(同文件夹同名), 没有则为null */
    public String getVideoPath() {
        // Example: /x/v1.jpg is tried as /x/v1.mov, /x/v1.mp4 and /x/v1.avi in that order, and the
        // first existing regular file wins.
        String name = path.substring(0, path.lastIndexOf('.'));
        for (String suffix : VIDEO_SUFFIXES) {
            if (new File(name + suffix).isFile()) {
                return name + suffix;
            }
        }
        return null;
    }
}
