package com.fenvoza.healthcommunication.alipay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void readsPaidStatus() {
		PayResult result = new PayResult("resultStatus={9000};memo={};result={partner=\"1\";success=\"true\"}");
		assertEquals("9000", result.getResultStatus());
	}

	@Test
	public void readsStatusWhereverItStands() {
		PayResult result = new PayResult("memo={用户取消};result={};resultStatus={6001}");
		assertEquals("6001", result.getResultStatus());
	}

	@Test
	public void ignoresStatusTextInsideTheResult() {
		PayResult result = new PayResult("result={resultStatus={9000}};resultStatus={8000};memo={}");
		assertEquals("8000", result.getResultStatus());
	}

	@Test
	public void missingStatusIsEmpty() {
		assertEquals("", new PayResult(null).getResultStatus());
		assertEquals("", new PayResult("memo={};result={}").getResultStatus());
	}
}
