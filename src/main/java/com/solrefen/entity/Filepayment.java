/*
 * Carries seven String fields for one payment record as a mutable bean. Each setter stores its
 * argument as given and each getter returns it. Nothing is parsed, so paymentmoney,
 * startpaymentname and endpaymentname stay text.
 */
package com.solrefen.entity;

public class Filepayment {

private String paymentzt;
private String paymentof;
private  String paymentnumber;
private  String paymentname;
private String startpaymentname;
private String endpaymentname;


public String getPaymentzt() {
    return paymentzt;
}
public void setPaymentzt(String paymentzt) {
    this.paymentzt = paymentzt;
}
public String getPaymentof() {
    return paymentof;
}
public void setPaymentof(String paymentof) {
    this.paymentof = paymentof;
}
public String getPaymentnumber() {
    return paymentnumber;
}
public void setPaymentnumber(String paymentnumber) {
    this.paymentnumber = paymentnumber;
}
public String getPaymentname() {
    return paymentname;
}
public void setPaymentname(String paymentname) {
    this.paymentname = paymentname;
}
public String getStartpaymentname() {
    return startpaymentname;
}
public void setStartpaymentname(String startpaymentname) {
    this.startpaymentname = startpaymentname;
}
public String getEndpaymentname() {
    return endpaymentname;
}
public void setEndpaymentname(String endpaymentname) {
    this.endpaymentname = endpaymentname;
}
public String getPaymentmoney() {
    return paymentmoney;
}
public void setPaymentmoney(String paymentmoney) {
    this.paymentmoney = paymentmoney;
}
/**
 * Declared after its accessors, which Java allows because a field can be used anywhere in its
 * class. Being a String, any arithmetic on the amount needs parsing by callers.
 */
private String paymentmoney;


}
