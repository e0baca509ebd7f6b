/*
 * Plain bean that holds four strings of an advertisement entry: source URL, materiel name, image
 * and title. It has only getters and setters, with no logic and no checks on set.
 */
package com.alretec.car.model;

public class AdvertisementInfo {

    /**
     * Each field stays null until its setter is called.
     */
    private String sourceUrl;
    private String materielName;
    private String materielImg;
    private String materielTitle;



    public String getMaterielTitle() {
        return materielTitle;
    }

    public void setMaterielTitle(String materielTitle) {
        this.materielTitle = materielTitle;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getMaterielName() {
        return materielName;
    }

    public void setMaterielName(String materielName) {
        this.materielName = materielName;
    }

    public String getMaterielImg() {
        return materielImg;
    }

    public void setMaterielImg(String materielImg) {
        this.materielImg = materielImg;
    }
}
