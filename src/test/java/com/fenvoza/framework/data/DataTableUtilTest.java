package com.fenvoza.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTableUtilTest {

	@Test
	public void convertsTheDataArrayOfAReply() throws Exception {
		JSONObject reply = new JSONObject("{\"_FENVOZA_STATUS\":\"OK\",\"Data\":["
				+ "{\"id\":12,\"tagname\":\"孕产\",\"percentage\":null,\"cover\":{\"w\":1}},"
				+ "{\"id\":\"13\",\"tagname\":\"育儿\",\"extra\":\"x\"}]}");
		DataTable dt = DataTableUtil.jsonToDataTable(new JSONArray(reply.getString("Data")));

		assertEquals(2, dt.getRowCount());
		// Numbers come through as text, so ids compare with equals to the strings screens hold.
		assertTrue(dt.get(0, "id").equals("12"));
		assertEquals("孕产", dt.getString(0, "tagname"));
		assertEquals("育儿", dt.get(1).getString("TAGNAME"));
		assertEquals("{\"w\":1}", dt.getString(0, "cover"));
		// JSON null and a key another row lacks both read as null / "".
		assertTrue(dt.get(0).isNull("percentage"));
		assertEquals("", dt.getString(0, "percentage"));
		assertTrue(dt.get(0).isNull("extra"));
		assertFalse(dt.get(1).isNull("extra"));
		assertNull(dt.get(1, "missing"));
	}
}
