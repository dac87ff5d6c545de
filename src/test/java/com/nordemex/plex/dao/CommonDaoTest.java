/*
 * Checks CommonDao.existsTable, first against an empty database and then against one holding
 * T_WORLD_SHOP and an index on it named T_WORLD.
 */
package com.nordemex.plex.dao;

import android.content.Context;

import com.nordemex.plex.helper.DBConnection;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "installed" check of the title screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonDaoTest {

	/** existsTable: tables only, by exact name, on its own connection or the caller's */
	@Test
	public void existsTable() {
		Context context = RuntimeEnvironment.getApplication();
		CommonDao dao = new CommonDao(context);
		// Before any table exists, the check is false.
		assertFalse(dao.existsTable(null, "T_WORLD_SHOP"));

		SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("x");
		db.execSQL("CREATE TABLE T_WORLD_SHOP (WORLD_SHOP_ID INTEGER PRIMARY KEY)");
		db.execSQL("CREATE INDEX T_WORLD ON T_WORLD_SHOP (WORLD_SHOP_ID)");
		assertTrue(dao.existsTable(null, "T_WORLD_SHOP"));
		assertTrue(dao.existsTable(db, "T_WORLD_SHOP"));
		// The index T_WORLD exists, but only tables match, and the match is on the whole name, not
		// the T_WORLD prefix of T_WORLD_SHOP.
		assertFalse(dao.existsTable(db, "T_WORLD"));
	}
}
