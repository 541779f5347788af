package com.fenvoza.framework.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	/** Replies are checked with isEmpty; typed fields with isNull, which also counts blank text. */
	@Test
	public void emptyAndNullRules() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertFalse(StringUtil.isEmpty(" "));

		assertTrue(StringUtil.isNull(null));
		assertTrue(StringUtil.isNull(" \t\n"));
		assertFalse(StringUtil.isNull(" a "));
		assertFalse(StringUtil.isNotNull("  "));
		assertTrue(StringUtil.isNotNull("x"));
	}
}
