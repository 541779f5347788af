package com.fenvoza.framework.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows of named values, as read from health.db (QueryBuilder) or from a JSON array of objects
 * (DataTableUtil). Rows are held, not copied: a row inserted into two tables is shared.
 */
public class DataTable implements Iterable<DataRow> {
	private List<DataRow> rows = new ArrayList<DataRow>();

	public int getRowCount() {
		return rows.size();
	}

	public DataRow get(int i) {
		return rows.get(i);
	}

	public DataRow getDataRow(int i) {
		return rows.get(i);
	}

	public Object get(int i, String column) {
		return rows.get(i).get(column);
	}

	public String getString(int i, String column) {
		return rows.get(i).getString(column);
	}

	public void set(int i, String column, Object value) {
		rows.get(i).set(column, value);
	}

	public void insertRow(DataRow row) {
		rows.add(row);
	}

	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
}
