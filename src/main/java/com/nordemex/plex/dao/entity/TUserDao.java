/*
 * Holds the single user row of T_USER. select maps the first row to a TUserDto, and insert,
 * insertBackup and update all build their values through getValues, which leaves out every null
 * field. Date fields go to and from text with DATE_FORMAT through DateUtil, so stored dates must
 * keep that pattern or they will not parse back.
 */
package com.nordemex.plex.dao.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.plex.dao.AbstractDao;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.util.DateUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Access to T_USER, which holds the one user. Dates are stored as text in DATE_FORMAT.
 */
public class TUserDao extends AbstractDao {

	/** 日時形式 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public TUserDao(Context context) {
		// The SQLCipher libraries and the shared connection are set up only when no connection
		// exists yet.
		if (null == super.con) {
			SQLiteDatabase.loadLibs(context);
			super.con = DBConnection.getInstance(context);
		}
	}

	/**
	 * TUser取得
	 *
	 * @param db
	 * @return TUserDto, or null when there is no user yet
	 */
	public TUserDto select(SQLiteDatabase db) {
		// Only the first row is mapped. With no rows, the method returns null, which callers must
		// handle before the user has been created.
		Cursor cs = query(db, "SELECT * FROM T_USER", null);

		TUserDto entity = null;
		if (cs.moveToFirst()) {
			entity = new TUserDto();
			entity.userId = getInt(cs, "USER_ID");
			entity.name = getString(cs, "NAME");
			entity.token = getString(cs, "TOKEN");
			entity.code = getString(cs, "CODE");
			entity.language = getString(cs, "LANGUAGE");
			entity.country = getString(cs, "COUNTRY");
			entity.mstVer = getInt(cs, "MST_VER");
			entity.skipValidFlg = getInt(cs, "SKIP_VALID_FLG");
			entity.soundFlg = getInt(cs, "SOUND_FLG");
			entity.pushFlg = getInt(cs, "PUSH_FLG");
			entity.speedFlg = getInt(cs, "SPEED_FLG");
			entity.skipFlg = getInt(cs, "SKIP_FLG");
			entity.coin = getInt(cs, "COIN");
			entity.gem = getInt(cs, "GEM");
			entity.buyGem = getInt(cs, "BUY_GEM");
			entity.sp = getInt(cs, "SP");
			entity.totalSp = getInt(cs, "TOTAL_SP");
			entity.totalCoin = getInt(cs, "TOTAL_COIN");
			entity.itemSummon = getInt(cs, "ITEM_SUMMON");
			entity.itemSummonRare = getInt(cs, "ITEM_SUMMON_RARE");
			entity.itemLv = getInt(cs, "ITEM_LV");
			entity.itemDrop = getInt(cs, "ITEM_DROP");
			entity.itemRare = getInt(cs, "ITEM_RARE");
			entity.itemExp = getInt(cs, "ITEM_EXP");
			entity.itemMaster = getInt(cs, "ITEM_MASTER");
			entity.fightCnt = getInt(cs, "FIGHT_CNT");
			entity.enemyCnt = getInt(cs, "ENEMY_CNT");
			entity.maxDamage = getInt(cs, "MAX_DAMAGE");
			entity.mailId = getInt(cs, "MAIL_ID");
			entity.reviewFlg = getInt(cs, "REVIEW_FLG");
			// REVIEW_DISP_DATE and SYNC_DATE are stored as text, so they are parsed with the same
			// DATE_FORMAT that getValues uses when writing them.
			entity.reviewDispDate = DateUtil.string2date(getString(cs, "REVIEW_DISP_DATE"), DATE_FORMAT);
			entity.loginDay = getInt(cs, "LOGIN_DAY");
			entity.loginCnt = getInt(cs, "LOGIN_CNT");
			entity.syncDate = DateUtil.string2date(getString(cs, "SYNC_DATE"), DATE_FORMAT);
			entity.actPartyNo = getInt(cs, "ACT_PARTY_NO");
		}
		cs.close();

		return entity;
	}

	/**
	 * TUser登録: the fields left null take the column defaults.
	 *
	 * @param db
	 * @param entity
	 */
	public void insert(SQLiteDatabase db, TUserDto entity) {
		// Because getValues leaves out null fields, a new user built with only a few fields set
		// gets the table defaults for every other column.
		insertRow(db, "T_USER", getValues(entity));
	}

	/**
	 * TUser登録(バックアップ復元): the same as insert, with every field the backup holds.
	 *
	 * @param db
	 * @param entity
	 */
	public void insertBackup(SQLiteDatabase db, TUserDto entity) {
		// Restoring from a backup needs no separate column list; the backup DTO simply has more
		// fields set.
		insert(db, entity);
	}

