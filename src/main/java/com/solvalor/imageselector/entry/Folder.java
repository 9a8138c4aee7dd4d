/*
 * Groups images under a folder name. The image list is created on the first accepted add, and null
 * images or images with an empty path are dropped.
 */
package com.solvalor.imageselector.entry;

import com.solvalor.imageselector.util.StringUtils;

import java.util.ArrayList;

/**
 * 图片选择辅助类
 */
public class Folder {
    private String name; // 文件夹的名字
    /**
     * Stays null until addImage accepts an image, unless the two-argument constructor supplied it,
     * so getImages can return null.
     */
    private ArrayList<Image> images; // 文件夹下图片的集合

    public Folder(String name) {
        this.name = name;
    }

    public Folder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void addImage(Image image) {
        if (image != null && StringUtils.isNotEmpty(image.getPath())) {
            if (images == null) {
                images = new ArrayList<Image>();
            }
            images.add(image);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name='" + name + '\'' +
                ", images=" + images +
                '}';
    }
}
