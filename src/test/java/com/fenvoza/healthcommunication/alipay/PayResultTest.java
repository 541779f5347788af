/*
 * Checks that PayResult takes the top-level resultStatus out of its braces, ignores a nested one,
 * and gives "" for null input or a missing status.
 */
package com.fenvoza.healthcommunication.alipay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void readsTheTopLevelStatusWhereverItStands() {
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={partner=\"1\";success=\"true\"}").getResultStatus());
		assertEquals("8000", new PayResult("result={resultStatus={9000}};resultStatus={8000};memo={}").getResultStatus());
		assertEquals("", new PayResult(null).getResultStatus());
		assertEquals("", new PayResult("memo={};result={}").getResultStatus());
	}
}
