/*
 * Holds four Strings (shopNm, shopAddr, shopMobl, busTp) and a list of PictureInf records as a
 * mutable bean.
 */
package com.solrefen.entity;

import java.util.List;

public class ShopInf {
    private String shopNm;
    private String shopAddr;
    private String shopMobl;
    private String busTp;
    private List<PictureInf> picList;

    public String getShopNm() {
        return shopNm;
    }

    public void setShopNm(String shopNm) {
        this.shopNm = shopNm;
    }

    public String getShopAddr() {
        return shopAddr;
    }

    public void setShopAddr(String shopAddr) {
        this.shopAddr = shopAddr;
    }

    public String getShopMobl() {
        return shopMobl;
    }

    public void setShopMobl(String shopMobl) {
        this.shopMobl = shopMobl;
    }

    public String getBusTp() {
        return busTp;
    }

    public void setBusTp(String busTp) {
        this.busTp = busTp;
    }

    /**
     * Returns the stored list reference, which is null until setPicList runs. setPicList keeps the
     * caller's list, so changes made to that list show here.
     */
    public List<PictureInf> getPicList() {
        return picList;
    }

    public void setPicList(List<PictureInf> picList) {
        this.picList = picList;
    }
}
