/*
 * Holds one record of nine String fields as a plain mutable bean: each setter stores its argument
 * unchanged, null included, and each getter returns the value last set. Merchant keeps a list of
 * these records in actvTypeList.
 */
package com.solrefen.entity;

public class Activity {

    private String actvId;
    private String actvName;
    private String actvTypeId;
    private String actvTypeName;
    /**
     * actvPicId and actvPicPath are set separately, and nothing here keeps the path matched to the
     * id.
     */
    private String actvPicId;
    private String actvPicPath;
    /**
     * Stored as text with no parsing or checking, so what its values mean is left to the callers.
     */
    private String taken;
    /**
     * beginDate and endDate are plain Strings. No format is checked and nothing makes beginDate
     * come before endDate, so comparing them needs callers to agree on a format.
     */
    private String beginDate;
    private String endDate;

    public String getActvId() {
        return actvId;
    }

    public void setActvId(String actvId) {
        this.actvId = actvId;
    }

    public String getActvName() {
        return actvName;
    }

    public void setActvName(String actvName) {
        this.actvName = actvName;
    }

    public String getActvTypeId() {
        return actvTypeId;
    }

    public void setActvTypeId(String actvTypeId) {
        this.actvTypeId = actvTypeId;
    }

    public String getActvTypeName() {
        return actvTypeName;
    }

    public void setActvTypeName(String actvTypeName) {
        this.actvTypeName = actvTypeName;
    }

    public String getActvPicId() {
        return actvPicId;
    }

    public void setActvPicId(String actvPicId) {
        this.actvPicId = actvPicId;
    }

    public String getActvPicPath() {
        return actvPicPath;
    }

    public void setActvPicPath(String actvPicPath) {
        this.actvPicPath = actvPicPath;
    }

    public String getTaken() {
        return taken;
    }

    public void setTaken(String taken) {
        this.taken = taken;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
