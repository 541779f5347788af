package com.fenvoza.framework.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class DataTableUtil {

	/**
	 * One row per object of the array, one column per key. Values are kept as text (numbers and
	 * nested objects or arrays by their JSON text), so they compare with equals to strings; a JSON
	 * null becomes null, which getString reads as "". Elements that are not objects are skipped.
	 */
	public static DataTable jsonToDataTable(JSONArray array) {
		DataTable dt = new DataTable();
		if (array == null) {
			return dt;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			DataRow row = new DataRow();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = obj.opt(key);
				row.insertColumn(key, value == null || value == JSONObject.NULL ? null : value.toString());
			}
			dt.insertRow(row);
		}
		return dt;
	}
}
