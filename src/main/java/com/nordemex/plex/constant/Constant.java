/*
 * Shared constants for frame timing, gem costs, unit limits, battle, skill and AI pattern codes,
 * battle results and unit directions, all read as static fields by name. Most are final ints. The
 * five float sizes are not final, so a change made to one at run time is seen by every later
 * reader.
 */
package com.nordemex.plex.constant;

/**
 * BATTLE_DAMAGE_DRAW_CNT is derived from FRAME_RATE in int arithmetic: 25 * 4 = 100, then 100 / 5
 * = 20, so changing FRAME_RATE changes it too. The battle start steps use 1, 5 and 3, so their
 * numeric order differs from the order they are declared in.
 */
public class Constant {

	/** FRAME_RATE */
	public static final int FRAME_RATE = 25;
	/** DEAD_FRAME */
	public static final int DEAD_FRAME = 40;
	/** BATTLE_DAMAGE_DRAW_CNT */
	public static final int BATTLE_DAMAGE_DRAW_CNT = FRAME_RATE * 4 / 5;
	/** ユニット召喚ジェム */
	public static final int UNIT_SUMMON_GEM = 30;
	/** AD_AUTO_COUNT */
	public static final int AD_AUTO_COUNT = 6;
	/** AUTO_GEM */
	public static final int AUTO_GEM = 50;
	/** ユニットマスター上限 */
	public static final int UNIT_MASTER_LIMIT = 1000;
	/** ユニットマスター加算値 */
	public static final int UNIT_MASTER_VAL = 50;
	/** ユニット絆レベル */
	public static final int UNIT_BOND_LV = 50;
	/** A技レベルアップ必要素材数 */
	public static final int UNIT_A_SKILL_LVUP_KO = 15;
	/** A技最大Lv */
	public static final int UNIT_A_SKILL_MAX_LV = 9;
	/** バトルタイプ */
	public static final int BATTLE_TYPE_NORMAL = 1;
	/** バトルタイプ */
	public static final int BATTLE_TYPE_FIGHT = 2;
	/** バトルタイプ */
	public static final int BATTLE_TYPE_DUNGEON = 3;
	/** マップ拡大量 */
	public static float MAP_PINCH_SIZE = 0.005f;
	/** マップ移動量 */
	public static float MAP_SCALE_SIZE = 0.005f;
	/** ユニットサイズX */
	public static float UNIT_SIZE_X = 0.36f;
	/** ユニットサイズY */
	public static float UNIT_SIZE_Y = 0.27f;
	/** 範囲サイズ */
	public static float LINE_SIZE = 0.22f;
	/** デバフID基準値 */
	public static final int DEBUFF_ID_BASE = 10000;
	/** スキルタイプ */
	public static final int SKILL_TYPE_BATTLE = 1;
	/** スキルタイプ */
	public static final int SKILL_TYPE_SUPPORT = 2;
	/** スキルタイプ */
	public static final int SKILL_TYPE_PASSIVE = 3;
	/** CONNECT_TIMEOUT */
	public static final int CONNECT_TIMEOUT = 5000;
	/** 敵AIパターン */
	public static final int ENEMY_AI_PTN_HP_RECOVERY = 99;
	/** 敵AIパターン */
	public static final int ENEMY_AI_PTN_HP_2_RECOVERY = 98;
	/** 敵AIパターン */
	public static final int ENEMY_AI_PTN_WAIT = 1;
	/** 敵AIパターン */
	public static final int ENEMY_AI_PTN_NORMAL = 2;
	/** 敵AIパターン */
	public static final int ENEMY_AI_PTN_ATK_POINT = 3;
	/** 敵AIパターン */
	public static final int ENEMY_AI_PTN_ATK_POINT_SECOND = 4;
	/** バトル開始ステップ */
	public static final int BATTLE_MAP_PART = 1;
	/** バトル開始ステップ */
	public static final int BATTLE_OBJECT_PART = 5;
	/** バトル開始ステップ */
	public static final int BATTLE_BATTLE_PART = 3;
	/** バトル結果 */
	public static final int BATTLE_RESULT_WIN = 0;
	/** バトル結果 */
	public static final int BATTLE_RESULT_LOSE = 1;
	/** バトル結果 */
	public static final int BATTLE_RESULT_DRAW = 2;
	/** ユニット方向 */
	public static final int DI_DOWN = 1;
	/** ユニット方向 */
	public static final int DI_RIGHT = 2;
	/** ユニット方向 */
	public static final int DI_TOP = 3;
	/** ユニット方向 */
	public static final int DI_LEFT = 4;
	/** DBバージョン */
	public static final int DATABASE_VERSION = 1;
}
