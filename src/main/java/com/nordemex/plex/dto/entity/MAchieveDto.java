package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_ACHIEVE row: an achievement and the status bonus it gives every owned unit.
 */
public class MAchieveDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** アチーブメントID */
	public int achieveId;

	/** 名前 */
	public String name;

	/** 説明 */
	public String comment;

	/** HP */
	public int hp;

	/** AP */
	public int ap;

	/** 物理攻撃力 */
	public int pAtk;

	/** 魔法攻撃力 */
	public int mAtk;

	/** 物理防御力 */
	public int pDef;

	/** 魔法防御力 */
	public int mDef;

	/** 命中力 */
	public int hit;

	/** 回避力 */
	public int avd;

	/** クリティカル率 */
	public int crt;
}
