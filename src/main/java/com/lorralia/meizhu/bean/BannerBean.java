/*
 * Holds four values, and it has neither setters nor a constructor that takes them, so the fields
 * are filled only reflectively when a reply is read.
 */
package com.lorralia.meizhu.bean;

/**
 * A banner of the home tab (getBanner list entry, and the getBannerDetails reply).
 */
public class BannerBean {
    private int id;
    private String name;
    private String imageUrl;
    private String htmlUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
