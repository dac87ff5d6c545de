package com.nordemex.plex.view.motion;

import com.nordemex.plex.dto.UnitDto;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットモーション
 * A unit's battle animation. UnitStatusUtil loads UnitMotionNNN (NNN = unit id) by reflection.
 */
public interface UnitMotion extends Serializable {

	/** ユニット設定 */
	void setUnitDto(UnitDto unitDto);

	/** 初期化 */
	void init();

	/** 攻撃モーション（damage is dealt on the way; true once the strike is over） */
	boolean critical(GL10 gl, UnitDto targetUnitDto);

	/** 立ちモーション */
	void stand(GL10 gl, UnitDto unitDto);

	/** 援護防御モーション */
	void standAssistDef(GL10 gl, UnitDto unitDto);

	/** 死亡モーション */
	void dead(GL10 gl);

	/** フレーム加算 */
	void addFrameCnt();

	/** 攻撃終了判定 */
	boolean isAttackEnd();

	/** ダメージ発生（percent of BattleDto.damage） */
	void damage(int percent);

	/** スキップ時のフレーム設定 */
	void setSkipFrameCnt();
}
