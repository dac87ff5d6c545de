package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_EQUIP row (an owned equipment, keyed by EQUIP_ID) with its three plate slots. TEquipDao.update writes only non-null fields.
 */
public class TEquipDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 装備ID */
	public Integer equipId;

	/** スキルID1 */
	public Integer skillId1;

	/** スキルタイプ1 */
	public Integer skillType1;

	/** スキルLv1 */
	public Integer lv1;

	/** スキルID2 */
	public Integer skillId2;

	/** スキルタイプ2 */
	public Integer skillType2;

	/** スキルLv2 */
	public Integer lv2;

	/** スキルID3 */
	public Integer skillId3;

	/** スキルタイプ3 */
	public Integer skillType3;

	/** スキルLv3 */
	public Integer lv3;
}