	/**
	 * TUser更新: only non-null fields are written, for the row of entity.userId.
	 *
	 * @param db
	 * @param entity
	 */
	public void update(SQLiteDatabase db, TUserDto entity) {
		// USER_ID is in both the values and the WHERE clause, so it is rewritten with the same
		// value. Fields left null in the DTO keep their stored values.
		updateRow(db, "T_USER", getValues(entity), "USER_ID = ?", new String[] {String.valueOf(entity.userId)});
	}

	/**
	 * The non-null fields as column values.
	 */
	private ContentValues getValues(TUserDto entity) {
		// This one builder serves both insert and update, so a new column has to be added here
		// once and then reaches both paths.
		ContentValues val = new ContentValues();
		if (null != entity.userId) {
			val.put("USER_ID", entity.userId);
		}
		if (null != entity.name) {
			val.put("NAME", entity.name);
		}
		if (null != entity.token) {
			val.put("TOKEN", entity.token);
		}
		if (null != entity.code) {
			val.put("CODE", entity.code);
		}
		if (null != entity.language) {
			val.put("LANGUAGE", entity.language);
		}
		if (null != entity.country) {
			val.put("COUNTRY", entity.country);
		}
		if (null != entity.mstVer) {
			val.put("MST_VER", entity.mstVer);
		}
		if (null != entity.skipValidFlg) {
			val.put("SKIP_VALID_FLG", entity.skipValidFlg);
		}
		if (null != entity.soundFlg) {
			val.put("SOUND_FLG", entity.soundFlg);
		}
		if (null != entity.pushFlg) {
			val.put("PUSH_FLG", entity.pushFlg);
		}
		if (null != entity.speedFlg) {
			val.put("SPEED_FLG", entity.speedFlg);
		}
		if (null != entity.skipFlg) {
			val.put("SKIP_FLG", entity.skipFlg);
		}
		if (null != entity.coin) {
			val.put("COIN", entity.coin);
		}
		if (null != entity.gem) {
			val.put("GEM", entity.gem);
		}
		if (null != entity.buyGem) {
			val.put("BUY_GEM", entity.buyGem);
		}
		if (null != entity.sp) {
			val.put("SP", entity.sp);
		}
		if (null != entity.totalSp) {
			val.put("TOTAL_SP", entity.totalSp);
		}
		if (null != entity.totalCoin) {
			val.put("TOTAL_COIN", entity.totalCoin);
		}
		if (null != entity.itemSummon) {
			val.put("ITEM_SUMMON", entity.itemSummon);
		}
		if (null != entity.itemSummonRare) {
			val.put("ITEM_SUMMON_RARE", entity.itemSummonRare);
		}
		if (null != entity.itemLv) {
			val.put("ITEM_LV", entity.itemLv);
		}
		if (null != entity.itemDrop) {
			val.put("ITEM_DROP", entity.itemDrop);
		}
		if (null != entity.itemRare) {
			val.put("ITEM_RARE", entity.itemRare);
		}
		if (null != entity.itemExp) {
			val.put("ITEM_EXP", entity.itemExp);
		}
		if (null != entity.itemMaster) {
			val.put("ITEM_MASTER", entity.itemMaster);
		}
		if (null != entity.fightCnt) {
			val.put("FIGHT_CNT", entity.fightCnt);
		}
		if (null != entity.enemyCnt) {
			val.put("ENEMY_CNT", entity.enemyCnt);
		}
		if (null != entity.maxDamage) {
			val.put("MAX_DAMAGE", entity.maxDamage);
		}
		if (null != entity.mailId) {
			val.put("MAIL_ID", entity.mailId);
		}
		if (null != entity.reviewFlg) {
			val.put("REVIEW_FLG", entity.reviewFlg);
		}
		if (null != entity.reviewDispDate) {
			// Dates are formatted with DATE_FORMAT, which gives text of the form year-month-day
			// hours:minutes:seconds that select parses back with the same pattern.
			val.put("REVIEW_DISP_DATE", DateUtil.date2string(entity.reviewDispDate, DATE_FORMAT));
		}
		if (null != entity.loginDay) {
			val.put("LOGIN_DAY", entity.loginDay);
		}
		if (null != entity.loginCnt) {
			val.put("LOGIN_CNT", entity.loginCnt);
		}
		if (null != entity.syncDate) {
			val.put("SYNC_DATE", DateUtil.date2string(entity.syncDate, DATE_FORMAT));
		}
		if (null != entity.actPartyNo) {
			val.put("ACT_PARTY_NO", entity.actPartyNo);
		}
		return val;
	}
}
