package com.nordemex.plex.util;

import android.content.Context;
import android.media.SoundPool;

import com.nordemex.plex.R;
import com.nordemex.plex.dao.CommonDao;
import com.nordemex.plex.dao.entity.MBattleSkillDao;
import com.nordemex.plex.dao.entity.MPassiveSkillDao;
import com.nordemex.plex.dao.entity.MSupportSkillDao;
import com.nordemex.plex.dao.entity.MUnitMatchDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;

import java.util.HashMap;

/**
 * Loads the user and the master data that the game reads through Global, and the sound effects.
 */
public class CacheUtil {

	/**
	 * キャッシュ設定: the user, then the skill masters by id and the unit matches. Nothing while the
	 * tables do not exist yet (before the first create_get), so the sounds after it still load.
	 *
	 * @param context
	 */
	public static void setCache(Context context) {
		if (!new CommonDao(context).existsTable(null, "T_USER")) {
			return;
		}
		setUser(context);

		HashMap<Integer, MBattleSkillDto> battleSkillMap = new HashMap<Integer, MBattleSkillDto>();
		for (MBattleSkillDto dto : new MBattleSkillDao(context).selectAll(null)) {
			battleSkillMap.put(dto.battleSkillId, dto);
		}
		Global.mBattleSkillDtoMap = battleSkillMap;

		HashMap<Integer, MSupportSkillDto> supportSkillMap = new HashMap<Integer, MSupportSkillDto>();
		for (MSupportSkillDto dto : new MSupportSkillDao(context).selectAll(null)) {
			supportSkillMap.put(dto.supportSkillId, dto);
		}
		Global.mSupportSkillDtoMap = supportSkillMap;

		HashMap<Integer, MPassiveSkillDto> passiveSkillMap = new HashMap<Integer, MPassiveSkillDto>();
		for (MPassiveSkillDto dto : new MPassiveSkillDao(context).selectAll(null)) {
			passiveSkillMap.put(dto.passiveSkillId, dto);
		}
		Global.mPassiveSkillDtoMap = passiveSkillMap;

		Global.mUnitMatchDtoList = new MUnitMatchDao(context).selectAll(null);
	}

	/**
	 * ユーザー再取得 (null when there is no user yet)
	 *
	 * @param context
	 */
	public static void setUser(Context context) {
		Global.tUserDto = new TUserDao(context).select(null);
	}

	/**
	 * 効果音読込: the button sound as SoundUtil.SE_BUTTON, and one battle sound for every battle
	 * effect number the battle plays (2 death, 13 hit, 24 jump).
	 *
	 * @param context
	 */
	public static void setSoundCache(Context context) {
		SoundPool soundPool = new SoundPool.Builder().setMaxStreams(5).build();
		HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
		soundMap.put(SoundUtil.SE_BUTTON, soundPool.load(context, R.raw.se_button, 1));
		int battleSound = soundPool.load(context, R.raw.se_battle, 1);
		soundMap.put(2, battleSound);
		soundMap.put(13, battleSound);
		soundMap.put(24, battleSound);
		Global.soundPool = soundPool;
		Global.soundMap = soundMap;
	}

	/**
	 * キャッシュクリア: the user and the master data (the data has left this device).
	 */
	public static void setCacheClear() {
		Global.tUserDto = null;
		Global.mBattleSkillDtoMap = null;
		Global.mSupportSkillDtoMap = null;
		Global.mPassiveSkillDtoMap = null;
		Global.mUnitMatchDtoList = null;
	}
}
