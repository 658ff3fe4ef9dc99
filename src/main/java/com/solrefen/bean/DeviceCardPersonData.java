/*
 * Plain data holder for a device card's personal data: card number, validity, card serial,
 * application id and application version, all as strings, plus a map of DGI groups. Every accessor
 * stores or returns the field as given, with no checks or conversion.
 */
package com.solrefen.bean;

import java.util.HashMap;

public class DeviceCardPersonData {
    private String deviceCardNo;
    private String deviceCardValidity;
    /**
     * Maps string keys to string values; the getter hands back this same map object, so changes
     * through it show up here.
     */
    private HashMap<String, String> dgiGroups;
    private String cardSn;
    private String cardAppId;
    private String cardAppVer;

    public String getDeviceCardNo() {
        return deviceCardNo;
    }

    public void setDeviceCardNo(String deviceCardNo) {
        this.deviceCardNo = deviceCardNo;
    }

    public String getDeviceCardValidity() {
        return deviceCardValidity;
    }

    public void setDeviceCardValidity(String deviceCardValidity) {
        this.deviceCardValidity = deviceCardValidity;
    }

    public HashMap<String, String> getDgiGroups() {
        return dgiGroups;
    }

    public void setDgiGroups(HashMap<String, String> dgiGroups) {
        this.dgiGroups = dgiGroups;
    }

    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public String getCardAppId() {
        return cardAppId;
    }

    public void setCardAppId(String cardAppId) {
        this.cardAppId = cardAppId;
    }

    public String getCardAppVer() {
        return cardAppVer;
    }

    public void setCardAppVer(String cardAppVer) {
        this.cardAppVer = cardAppVer;
    }


}
