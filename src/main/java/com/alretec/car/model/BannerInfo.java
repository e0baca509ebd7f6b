package com.alretec.car.model;

/**
 * One launch banner of config 100000: the image to show and the page a tap opens.
 */
public class BannerInfo {

    /**
     * Only getters are exposed, so the values stay as they were read.
     */
    private String imgUrl;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
