/*
 * Drives the home screen end to end through a Host that runs the app under Robolectric from
 * scripted commands ("wait", "type", "tap", "back"), beside a fake server that queues mails and
 * records each request's parameters. Most tests start a new game through home(), then check screen
 * text, toasts, dialogs, preferences and database rows. Returning to Home syncs with the server
 * once more than five minutes have passed since the SYSTEM_DATE preference, so resync backdates it
 * by six minutes and goes to settings and back. The tests share state with the app through
 * Global.tUserDto, the preferences and the database, and read or alter all three directly.
 */
package com.nordemex.plex.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordemex.plex.R;
import com.nordemex.plex.api.request.UserShareData;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.dialog.BonusDialog;
import com.nordemex.plex.dialog.MailDialog;
import com.nordemex.plex.dto.AdRewardDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.DateUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The home screen, run through the program from its start: header, mail, login bonus, review, video
 * reward, share, sync, the opening and the navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Preference counters that a new login day resets; setDaily and assertDaily write or check all
	 * five together.
	 */
	private static final String[] DAILY = {"DAILY_QUEST_COUNT", "DAILY_QUEST_REWARD", "DAILY_FIGHT_COUNT", "DAILY_FIGHT_REWARD", "DAILY_DUNGEON_COUNT"};

	/**
	 * Robolectric's application, used for strings, preferences and the database.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** オープニング: once after a new game, in the logo font; a tap returns to Home for good */
	@Test
	public void openingOnceAfterNewGame() throws Exception {
		Host host = new Host(false);
		// IS_OPENING is not set here, so a new game goes on to the opening screen.
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		assertTrue(host.activity() instanceof OpeningActivity);
		assertSame(Global.fontLogo, ((TextView) host.find("txt_logo")).getTypeface());
		host.run("tap root", "wait");
		assertTrue(host.activity() instanceof HomeActivity);
		// The tap records that the opening was seen, so it is not shown again.
		assertTrue(PreferenceUtils.getBoolean(context, "IS_OPENING"));
		// Closing the bonus, visiting settings and going back must land on Home again, not the
		// opening.
		host.run("tap btn_close", "tap rl_setting", "back");
		assertTrue(host.activity() instanceof HomeActivity);
		// A single activity means the opening was finished rather than left beneath Home.
		assertEquals(1, host.activities().size());
	}

	/** ヘッダーとメール: two mails arrive at the sync; each is received once, and the header follows */
	@Test
	public void headerAndMail() throws Exception {
		Host host = home();
		assertEquals("Taro", host.text("txt_header_title"));
		// A new user holds 1,000 coins, shown with a thousands separator.
		assertEquals("1,000 G", host.text("txt_coin"));
		assertEquals("0", host.text("txt_gem"));
		// The unreceived badge is hidden while no mail waits.
		assertEquals(View.GONE, host.find("txt_unget").getVisibility());

		host.server.addMail(Global.tUserDto.userId, "Present", "Coins", "coin", "500");
		host.server.addMail(Global.tUserDto.userId, "Present", "Gems", "gem", "20");
		// Queued mails reach the device only through the sync on return.
		resync(host);
		assertEquals("2", host.text("txt_unget"));
		// Row 1 is tapped twice; the latest toast is still the 500-coin grant, so the coin mail,
		// added first, sits in row 1, and a received mail grants nothing the second time.
		host.run("tap rl_mail", "tap lst_main 0", "tap lst_main 1", "tap lst_main 1");
		assertTrue(host.dialog() instanceof MailDialog);
		assertEquals(context.getString(R.string.get_item, "500 G"), ShadowToast.getTextOfLatestToast());
		host.run("tap btn_close", "tap rl_mail", "tap lst_main 0", "tap btn_close");
		assertEquals("1,500 G", host.text("txt_coin"));
		assertEquals("20", host.text("txt_gem"));
		assertEquals(View.GONE, host.find("txt_unget").getVisibility());
		// Both rows in T_MAIL are marked received.
		assertEquals("1,1", column("SELECT GET_FLG FROM T_MAIL"));

		// a received mail's row, reused for a mail with no comment, drops its info
		host.server.addMail(Global.tUserDto.userId, "Present", "", "coin", "1");
		// A third mail with an empty comment now takes row 0.
		resync(host);
		host.run("tap rl_mail");
		ListView list = (ListView) host.find("lst_main");
		// Row 1's view is built fresh, so its comment line shows.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_info).getVisibility());
		// Reusing that view for the empty-comment mail must hide the line, so the adapter has to
		// reset visibility on every reuse.
		row = list.getAdapter().getView(0, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.txt_info).getVisibility());
	}

	/** メール報酬: a unit, equipment, a plate and an item each land in their table */
	@Test
	public void mailGrantsEachKind() throws Exception {
		Host host = home();
		int userId = Global.tUserDto.userId;
		// Pairs after the title and comment name the reward, each as a key then a value.
		host.server.addMail(userId, "Unit", "u", "unit_id", "4");
		host.server.addMail(userId, "Equip", "e", "equip_id", "2");
		host.server.addMail(userId, "Plate", "p", "skill_id", "9", "skill_type", "3", "skill_lv", "2");
		host.server.addMail(userId, "Item", "i", "item_type", "7");
		resync(host);
		host.run("tap rl_mail", "tap lst_main 0", "tap lst_main 1", "tap lst_main 2", "tap lst_main 3");
		// A new user owns units 1 to 3, so the mail's unit is added as 4.
		assertEquals("1,2,3,4", column("SELECT UNIT_ID FROM T_UNIT ORDER BY UNIT_ID"));
		assertEquals("2", column("SELECT EQUIP_ID FROM T_EQUIP"));
		assertEquals("9/3/2", column("SELECT SKILL_ID || '/' || SKILL_TYPE || '/' || SKILL_LV FROM T_PLATE"));
		// item_type 7 raises the itemSummon count by one.
		assertEquals(1, user().itemSummon.intValue());
		assertEquals("1,1,1,1", column("SELECT GET_FLG FROM T_MAIL"));
	}

	/** ログインボーナス: a new day grants its bonus and resets the daily counts; the same day does neither */
	@Test
	public void loginBonusOncePerDay() throws Exception {
		Host host = new Host(false);
		// With the opening marked seen, the bonus dialog appears straight over Home.
		PreferenceUtils.setBoolean(context, "IS_OPENING", true);
		// Counts set before registering must be cleared by the first login.
		setDaily(5);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		assertTrue(host.dialog() instanceof BonusDialog);
		assertEquals(context.getString(R.string.get_item, "1000 G"), host.text("txt_msg"));
		String today = DateUtil.date2string(new Date(), "yyyyMMdd");
		TUserDto user = user();
		assertEquals(1000, user.coin.intValue());
		assertEquals(1, user.loginCnt.intValue());
		assertEquals(today, user.loginDay.toString());
		assertDaily(0);

		host.run("tap btn_close");
		// On the same day the counts set to 3 survive a sync, and no bonus dialog appears.
		setDaily(3);
		resync(host);
		assertNull(host.dialog());
		assertDaily(3);

		// the next day: day 2's 5 gems
		sql("UPDATE T_USER SET LOGIN_DAY = 20000101");
		resync(host);
		assertTrue(host.dialog() instanceof BonusDialog);
		host.run("tap btn_close");
		assertEquals("5", host.text("txt_gem"));
		assertEquals(2, user().loginCnt.intValue());
		assertDaily(0);

		// every bonus taken: no dialog, but the day still resets
		sql("UPDATE T_USER SET LOGIN_DAY = 20000101, LOGIN_CNT = 7");
		setDaily(3);
		resync(host);
		assertNull(host.dialog());
		assertEquals(today, user().loginDay.toString());
		assertEquals(7, user().loginCnt.intValue());
		assertDaily(0);
	}

	/** レビュー: two days after the last showing; OK gives 30 gems and opens the store, and it never shows again */
	@Test
	public void reviewOnce() throws Exception {
		Host host = home();
		// A REVIEW_DISP_DATE two days back makes the next sync show the review prompt.
		sql("UPDATE T_USER SET REVIEW_DISP_DATE = datetime('now', 'localtime', '-2 days')");
		resync(host);
		assertTrue(host.dialog() instanceof ActionDialog);
		assertEquals(context.getString(R.string.review_confirm), host.text("txt_msg"));
		// run returns a log of what the taps caused, here searched for the store intent.
		String out = host.run("tap btn_positive");
		assertTrue(out, out.contains("market://details?id=com.nordemex.plex"));
		assertEquals("30", host.text("txt_gem"));
		assertEquals(1, user().reviewFlg.intValue());
		// Once reviewFlg is set, even three days later the prompt does not return.
		sql("UPDATE T_USER SET REVIEW_DISP_DATE = datetime('now', 'localtime', '-3 days')");
		resync(host);
		assertNull(host.dialog());
	}

	/** 動画報酬: the ad plays through; the offered daily reward is written and told; then the minimum wait */
	@Test
	public void videoReward() throws Exception {
		Host host = home();
		TUserDto before = user();
		String out = host.run("tap rl_video", "wait");
		TUserDto after = user();
		// The daily reward is not known in advance, so it is inferred from which user field grew,
		// checked as summon, master and rare items, then the gem difference.
		String got = after.itemSummon > before.itemSummon ? context.getString(R.string.item_type_7)
				: after.itemMaster > before.itemMaster ? context.getString(R.string.item_type_13)
				: after.itemRare > before.itemRare ? context.getString(R.string.item_type_11)
				: (after.gem - before.gem) + " " + context.getString(R.string.gem);
		assertTrue(out, out.contains("toast: " + context.getString(R.string.get_item, got)));
		// A gem reward must have raised the gems by more than zero.
		assertFalse(got.startsWith("0 "));
		// After the reward a three-minute countdown shows and the button is disabled.
		assertEquals("0:03:00", host.text("txt_video"));
		assertFalse(host.find("rl_video").isEnabled());
	}

	/** 動画報酬の提供: daily ones all taken gives an hourly one (coin by stage); all taken gives the long wait */
	@Test
	public void videoOffers() throws Exception {
		Host host = home();
		AdRewardDto dto = AdRewardDto.newInstance(context);
		// Every listed daily and hourly flag is set except the first hourly coin, which stays on
		// offer.
		dto.isDailyItemSummon = dto.isDailyItemMaster = dto.isDailyItemRare = dto.isDailyGem1 = dto.isDailyGem2 = true;
		dto.isHourSp1 = dto.isHourSp2 = dto.isHourCoin2 = dto.isHourItemDrop = dto.isHourItemExp = dto.isHourItemLv1 = dto.isHourItemLv2 = true;
		dto.save(context);
		// Visiting settings and coming back reloads the saved offers into the label.
		host.run("tap rl_setting", "back");
		assertEquals(context.getString(R.string.present), host.text("txt_video"));
		host.run("tap rl_video");
		// The coin gained over the starting 1,000 must fall between 1005 and 1105.
		int coin = user().coin - 1000;
		assertTrue("" + coin, 1005 <= coin && coin <= 1105);
		assertEquals(context.getString(R.string.get_item, coin + " G"), ShadowToast.getTextOfLatestToast());

		// A fresh instance reads back the saved flags, now with the coin offer taken too.
		dto = AdRewardDto.newInstance(context);
		dto.hourNextDateTime = 0;
		dto.save(context);
		host.run("tap rl_setting", "back");
		// With every offer taken and no next hourly time, the long wait is shown.
		assertEquals("1:30:00", host.text("txt_video"));
	}

	/** シェア: the party goes up as Base64 JSON and the tweet carries the answer; no party, the general text */
	@Test
	public void share() throws Exception {
		Host host = home();
		String out = host.run("tap rl_twitter", "wait");
		// The share request's data parameter is Base64 of UTF-8 JSON and is decoded here to check
		// its fields.
		String json = new String(Base64.decodeBase64(host.server.lastParams("user_share_insert").get("data")), "UTF-8");
		UserShareData data = new Gson().fromJson(json, UserShareData.class);
		assertEquals(Global.tUserDto.token, data.token);
		// A new user's party holds units 1, 2 and 3.
		assertEquals("1,2,3", data.mainUnitId1 + "," + data.mainUnitId2 + "," + data.mainUnitId3);
		// The total power is the sum of the three members' power.
		assertEquals(data.mainUnitPow1 + data.mainUnitPow2 + data.mainUnitPow3, data.power);
		// The send intent must carry the share_3 text filled with the power and the share address
		// from the server's answer.
		assertTrue(out, out.contains("act=android.intent.action.SEND") && out.contains(context.getString(R.string.share_3, "POWER " + data.power, "https://share.example/1")));

		// With no party rows the share falls back to the general share_2 text.
		sql("DELETE FROM T_PARTY");
		out = host.run("tap rl_twitter", "wait");
		assertTrue(out, out.contains("android.intent.extra.TEXT=" + context.getString(R.string.share_2)));
	}

	/** 同期: past 5 minutes the counters go up; the mails' gems and SP, MAIL_ID and SYNC_DATE are kept */
	@Test
	public void syncOnResume() throws Exception {
		Host host = home();
		// lastParams returns the recorded map; the same object afterwards proves no new
		// user_update was sent within five minutes.
		Map<String, String> first = host.server.lastParams("user_update");
		host.run("tap rl_setting", "back", "wait");
		assertSame(first, host.server.lastParams("user_update"));

		// A long-past SYNC_DATE forces the counters to be sent.
		sql("UPDATE T_USER SET SYNC_DATE = '2000-01-01 00:00:00'");
		host.server.addMail(Global.tUserDto.userId, "Bought", "b", "buy_gem", "100", "sp", "30");
		resync(host);
		Map<String, String> p = host.server.lastParams("user_update");
		assertEquals(Global.tUserDto.token, p.get("token"));
		assertEquals("1000", p.get("coin"));
		assertEquals("3", p.get("unit_cnt"));
		assertEquals("1", p.get("login_cnt"));
		// mail_id is 0 in the request because it is read before the new mail is handled.
		assertEquals("0", p.get("mail_id"));
		TUserDto user = user();
		// After the sync MAIL_ID has moved to the handled mail, the bought gems and SP are stored,
		// and SYNC_DATE is today.
		assertEquals(1, user.mailId.intValue());
		assertEquals(100, user.buyGem.intValue());
		assertEquals(30, user.sp.intValue());
		assertEquals(0, DateUtil.differenceDays(new Date(), user.syncDate));
	}

	/** 画面遷移: each button starts its screen; a pending fight entry and a missing dungeon row say why not */
	@Test
	public void navigation() throws Exception {
		Host host = home();
		// Buttons and the screens they open are parallel arrays matched by index.
		String[] buttons = {"rl_edit", "rl_unit", "rl_quest", "rl_item", "rl_summon", "rl_trial", "rl_fight", "ll_achieve", "rl_buy", "rl_setting"};
		Class<?>[] screens = {UnitEditActivity.class, UnitListActivity.class, QuestActivity.class, EquipActivity.class, SummonActivity.class,
				DungeonActivity.class, FightActivity.class, AchieveActivity.class, BuyActivity.class, SettingActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			host.run("tap " + buttons[i]);
			assertSame(buttons[i], screens[i], host.activity().getClass());
			// Finishing and waiting lets Home resume before the next button is tapped.
			host.activity().finish();
			host.run("wait");
			assertTrue(host.activity() instanceof HomeActivity);
		}

		// A pending fight entry blocks quests with a toast; it is cleared afterwards because
		// Global is shared between tests.
		Global.fightEntryId = "1";
		host.run("tap rl_quest");
		assertTrue(host.activity() instanceof HomeActivity);
		assertEquals(context.getString(R.string.fight_entry_info), ShadowToast.getTextOfLatestToast());
		Global.fightEntryId = null;

		// Without a T_DUNGEON row the trial does not start, and a toast explains why.
		sql("DELETE FROM T_DUNGEON");
		host.run("tap rl_trial");
		assertTrue(host.activity() instanceof HomeActivity);
		assertEquals(context.getString(R.string.trial_wait), ShadowToast.getTextOfLatestToast());
	}

	/** 新規ゲームからホームまで (オープニング済み、初日のボーナスを閉じる) */
	private Host home() throws Exception {
		Host host = new Host(false);
		// With the opening marked seen, registration goes straight to Home and the first day's
		// bonus dialog.
		PreferenceUtils.setBoolean(context, "IS_OPENING", true);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		assertTrue(host.dialog() instanceof BonusDialog);
		host.run("tap btn_close");
		return host;
	}

	/** 6分後にホームへ戻る (同期する) */
	private void resync(Host host) {
		// Six minutes back puts the last visit past the five-minute sync threshold.
		PreferenceUtils.setLong(context, "SYSTEM_DATE", System.currentTimeMillis() - 6 * 60 * 1000);
		host.run("tap rl_setting", "back", "wait");
	}

	/**
	 * Sets every daily counter to the same value.
	 */
	private void setDaily(int value) {
		for (String key : DAILY) {
			PreferenceUtils.setInt(context, key, value);
		}
	}

	/**
	 * The key is the assert message, so a failure names the counter.
	 */
	private void assertDaily(int value) {
		for (String key : DAILY) {
			assertEquals(key, value, PreferenceUtils.getInt(context, key));
		}
	}

	/**
	 * Reads the stored user row through the app's DAO.
	 */
	private TUserDto user() {
		return new TUserDao(context).select(null);
	}

	/**
	 * Runs a statement on the app's own database to set up a case.
	 */
	private void sql(String sql) {
		DBConnection.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD").execSQL(sql);
	}

	/** 一列目をカンマ区切りで */
	private String column(String sql) {
		// Joins the first column of each row with commas, giving an empty string when no row
		// matches.
		Cursor cs = DBConnection.getInstance(context).getReadableDatabase("YOUR_DB_PASSWORD").rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (cs.moveToNext()) {
			sb.append(sb.length() > 0 ? "," : "").append(cs.getString(0));
		}
		cs.close();
		return sb.toString();
	}
}
