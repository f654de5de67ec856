/*
 * A value read by the more-apps list, never changed after construction. ServiceLocator builds one
 * from each line of its data file, taking the title, image URL and package name in file order.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

/**
 * One of the maker's other apps in the more-apps row: its title, the address of its image and the
 * package name that its store page is opened by.
 */
public class SongItem {

    private String title;
    private String imageUrl;
    private String packageName;

    public SongItem(String title, String imageUrl, String packageName) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
