/*
 * Sets up the app database file before each test. It unpacks R.raw.health into
 * Constant.APP_DB_PATH, checks schema version 2 and inserts known rows. The tests then read those
 * rows back through QueryBuilder, given only SQL and arguments, as an int, a DataTable and a
 * single string.
 */
package com.fenvoza.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.healthcommunication.R;
import com.fenvoza.healthcommunication.app.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class QueryBuilderTest {

	/**
	 * Unpacks the first entry of R.raw.health to health.db, as the splash screen does, and adds
	 * one member and one system row to it.
	 */
	@Before
	public void unpackHealthDb() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new File(Constant.APP_DB_PATH).mkdirs();
		File db = new File(Constant.APP_DB_PATH + "health.db");
		InputStream is = context.getResources().openRawResource(R.raw.health);
		ZipInputStream zip = new ZipInputStream(is);
		// Only the first zip entry is copied; any later entries are ignored.
		zip.getNextEntry();
		FileOutputStream out = new FileOutputStream(db);
		byte[] buffer = new byte[8 * 1024];
		int count;
		while ((count = zip.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.close();
		zip.close();

		SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Fails early if the packed database's version changes.
		assertEquals(2, sqlite.getVersion());
		// BranchInnercode is null here, and readsTheMemberTableAsTheSplashDoes expects it back as
		// "".
		sqlite.execSQL("insert into ZCMmeber (SiteID, UserName, RealName, Email, Mobile, BranchInnercode) values (?,?,?,?,?,?)",
				new Object[] { "7", "lily", "Li Li", "lily@mail.example", "13800000000", null });
		// The password text holds quotes and an always-true clause so that bindsParameters can
		// tell bound values from text pasted into the SQL.
		sqlite.execSQL("insert into zemember (username, password, prop1) values (?,?,?)",
				new Object[] { "Android", "abc' or '1'='1", "System" });
		sqlite.close();
	}

	@Test
	public void readsTheMemberTableAsTheSplashDoes() {
		assertEquals(1, new QueryBuilder("select  count(*)  from ZCMmeber").executeInt());

		DataTable dt = new QueryBuilder("select * from ZCMmeber").executeDataTable();
		assertEquals(1, dt.getRowCount());
		DataRow dr = dt.get(0);
		assertEquals("lily", dr.getString("UserName"));
		assertEquals("Li Li", dr.getString("RealName"));
		assertEquals("lily@mail.example", dr.getString("Email"));
		assertEquals("7", dr.getString("SiteID"));
		assertEquals("", dr.getString("BranchInnercode"));
	}

	@Test
	public void bindsParameters() {
		// Matching both bound values returns that stored text unchanged.
		assertEquals("abc' or '1'='1", new QueryBuilder("select password from zemember where username=? and prop1=?", "Android", "System").executeString());
		// A quote-laden argument is compared as plain data, matches no row, and the query gives
		// null.
		assertNull(new QueryBuilder("select password from zemember where username=? and prop1=?", "Android", "x' or '1'='1").executeString());
		assertEquals(0, new QueryBuilder("select count(*) from ZCMmeber where UserName=?", "nobody").executeInt());
		// An int argument of 8 finds no row whose SiteID is "7".
		assertEquals(0, new QueryBuilder("select * from ZCMmeber where SiteID=?", 8).executeDataTable().getRowCount());
	}
}
