package com.gallalin.request;

/**
 * 请求报文参数基类
 *
 */
public class RequestBaseHeader {

}
