/*
 * Checks under the app's test runner that the money, mask and date helpers give the strings the
 * screens show, with amounts from the wire in fen turned into yuan first.
 */
package com.solrefen.util;

import static org.junit.Assert.assertEquals;

import host.AppRunner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The formats the wallet's screens show: amounts in yuan from the wire's fen, masks, dates. */
@RunWith(AppRunner.class)
public class FormatsTest {

	@Test
	public void formatsTheScreensShow() {
		// 1258800 fen / 100 = 12588.0 yuan, printed with two decimals.
		assertEquals("12588.00", NumberMode.fomatMoney(Double.valueOf("1258800") / 100));
		// 29 * 100 / 10000 = 0.29.
		assertEquals("0.29", NumberMode.fomatMoney(Double.valueOf("29") * 100 / 10000));
		assertEquals("1234.50", NumberMode.fomatMoney(NumberMode.transFenToYuan("123450")));
		assertEquals("138****0001", ToolsUtil.shieldMobileNO("13800000001"));
		assertEquals("6222 **** **** 0001", ToolsUtil.formatCard("6222000000000001"));
		assertEquals("2024-03-01 09:30:00", ToolsUtil.formatDate("20240301" + "093000"));
		Map<String, String> february = ToolsUtil.getDayOfSelMonth("2024-02");
		assertEquals("20240201", february.get("startDate"));
		// 2024 is a leap year, so February ends on the 29th.
		assertEquals("20240229", february.get("endDate"));
	}
}
