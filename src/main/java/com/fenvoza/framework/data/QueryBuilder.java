package com.fenvoza.framework.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A read query on health.db through SQLiteHelper. The SQL takes its values as ? parameters,
 * passed to the constructor in order.
 */
public class QueryBuilder {
	private String sql;
	private String[] params;

	public QueryBuilder(String sql, Object... params) {
		this.sql = sql;
		this.params = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			this.params[i] = params[i] == null ? null : params[i].toString();
		}
	}

	public DataTable executeDataTable() {
		SQLiteDatabase db = SQLiteHelper.getInstance().getDatabase(false);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, params);
			DataTable dt = new DataTable();
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				DataRow row = new DataRow();
				for (int i = 0; i < names.length; i++) {
					row.insertColumn(names[i], cursor.isNull(i) ? null : cursor.getString(i));
				}
				dt.insertRow(row);
			}
			return dt;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * The first column of the first row as text, or null when there is no row or the value is null.
	 */
	public String executeString() {
		SQLiteDatabase db = SQLiteHelper.getInstance().getDatabase(false);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, params);
			return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * The first value as an int; 0 when there is no row or the value is null.
	 */
	public int executeInt() {
		String value = executeString();
		return value == null ? 0 : Integer.parseInt(value);
	}
}
