/*
 * Holds one shop entry made of an int shopimg and three Strings. The single four-argument
 * constructor sets all four, and setters can replace them.
 */
package com.solrefen.entity;

/**
 * 商家详情
 */
public class Life {
    private int shopimg;
    private String shopname;
    private String shopaction;
    private String distance;
    /**
     * There is no no-arg constructor, so every instance needs all four values up front. distance
     * is kept as the given text, not as a number.
     */
    public Life(int shopimg,String shopname,String shopaction,String distance){
        this.shopimg=shopimg;
        this.shopname=shopname;
        this.shopaction=shopaction;
        this.distance=distance;

    }

    public int getShopimg() {
        return shopimg;
    }

    public void setShopimg(int shopimg) {
        this.shopimg = shopimg;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShopaction() {
        return shopaction;
    }

    public void setShopaction(String shopaction) {
        this.shopaction = shopaction;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
