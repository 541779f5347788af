package com.fenvoza.framework.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a DataTable: named values in column order. Column names match ignoring case, as
 * they do in SQL.
 */
public class DataRow {
	private List<String> columns = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	private int indexOf(String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).equalsIgnoreCase(column)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The value of the column, or null when the row has no such column.
	 */
	public Object get(String column) {
		int i = indexOf(column);
		return i < 0 ? null : values.get(i);
	}

	/**
	 * The value as text; a null value or a missing column gives "".
	 */
	public String getString(String column) {
		Object value = get(column);
		return value == null ? "" : value.toString();
	}

	/**
	 * True when the value is null or the row has no such column.
	 */
	public boolean isNull(String column) {
		return get(column) == null;
	}

	/**
	 * Replaces the value of the column, adding the column when the row lacks it.
	 */
	public void set(String column, Object value) {
		int i = indexOf(column);
		if (i < 0) {
			columns.add(column);
			values.add(value);
		} else {
			values.set(i, value);
		}
	}

	/**
	 * Adds a column with its value; an existing column of that name takes the value instead.
	 */
	public void insertColumn(String column, Object value) {
		set(column, value);
	}
}
