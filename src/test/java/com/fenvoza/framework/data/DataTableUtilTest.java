package com.fenvoza.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

	@Test
	public void selectionColumnsAndSharedRows() throws Exception {
		DataTable all = DataTableUtil.jsonToDataTable(new JSONArray("[{\"id\":\"1\"},{\"id\":\"2\"},\"skipped\"]"));
		assertEquals(2, all.getRowCount());
		for (DataRow row : all) {
			row.insertColumn("isSelect", "false");
		}
		all.set(1, "isSelect", "true");

		DataTable selected = new DataTable();
		for (DataRow row : all) {
			if ("true".equals(row.getString("isSelect"))) {
				selected.insertRow(row);
			}
		}
		assertEquals(1, selected.getRowCount());
		assertEquals("2", selected.getString(0, "id"));
		assertSame(all.getDataRow(1), selected.get(0));

		assertEquals(0, DataTableUtil.jsonToDataTable(new JSONArray()).getRowCount());
	}
}
