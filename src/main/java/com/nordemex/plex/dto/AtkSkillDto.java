package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * 攻撃スキルDTO
 */
public class AtkSkillDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 名前 */
	public String name;
	/** SP */
	public int sp;
	/** 種別（1:物理 2:魔法） */
	public int type;
	/** 攻撃力 */
	public int atk;
	/** ヒット数 */
	public int hitCnt;
	/** 属性 */
	public int attr;
	/** 射程 */
	public int from;
	public int to;
	/** 攻撃アップ */
	public int atkUp;
	/** レベル */
	public int lv;
}
