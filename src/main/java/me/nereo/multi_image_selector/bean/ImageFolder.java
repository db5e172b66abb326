/*
 * Describes one folder of images with its cover and image list. Two folders count as equal when
 * their paths match ignoring case, so "/DCIM" equals "/dcim".
 */
package me.nereo.multi_image_selector.bean;

import java.util.List;

/**
 * 文件夹实体类
 */
public class ImageFolder {
    public String name; // 文件夹的名字
    public String path; // 文件夹的路径
    public ImageItem cover; // 文件夹的封面
    public List<ImageItem> images; // 该文件夹下图片的集合

    /**
     * 判断两个文件夹是否一致
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            // 判断文件夹的路径是否一致
            return this.path.equalsIgnoreCase(other.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        // Reached only when o is not an ImageFolder, and then equality falls back to identity.
        return super.equals(o);
    }
}
