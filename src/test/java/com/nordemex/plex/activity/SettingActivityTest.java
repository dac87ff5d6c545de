/*
 * Runs the settings screen end to end. setting() registers the user Taro on a fresh Host, closes
 * each dialog shown on Home and opens settings. Each test then taps through the screen and checks
 * the result on screen, in the SQLCipher database and in the params that the host's fake server
 * recorded with lastParams. The backup tests script the server's answer with reply. dump() turns
 * every table in TABLES into sorted text rows, so a backup can be compared with a later hand-over,
 * and an empty list shows a wiped device.
 */
package com.nordemex.plex.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nordemex.plex.R;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.dialog.BackupDialog;
import com.nordemex.plex.dialog.TutorialDialog;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, the tutorial list and the backup, run through the program from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * dump() reads these tables, and backupMovesData expects each one, lowercased, as a
	 * backup_update param key. A table left out here is neither compared nor checked in the
	 * upload.
	 */
	private static final String[] TABLES = {"T_ACHIEVE", "T_EQUIP", "T_MAIL", "T_PARTY", "T_PLATE", "T_STAGE", "T_TUTORIAL", "T_UNIT", "T_UNIT_SKILL", "T_WORLD_SHOP", "T_USER", "T_DUNGEON", "T_DUNGEON_FRIEND", "T_DUNGEON_MAP", "T_DUNGEON_REWARD", "T_DUNGEON_STATUS", "T_DUNGEON_UNIT"};

	private final Context context = RuntimeEnvironment.getApplication();

	/** サウンド: the label and SOUND_FLG toggle; no button sound while it is off */
	@Test
	public void soundToggles() throws Exception {
		Host host = setting();
		// The SoundPool is shadowed so that played resources can be queried. clearPlayed() before
		// the second round means only taps made while sound is off are counted.
		ShadowSoundPool pool = shadowOf(Global.soundPool);
		assertEquals("ON", host.text("btn_sound"));
		host.run("tap btn_sound");
		assertEquals("OFF", host.text("btn_sound"));
		assertEquals(0, new TUserDao(context).select(null).soundFlg.intValue());
		pool.clearPlayed();
		// The btn_tutorial tap and the return happen while sound is OFF, so se_button must not
		// have been played. The last tap in the sequence turns sound back ON.
		host.run("tap btn_tutorial", "back", "tap btn_sound");
		assertFalse(pool.wasResourcePlayed(R.raw.se_button));
		assertEquals("ON", host.text("btn_sound"));
		assertEquals(1, new TUserDao(context).select(null).soundFlg.intValue());
		host.run("tap btn_tutorial");
		assertTrue(pool.wasResourcePlayed(R.raw.se_button));
	}

	/** プッシュ: PUSH_FLG toggles; the next sync (past 5 minutes) sends push_flg 0 */
	@Test
	public void pushIsSentAtNextSync() throws Exception {
		Host host = setting();
		// Registration already ran a user_update sync. That same map object is kept so assertSame
		// can prove that returning to Home right after the toggle sends no new sync.
		Map<String, String> sync = host.server.lastParams("user_update");
		assertEquals("1", sync.get("push_flg"));
		host.run("tap btn_push");
		assertEquals("OFF", host.text("btn_push"));
		host.run("back", "wait");
		assertEquals(0, new TUserDao(context).select(null).pushFlg.intValue());
		assertSame(sync, host.server.lastParams("user_update"));

		// six minutes later
		PreferenceUtils.setLong(context, "SYSTEM_DATE", System.currentTimeMillis() - 6 * 60 * 1000);
		host.run("tap rl_setting", "back", "wait");
		assertEquals("0", host.server.lastParams("user_update").get("push_flg"));
	}

	/** チュートリアル: 20 titles; a title opens its text and picture (none for 0); HOME returns */
	@Test
	public void tutorialList() throws Exception {
		Host host = setting();
		host.run("tap btn_tutorial");
		assertEquals(20, ((ListView) host.find("lst_main")).getCount());
		host.run("tap lst_main 0");
		assertTrue(host.dialog() instanceof TutorialDialog);
		assertEquals(context.getString(R.string.tutorial_1), host.text("txt_tutorial"));
		// The picture is checked by the resource id its drawable was created from, as read through
		// the Robolectric shadow.
		assertEquals(R.drawable.tutorial_1, shadowOf(((ImageView) host.find("img_tutorial")).getDrawable()).getCreatedFromResId());
		host.run("tap btn_close", "tap lst_main 1");
		assertEquals(context.getString(R.string.tutorial_2), host.text("txt_tutorial"));
		assertEquals(View.GONE, host.find("img_tutorial").getVisibility());
		host.run("tap btn_close", "tap btn_home");
		assertTrue(host.activity() instanceof HomeActivity);
		// HOME from the tutorial list must leave HomeActivity as the only activity.
		assertEquals(1, host.activities().size());
	}

	/** 公式: the official page goes to the browser */
	@Test
	public void officialLink() throws Exception {
		String out = setting().run("tap btn_twitter");
		assertTrue(out, out.contains("act=android.intent.action.VIEW") && out.contains("https://sns.example/official"));
	}

	/** バックアップ入力: a password out of the rule, or two that differ, is refused and nothing is sent */
	@Test
	public void backupPasswordRule() throws Exception {
		Host host = setting();
		host.run("tap btn_backup");
		// Each pair is expected to fail for one reason: 3 characters, 21 characters, a '-'
		// character, or two entries that differ. "abcd1" is accepted in the other tests, so 5
		// letters and digits pass the rule.
		String[][] bad = {{"ab1", "ab1"}, {"abcdefghij0123456789x", "abcdefghij0123456789x"}, {"abc-1", "abc-1"}, {"abcd1", "abcd2"}};
		for (String[] pw : bad) {
			host.run("type edt_password " + pw[0], "type edt_confirm " + pw[1], "tap btn_backup", "wait");
			assertEquals("Password error", ShadowToast.getTextOfLatestToast());
			// After each refusal the BackupDialog stays open, so the next pair is typed into the
			// same fields.
			assertTrue(host.dialog() instanceof BackupDialog);
		}
		// No backup_update request was recorded across all four tries.
		assertNull(host.server.lastParams("backup_update"));
	}

	/** バックアップ: every T_ table goes up as Base64 JSON; the device is wiped and the title refuses everything */
	@Test
	public void backupMovesData() throws Exception {
		Host host = setting();
		host.run("tap btn_backup");
		// The code shown in the dialog is read before confirming, because it must come back as the
		// code param.
		String code = host.text("txt_code");
		host.run("type edt_password abcd1", "type edt_confirm abcd1", "tap btn_backup");
		assertTrue(host.dialog() instanceof ActionDialog);
		// refused by the server: the progress ends, the user is told, nothing is wiped
		host.server.reply("backup_update", Collections.singletonMap("status", "NG"));
		host.run("tap btn_positive", "wait");
		assertTrue(host.dialog() instanceof ActionDialog);
		assertEquals("backup error", ShadowToast.getTextOfLatestToast());
		assertFalse(dump().isEmpty());
		// With the scripted reply set to null, the second confirm is expected to go through.
		host.server.reply("backup_update", null);
		host.run("tap btn_positive", "wait");

		Map<String, String> p = host.server.lastParams("backup_update");
		assertEquals(code, p.get("code"));
		assertEquals("abcd1", p.get("password"));
		for (String table : TABLES) {
			assertTrue(table, p.containsKey(table.toLowerCase()));
		}
		// The t_user param decodes from Base64 into UTF-8 JSON that must carry the name Taro.
		assertTrue(new String(Base64.decodeBase64(p.get("t_user")), "UTF-8").contains("\"name\":\"Taro\""));
		assertTrue(host.activity() instanceof MainActivity);
		assertEquals(1, host.activities().size());
		assertNull(Global.tUserDto);
		// After the upload, only MainActivity is left, the cached user is cleared and every table
		// in TABLES is empty.
		assertTrue(dump().isEmpty());
		String info = context.getString(R.string.backup_info);
		// Tapping the title and registering a new name both answer only with the backup_info
		// toast. ShadowToast.reset() in between makes sure the second check sees a new toast.
		host.run("tap root", "wait");
		assertEquals(info, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		host.run("tap ll_new_game", "type edt_nickname Jiro", "tap btn_register", "wait");
		assertEquals(info, ShadowToast.getTextOfLatestToast());
		// nothing of the old user is left behind the title
		host.run("back");
		assertTrue(host.activities().isEmpty());
	}

	/** 引継ぎ: back up, a fresh install continues with code and password; every T_ row comes back */
	@Test
	public void handOver() throws Exception {
		Host host = setting();
		// These edits give most tables non-default rows and delete one party row. The round trip
		// is therefore checked against more than a new user's defaults, including a removed row
		// that must stay removed.
		SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");
		db.execSQL("UPDATE T_USER SET COIN = 1234, GEM = 56, REVIEW_DISP_DATE = strftime('%Y-%m-%d 23:04:05', 'now', 'localtime')");
		db.execSQL("UPDATE T_UNIT SET LV = 7, EXP = 300 WHERE UNIT_ID = 2");
		db.execSQL("DELETE FROM T_PARTY WHERE UNIT_ID = 3");
		db.execSQL("UPDATE T_DUNGEON SET BEST_WAVE = 9, WAVE = 4, UNIT_DATA = '[{\"unitId\":1}]'");
		db.execSQL("INSERT INTO T_DUNGEON_REWARD (DUNGEON_REWARD_ID) VALUES (3)");
		db.execSQL("INSERT INTO T_DUNGEON_MAP (POS_X, POS_Y, DUNGEON_OBJECT_ID, ACTIVATE_CNT) VALUES (3, 4, 2, 1)");
		db.execSQL("INSERT INTO T_DUNGEON_UNIT VALUES (1, 5, 900, 1000, 30, 40, 200, 80, 60, 40, 95, 10, 5, 0, 1)");
		db.execSQL("INSERT INTO T_DUNGEON_FRIEND VALUES (9, '[{\"unitId\":2}]')");
		db.execSQL("INSERT INTO T_UNIT_SKILL (UNIT_ID, SKILL_ID, SKILL_TYPE, SKILL_LV) VALUES (1, 2, 1, 3)");
		db.execSQL("INSERT INTO T_MAIL (MAIL_ID, TITLE, COIN, GET_FLG) VALUES (5, 'Present', 100, 1)");
		host.run("tap btn_backup");
		String code = host.text("txt_code");
		// The snapshot is taken before the backup wipes the device.
		List<String> before = dump();
		host.run("type edt_password abcd1", "type edt_confirm abcd1", "tap btn_backup", "tap btn_positive", "wait");

		host.run("reinstall", "wait", "tap ll_continue", "type edt_code " + code, "type edt_password abcd1", "tap btn_register", "wait");
		assertTrue(host.activity() instanceof HomeActivity);
		assertEquals("Taro", host.text("txt_header_title"));
		assertEquals("1,234 G", host.text("txt_coin"));
		assertEquals("56", host.text("txt_gem"));
		// Equal sorted dumps show that every row came back, apart from the SYNC_DATE columns.
		assertEquals(before, dump());
	}

	/** 新規ゲームから設定画面まで */
	private Host setting() throws Exception {
		Host host = new Host(false);
		// IS_OPENING is set before the first wait so that registration starts without the opening.
		PreferenceUtils.setBoolean(context, "IS_OPENING", true);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		// Goes back until no dialog is open on Home, however many were shown after registration.
		while (host.dialog() != null) {
			host.run("back", "wait");
		}
		host.run("tap rl_setting");
		assertTrue(host.activity() instanceof SettingActivity);
		return host;
	}

	/** 全T_テーブルの行 (SYNC_DATE は同期ごとに変わるので除く) */
	private List<String> dump() {
		SQLiteDatabase db = DBConnection.getInstance(context).getReadableDatabase("YOUR_DB_PASSWORD");
		List<String> rows = new ArrayList<String>();
		for (String table : TABLES) {
			Cursor cs = db.rawQuery("SELECT * FROM " + table, null);
			while (cs.moveToNext()) {
				StringBuilder sb = new StringBuilder(table);
				for (int i = 0; i < cs.getColumnCount(); i++) {
					// SYNC_DATE is left out because it changes with each sync, so two dumps of the
					// same data would otherwise differ.
					if (!"SYNC_DATE".equals(cs.getColumnName(i))) {
						sb.append(' ').append(cs.getColumnName(i)).append('=').append(cs.getString(i));
					}
				}
				rows.add(sb.toString());
			}
			cs.close();
		}
		// Sorting makes the comparison independent of the order in which a table returns its rows.
		Collections.sort(rows);
		return rows;
	}
}
