/*
 * Plain data holder for one long key, one int X and two image strings, each with a getter and
 * setter and no validation.
 */
package com.garbezo.cch.training.bean;

public class PVBean {
    private long imgXyMapkey;
    private int X;
    private String newImage;
    private String oriCopyImage;

    public long getImgXyMapkey() {
        return imgXyMapkey;
    }

    public void setImgXyMapkey(long imgXyMapkey) {
        this.imgXyMapkey = imgXyMapkey;
    }

    public String getNewImage() {
        return newImage;
    }

    public void setNewImage(String newImage) {
        this.newImage = newImage;
    }

    public String getOriCopyImage() {
        return oriCopyImage;
    }

    public void setOriCopyImage(String oriCopyImage) {
        this.oriCopyImage = oriCopyImage;
    }

    public int getX() {
        return X;
    }

    /**
     * The field is spelled with a capital X and the parameter with a lowercase x, so the
     * assignment reaches the field without using this.
     */
    public void setX(int x) {
        X = x;
    }
}
