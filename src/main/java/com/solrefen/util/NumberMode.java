package com.solrefen.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额格式 (amounts travel in fen, show in yuan).
 */
public class NumberMode {

	/** 元, two decimals: 1234.5 -> "1234.50" */
	public static String fomatMoney(double money) {
		return new DecimalFormat("0.00").format(money);
	}

	/** 分转元: "12345" -> 123.45 */
	public static Double transFenToYuan(String fen) {
		return new BigDecimal(fen.trim()).movePointLeft(2).doubleValue();
	}
}
