/*
 * Bundles an id, merchentName, privilege_msg and an int image as a mutable bean that can be built
 * empty or fully.
 */
package com.solrefen.entity;

/**
 *
 * 特权javabean
 *
 */
public class Privilege {

    private String id;
    private String merchentName;
    private String privilege_msg;

    private int image;

    /**
     * Leaves all three Strings null and image at 0 until setters run.
     */
    public Privilege(){

    }

    /**
     * Sets all four fields at once, taking them in the order they are declared.
     */
    public Privilege(String id,String merchentName,String privilege_msg,int image){
        this.id =id;
        this.merchentName = merchentName;
        this.privilege_msg = privilege_msg;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchentName() {
        return merchentName;
    }

    public void setMerchentName(String merchentName) {
        this.merchentName = merchentName;
    }

    public String getPrivilege_msg() {
        return privilege_msg;
    }

    public void setPrivilege_msg(String privilege_msg) {
        this.privilege_msg = privilege_msg;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
