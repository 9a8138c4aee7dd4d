/*
 * Pairs an image file path with the time it was added, in milliseconds, and can't be changed after
 * construction.
 */
package com.solvalor.imageselector.entry;

/**
 * 图片信息
 */
public class Image {
    private String path; // 图片路径
    private long time; // 添加时间（毫秒）

    public Image(String path, long time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }
}
