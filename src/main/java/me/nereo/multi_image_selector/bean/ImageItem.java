package me.nereo.multi_image_selector.bean;

/**
 * 图片实体类
 */
public class ImageItem {
    public String name; // 图片的名字
    public String path; // 图片的路径
    public long dateAdded; // 图片的加入时间

    public ImageItem(String name, String path, long dateAdded) {
        this.name = name;
        this.path = path;
        this.dateAdded = dateAdded;
    }

    /**
     * Items match by path ignoring case. For other types, identity
     * equality is used.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageItem other = (ImageItem) o;
            return this.path.equalsIgnoreCase(other.path);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return super.equals(o);
    }

}
