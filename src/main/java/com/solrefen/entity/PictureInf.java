/*
 * Pairs a picId with a picSeq, both Strings, as a mutable bean. ShopInf holds a list of these.
 */
package com.solrefen.entity;

public class PictureInf {
    private String picId;
    private String picSeq;

    public String getPicSeq() {
        return picSeq;
    }

    public void setPicSeq(String picSeq) {
        this.picSeq = picSeq;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }
}
