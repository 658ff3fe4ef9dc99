/*
 * Holds four public static String arrays of fixed names, with 11, 10, 8 and 3 entries. None is
 * final, so any code can replace or edit them for every user.
 */
package com.solrefen.entity;

public class DiFang {

    public static String[] province = {"北京","上海","天津","重庆","河南","山东","四川", "湖北","广东","河北","黑龙江"};

    public static String[] cities = {"台州","郑州","杭州","苏州","广州", "常州","深圳", "漯河","荆州","扬州"};

    public static	String[] banks = {"泰隆银行","工商银行","民生银行", "建设银行","花旗银行","农业银行","上海银行","浦发银行"};

    public static String[] branchBanks = {"泰隆银行西路大桥支行","泰隆银行路桥支行","泰隆银行银座街支行"};
}
