package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_PARTY row: one unit in a slot (SORT 1 to 4) of a party, as main (ASSIST_FLG 0) or assist (1).
 */
public class TPartyDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** パーティ番号 */
	public Integer partyNo;

	/** ユニットID */
	public Integer unitId;

	/** スロット(1-4) */
	public Integer sort;

	/** アシストフラグ */
	public Integer assistFlg;
}
