package com.fenvoza.framework.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void emptyIsOnlyNullOrZeroLength() {
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertFalse(StringUtil.isEmpty(" "));
		assertFalse(StringUtil.isEmpty("{\"_FENVOZA_STATUS\":\"OK\"}"));
	}

	@Test
	public void nullAlsoCoversBlankText() {
		assertTrue(StringUtil.isNull(null));
		assertTrue(StringUtil.isNull(""));
		assertTrue(StringUtil.isNull(" \t\n"));
		assertFalse(StringUtil.isNull(" a "));
		assertFalse(StringUtil.isNull("####"));

		assertFalse(StringUtil.isNotNull(null));
		assertFalse(StringUtil.isNotNull("  "));
		assertTrue(StringUtil.isNotNull("x"));
	}
}
