package com.gallalin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallalin.constants.Constants;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.security.DESede;

import org.junit.Test;

import java.util.HashMap;

/** Rules of Common, DateUtil and DESede that the jobs rest on; no Android needed. */
public class CommonRulesTest {

	@Test
	public void identityNumbersAreCheckedByTheirCheckDigitAndBirthDate() throws Exception {
		assertTrue(Common.isRightIdentityNum("11010519491231002X"));
		assertTrue(Common.isRightIdentityNum("330103199001011230"));
		assertFalse(Common.isRightIdentityNum("330103199001011231")); // wrong check digit
		assertFalse(Common.isRightIdentityNum("33010319900230123X")); // 30 February, check digit right
		// every customer on record passes it (the forgotten-password step checks his ID first)
		for (com.google.gson.JsonElement c : com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/data/bank.json")), "UTF-8")).getAsJsonObject().getAsJsonArray("customers")) {
			assertTrue(c.toString(), Common.isRightIdentityNum(c.getAsJsonObject().get("certNo").getAsString()));
		}
	}

	@Test
	public void amountsAsTheTransferScreensCheckAndShowThem() {
		assertEquals("1,234,567.50", Common.amountFormat("1234567.5"));
		assertEquals("100.00", Common.CheckAmount("100"));
		assertNull(Common.CheckAmount("12.345"));
		assertNull(Common.CheckAmount("-5"));
		// the balance shown with separators against the amount typed
		assertEquals(-1, Common.compareAmount("52,000.00", "60000"));
		// the transaction query allows 100 days
		assertEquals(100, DateUtil.getdays("20240101", "20240410"));
	}

	@Test
	public void onlyAClosedAnswerStopsTheScreenThatChecksAnyAnswer() {
		// screens run checkBusinessOpen on their own transaction's answer too (e.g. a balance)
		assertTrue(Common.checkBusinessOpen(answer("0"), null, null));
		assertTrue(Common.checkBusinessOpenNotGoBack(answer("EBMB0041"), null, null));
	}

	@Test
	public void valuesKeptOnThePhoneComeBackUnderTheLocalKey() throws Exception {
		byte[] name = "zhangsan".getBytes("UTF-8");
		assertArrayEquals(name, DESede.decrypt(DESede.encrypt(name, Constants.dataKey), Constants.dataKey));
	}

	private static ResponseBaseInfo answer(String ec) {
		ResponseBaseInfo r = new ResponseBaseInfo();
		r.map = new HashMap<String, String>();
		r.map.put("ec", ec);
		return r;
	}
}
