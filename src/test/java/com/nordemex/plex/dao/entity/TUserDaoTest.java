/*
 * Builds the schema from create.sql before each test, then checks TUserDao on a single user row.
 * Insert fills the fields the title screen omits with defaults, and update writes only non-null
 * fields to the row of the given userId.
 */
package com.nordemex.plex.dao.entity;

import android.content.Context;

import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * T_USER: what the title screen writes and reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class TUserDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private TUserDao dao;

	@Before
	public void setUp() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/create.sql"), "UTF-8"));
		// Runs create.sql one line per statement and stops only at a line reading EOF, so the file
		// needs that line and each statement must fit on one line.
		for (String sql = in.readLine(); !"EOF".equals(sql); sql = in.readLine()) {
			DBConnection.getInstance(context).getWritableDatabase("x").execSQL(sql);
		}
		in.close();
		dao = new TUserDao(context);
	}

	/** 新規登録: no user yet reads as null; the fields the title screen leaves out take usable defaults */
	@Test
	public void insertTakesDefaults() {
		// An empty T_USER reads back as null.
		assertNull(dao.select(null));
		TUserDto user = new TUserDto();
		user.userId = 5;
		user.name = "Taro";
		user.mstVer = 1;
		dao.insert(null, user);

		TUserDto read = dao.select(null);
		assertEquals("Taro", read.name);
		assertEquals(0, read.coin.intValue());
		assertEquals(1, read.soundFlg.intValue());
		assertEquals(1, read.actPartyNo.intValue());
		assertNotNull(read.reviewDispDate);
		// syncDate stays null until a sync writes it.
		assertNull(read.syncDate);
	}

	/** 更新: only the non-null fields are written, to the row of userId */
	@Test
	public void updateWritesOnlyNonNullFields() {
		TUserDto user = new TUserDto();
		user.userId = 5;
		user.name = "Taro";
		user.token = "tok";
		user.mstVer = 1;
		dao.insert(null, user);

		// A fixed millisecond value lets the Date read back be compared exactly.
		Date sync = new Date(1700000000000L);
		TUserDto update = new TUserDto();
		update.userId = 5;
		update.mstVer = 2;
		update.syncDate = sync;
		dao.update(null, update);
		update = new TUserDto();
		update.userId = 6;
		update.name = "Other";
		// No row has userId 6, so this update changes nothing and the name stays Taro.
		dao.update(null, update);

		TUserDto read = dao.select(null);
		assertEquals(2, read.mstVer.intValue());
		assertEquals(sync, read.syncDate);
		assertEquals("Taro", read.name);
		assertEquals("tok", read.token);
		// pushFlg keeps its insert default of 1, because no update set it.
		assertEquals(1, read.pushFlg.intValue());
	}
}
