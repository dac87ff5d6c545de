/*
 * Holds the state of one attack exchange between an attacking unit, its target and an optional
 * chasing unit. Each side has an action state chosen by code 1, 2 or 3, and the hit, crit and
 * damage values are kept alongside it. The damage popups are split into normal hits and added
 * hits.
 */
package com.nordemex.plex.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 戦闘（1回の攻撃のやり取り）情報DTO
 */
public class BattleDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 攻撃ユニット */
	public UnitDto activeUnitDto;
	/** 対象ユニット */
	public UnitDto targetUnitDto;
	/** 追撃ユニット（なしはnull） */
	public UnitDto chaseUnitDto;

	/** 行動状態（0:準備 1:行動中 9:終了） */
	public int activeActType;
	public int targetActType;
	public int chaseActType;

	/** 追撃の位置ずらし回数 */
	public int assistChangeCnt;
	/** 追撃ユニットの防御姿勢 */
	public boolean assistDefFlg;

	/** カメラ */
	public boolean battleZomeFlg;
	public boolean battleZomeEnemyFlg;
	public boolean cameraMoveFlg;

	/** 命中率 */
	public int hit;
	/** 会心率 */
	public int crt;
	/** ダメージ */
	public int damage;
	/** ダメージ合計 */
	public int damageTotal;
	/** ダメージ表示 */
	public List<DamageDto> damageDtoList = new ArrayList<DamageDto>();
	/** 追加ヒットのダメージ表示 */
	public List<DamageDto> damageDtoAddList = new ArrayList<DamageDto>();

	/** 終了待ちフレーム */
	public int endWaitCnt;
	/** 経験値取得 */
	public boolean expFlg;
	/** 会心の一撃 */
	public boolean extremeFlg;
	public int extremeFrame;

	/**
	 * 行動状態取得（1:攻撃 2:対象 3:追撃）
	 */
	public int getActType(int actType) {
		// Any code other than 1 or 2 falls through to the chase slot, so getActType(0) returns
		// chaseActType.
		if (actType == 1) return activeActType;
		if (actType == 2) return targetActType;
		return chaseActType;
	}

	/**
	 * 行動状態設定（1:攻撃 2:対象 3:追撃）
	 */
	public void setActType(int actType, int value) {
		if (actType == 1) activeActType = value;
		else if (actType == 2) targetActType = value;
		else chaseActType = value;
	}

	/**
	 * 指定以外の行動状態設定
	 */
	public void setActTypeOther(int actType, int value) {
		// This sets every slot except the given one; setActTypeOther(2, 9) sets active and chase
		// to 9 and leaves target. A code outside 1 to 3 sets all three.
		if (actType != 1) activeActType = value;
		if (actType != 2) targetActType = value;
		if (actType != 3) chaseActType = value;
	}

	/**
	 * ダメージ初期化（攻撃ごと）
	 */
	public void initDamage() {
		// The lists are replaced with new ones rather than cleared, so a list handed out earlier
		// keeps its entries.
		damage = 0;
		damageTotal = 0;
		damageDtoList = new ArrayList<DamageDto>();
		damageDtoAddList = new ArrayList<DamageDto>();
	}
}
