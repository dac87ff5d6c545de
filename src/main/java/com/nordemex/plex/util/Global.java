/*
 * Static fields that hold state shared by the whole app: the version and its startup check flag,
 * the shown activity and the request queue, fonts and screen metrics, the cached user and master
 * data, sound players, the fight entry and battle state with their listeners. Only isVersionGet
 * has an initial value. CacheUtil fills the user, master and sound fields and clears the user and
 * master ones again, so readers meet null before setCache and after setCacheClear.
 */
package com.nordemex.plex.util;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.android.volley.RequestQueue;
import com.nordemex.plex.activity.BaseActivity;
import com.nordemex.plex.dto.BattleDto;
import com.nordemex.plex.dto.BattleInfoDto;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;
import com.nordemex.plex.dto.entity.MUnitMatchDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.listener.CommonListener;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * アプリ全体で共有する値
 */
public class Global {

	/** アプリバージョン */
	public static String appliVer;
	/** 起動時にバージョンチェックを行うか（ホーム表示後はfalse） */
	public static boolean isVersionGet = true;

	/** 表示中のActivity */
	public static BaseActivity baseActivity;
	/** 通信キュー */
	public static RequestQueue requestQueue;

	/** フォント */
	public static Typeface fontHoso;
	/**
	 * CommonUtil applies fontSeg to numbers and fontDot to dot-style text.
	 */
	public static Typeface fontSeg;
	public static Typeface fontDot;
	public static Typeface fontLogo;

	/** 1dpのピクセル数 */
	public static float dp;
	/** 画面サイズ（未計測の間はnull） */
	public static Integer width;
	/**
	 * Like width, height stays null until the screen has been measured.
	 */
	public static Integer height;

	/** drawable名とリソースIDの対応 */
	public static Map<String, Integer> drawableMap;

	/** ユーザー */
	public static TUserDto tUserDto;

	/** マスタキャッシュ */
	public static Map<Integer, MBattleSkillDto> mBattleSkillDtoMap;
	/**
	 * Each map is keyed by its master row's skill id, as CacheUtil builds it; SkillUtil looks
	 * skills up here and gets null for an id that is not present.
	 */
	public static Map<Integer, MSupportSkillDto> mSupportSkillDtoMap;
	public static Map<Integer, MPassiveSkillDto> mPassiveSkillDtoMap;
	/**
	 * Loaded by CacheUtil from the unit match master.
	 */
	public static List<MUnitMatchDto> mUnitMatchDtoList;

	/** BGM（マップ・ホーム） */
	public static MediaPlayer mediaPlayerMap;
	/** BGM（バトル） */
	public static MediaPlayer mediaPlayer;
	/** 効果音 */
	public static SoundPool soundPool;
	/** 効果音番号とSoundPoolのIDの対応（0はボタン音） */
	public static Map<Integer, Integer> soundMap;

	/** 対戦エントリー */
	public static String fightEntryId;
	public static Date fightWaitDate;

	/** バトル */
	public static BattleInfoDto battleInfoDto;
	/**
	 * SkillUtil takes the acting unit from battleInfoDto.activeUnitDto.
	 */
	public static BattleDto battleDto;
	public static int battleSpeed;
	public static int battleSkip;
	public static int frameRate;

	/** バトルのリスナー */
	public static CommonListener dispHpListener;
	public static CommonListener dispChangeListener;
	public static CommonListener battleSkillListener;
	public static CommonListener battleSkillRemoveListener;
	public static CommonListener unitExpDialogListener;
	public static CommonListener dungeonPosTouchListener;
	public static CommonListener dispMapInfoListener;
}
