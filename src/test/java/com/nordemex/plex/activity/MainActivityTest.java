/*
 * Drives the title screen through Host and its fake server: registering a new game, continuing
 * from a backup, a returning user, the update dialog, a restore that fails partway, and downloaded
 * SQL scripts cut at an "EOF" line. server.reply replaces an endpoint's answer, and lastParams
 * returns the last recorded parameter map, so assertSame or assertNotSame on that map shows
 * whether a request was sent again. Tests read Global.tUserDto and count rows in the app's
 * database to see what was stored.
 */
package com.nordemex.plex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dao.CommonDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The title screen's jobs, run through the program from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Robolectric's application, used for strings, preferences and the database.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** 新規: a short nickname sends nothing; a good one registers and Home opens with it (then the opening) */
	@Test
	public void newGame() throws Exception {
		Host host = new Host(false);
		host.run("wait");
		Map<String, String> versionGet = host.server.lastParams("version_get");
		Map<String, String> userUpdate = host.server.lastParams("user_update");
		// A one-letter nickname is rejected before any request is made.
		host.run("type edt_nickname T", "tap btn_register", "wait");
		assertEquals(context.getString(R.string.nickname_error), ShadowToast.getTextOfLatestToast());
		// Neither version_get nor user_update was sent again, so the recorded maps are unchanged.
		assertSame(versionGet, host.server.lastParams("version_get"));
		assertSame(userUpdate, host.server.lastParams("user_update"));

		host.run("type edt_nickname Taro", "tap btn_register", "wait");
		assertNotSame(versionGet, host.server.lastParams("version_get"));
		assertEquals("Taro", host.server.lastParams("user_update").get("name"));
		assertTrue(host.activity() instanceof OpeningActivity);
		// The opening is on top, and the Home below it was started with ARG_OPENING.
		Activity home = host.activities().get(host.activities().size() - 2);
		assertTrue(home instanceof HomeActivity);
		assertTrue(home.getIntent().getBooleanExtra("ARG_OPENING", false));
		assertEquals("Taro", ((TextView) home.findViewById(R.id.txt_header_title)).getText().toString());
		assertEquals("Taro", Global.tUserDto.name);
	}

	/** 続き: another device's backup is restored and Home opens with its user; a bad password shows ERROR */
	@Test
	public void continueRestoresBackup() throws Exception {
		Host host = new Host(false);
		PreferenceUtils.setBoolean(context, "IS_OPENING", true);
		// Registers, then opens the backup screen from settings to read the transfer code.
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait", "tap rl_setting", "tap btn_backup");
		String code = host.text("txt_code");
		String token = Global.tUserDto.token;
		// Confirming the backup deletes the local user.
		host.run("type edt_password abcd1", "type edt_confirm abcd1", "tap btn_backup", "tap btn_positive", "wait");
		assertEquals(0, count("T_USER"));

		// "ab!" fails the local check: an ERROR toast, and backup_get is never requested.
		host.run("reinstall", "wait", "tap ll_continue", "type edt_code " + code, "type edt_password ab!", "tap btn_register", "wait");
		assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
		assertNull(host.server.lastParams("backup_get"));
		// a password the server holds no backup for: nothing restored, the screen usable again
		host.run("type edt_password abcd2", "tap btn_register", "wait");
		// With no backup on the server the title stays usable and the progress dialog is gone.
		assertTrue(host.activity() instanceof MainActivity);
		assertFalse(host.dialog() instanceof ProgressDialog);

		// The right password restores the user, keeping the token and code, and the tutorial row.
		host.run("type edt_password abcd1", "tap btn_register", "wait");
		assertTrue(host.activity() instanceof HomeActivity);
		assertEquals("Taro", host.text("txt_header_title"));
		assertEquals(token, Global.tUserDto.token);
		assertEquals(code, Global.tUserDto.code);
		assertEquals(1, count("T_TUTORIAL"));
		// After the restore the server's backup is deleted by its code.
		assertEquals(code, host.server.lastParams("backup_delete").get("code"));
	}

	/** 再開: a user who left Home comes back to the title and taps the screen */
	@Test
	public void returningUserTapsToHome() throws Exception {
		Host host = new Host(false);
		PreferenceUtils.setBoolean(context, "IS_OPENING", true);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		// Goes back up to three times until no activity remains.
		for (int i = 0; i < 3 && !host.activities().isEmpty(); i++) {
			host.run("back");
		}
		assertTrue(host.activities().isEmpty());
		Map<String, String> versionGet = host.server.lastParams("version_get");

		host.run("start MainActivity", "wait");
		assertTrue(host.activity() instanceof MainActivity);
		// A tap on the title goes to Home without a fresh version_get.
		host.run("tap root", "wait");
		assertTrue(host.activity() instanceof HomeActivity);
		assertEquals("Taro", host.text("txt_header_title"));
		assertSame(versionGet, host.server.lastParams("version_get"));
	}

	/** アップデート: a newer app on the server; both buttons of the dialog leave for the store */
	@Test
	public void updateDialogLeavesForStore() throws Exception {
		Host host = new Host(false);
		host.run("wait");
		Map<String, String> userUpdate = host.server.lastParams("user_update");
		// The server is made to report a newer version before registering.
		host.run("version 39", "type edt_nickname Taro", "tap btn_register", "wait");
		assertTrue(host.dialog() instanceof ActionDialog);
		assertEquals(context.getString(R.string.action_update), host.text("txt_msg"));
		String out = host.run("tap btn_positive");
		// The positive button opens the store and closes the app.
		assertTrue(out, out.contains("market://details?id=com.nordemex.plex") && out.contains("the app has closed"));

		// A restart shows the dialog again, so the negative button is tried too.
		host.run("start MainActivity", "wait");
		assertTrue(host.dialog() instanceof ActionDialog);
		out = host.run("tap btn_negative");
		assertTrue(out, out.contains("market://details?id=com.nordemex.plex") && out.contains("the app has closed"));
		// The update dialog stops registration, so no further user_update is sent.
		assertSame(userUpdate, host.server.lastParams("user_update"));
	}

	/** 復元失敗: a bad row in the backup rolls the whole restore back */
	@Test
	public void restoreRollsBackOnBadRow() throws Exception {
		Host host = new Host(false);
		Map<String, String> tables = new LinkedHashMap<String, String>();
		// Two achievement rows with the same id make the restore fail partway.
		tables.put("t_achieve", "[{\"achieveId\":1},{\"achieveId\":1}]");
		tables.put("t_user", "{\"userId\":7,\"name\":\"Bad\",\"token\":\"t\",\"code\":\"BAD777\"}");
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", "OK");
		answer.put("result", tables);
		host.server.reply("backup_get", answer);
		host.run("wait", "tap ll_continue", "type edt_code BAD777", "type edt_password abcd1", "tap btn_register", "wait");

		assertTrue(host.activity() instanceof MainActivity);
		assertFalse(host.dialog() instanceof ProgressDialog);
		assertNull(Global.tUserDto);
		// Neither table keeps a row, and no user is loaded.
		assertEquals(0, count("T_USER") + count("T_ACHIEVE"));
		// Tables the backup does not name keep their rows.
		assertEquals(1, count("T_DUNGEON"));
		assertEquals(3, count("T_UNIT"));
		// A failed restore does not delete the server's backup.
		assertNull(host.server.lastParams("backup_delete"));
	}

	/** create_get / master_get: nothing without EOF, nothing after it */
	@Test
	public void sqlRunsUpToEof() throws Exception {
		Host host = new Host(false);
		String shop = "CREATE TABLE T_WORLD_SHOP (WORLD_SHOP_ID INTEGER PRIMARY KEY)";
		host.run("wait");
		Map<String, String> masterGet = host.server.lastParams("master_get");
		// A create script without an EOF line runs nothing, and master_get is not requested.
		host.server.reply("create_get", result(shop));
		host.run("reinstall", "wait");
		assertFalse(new CommonDao(context).existsTable(null, "T_WORLD_SHOP"));
		assertSame(masterGet, host.server.lastParams("master_get"));

		// EOF ends the script: statements before it run, the one after does not.
		host.server.reply("create_get", result(shop, "CREATE TABLE M_WORLD (WORLD_ID INTEGER PRIMARY KEY, NAME TEXT)", "EOF", "CREATE TABLE T_AFTER (X)"));
		// A master script without EOF inserts nothing, and the user_update sent carries an empty
		// name.
		host.server.reply("master_get", result("INSERT INTO M_WORLD (WORLD_ID, NAME) VALUES (1, 'A')"));
		host.run("type edt_nickname Taro", "tap btn_register", "wait");
		assertTrue(new CommonDao(context).existsTable(null, "T_WORLD_SHOP"));
		assertFalse(new CommonDao(context).existsTable(null, "T_AFTER"));
		assertEquals(0, count("M_WORLD"));
		assertEquals("", host.server.lastParams("user_update").get("name"));

		// With EOF the first insert lands, the one after it does not, and registering sends the
		// typed name.
		host.server.reply("master_get", result("INSERT INTO M_WORLD (WORLD_ID, NAME) VALUES (1, 'A')", "EOF", "INSERT INTO M_WORLD (WORLD_ID, NAME) VALUES (2, 'B')"));
		host.run("tap btn_register", "wait");
		assertEquals(1, count("M_WORLD"));
		assertEquals("Taro", host.server.lastParams("user_update").get("name"));
	}

	/**
	 * Builds a server answer with status OK and the given lines as its result list.
	 */
	private static Map<String, Object> result(String... lines) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", "OK");
		answer.put("result", Arrays.asList(lines));
		return answer;
	}

	private int count(String table) {
		// The table name is joined into the SQL, so only names the tests pass reach the query.
		Cursor cs = DBConnection.getInstance(context).getReadableDatabase("YOUR_DB_PASSWORD").rawQuery("SELECT COUNT(*) FROM " + table, null);
		cs.moveToFirst();
		int n = cs.getInt(0);
		cs.close();
		return n;
	}
}
