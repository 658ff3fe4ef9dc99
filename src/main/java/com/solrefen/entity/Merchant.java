/*
 * Groups a merchant's String fields with a list of Activity objects in a mutable bean whose
 * setters store values unchanged.
 */
package com.solrefen.entity;

import java.util.List;

public class Merchant {

    /**
     * 商户id
     */
    private String mchtId;
    /**
     * 商户名称
     */
    private String mchtCnAbbr;
    /**
     * logo图标
     */
    private String logoPicNo;
    /**
     * logo路径
     */
    private String logoPicPath;
    /**
     * 距离
     */
    private String distance;
    /**
     * 优惠活动
     */
    private List<Activity> actvTypeList;

    public String getMchtId() {
        return mchtId;
    }

    public void setMchtId(String mchtId) {
        this.mchtId = mchtId;
    }

    public String getMchtCnAbbr() {
        return mchtCnAbbr;
    }

    public void setMchtCnAbbr(String mchtCnAbbr) {
        this.mchtCnAbbr = mchtCnAbbr;
    }

    public String getLogoPicNo() {
        return logoPicNo;
    }

    public void setLogoPicNo(String logoPicNo) {
        this.logoPicNo = logoPicNo;
    }

    public String getLogoPicPath() {
        return logoPicPath;
    }

    public void setLogoPicPath(String logoPicPath) {
        this.logoPicPath = logoPicPath;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns the stored list reference, which is null if setActvTypeList was never called, so
     * check it before iterating.
     */
    public List<Activity> getActvTypeList() {
        return actvTypeList;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getActvTypeList.
     */
    public void setActvTypeList(List<Activity> actvTypeList) {
        this.actvTypeList = actvTypeList;
    }
}
