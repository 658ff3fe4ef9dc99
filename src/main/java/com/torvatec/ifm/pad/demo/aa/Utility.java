package com.torvatec.ifm.pad.demo.aa;

/**
 * 随机串工具，同钱包的Utility
 */
public class Utility extends com.solrefen.util.Utility {
}
