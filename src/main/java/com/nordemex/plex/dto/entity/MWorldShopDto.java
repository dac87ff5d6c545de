package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * M_WORLD_SHOP row: a world-shop item, for coins or for a total of bought gems.
 */
public class MWorldShopDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ワールドショップID */
	public int worldShopId;

	/** ユニットID */
	public int unitId;

	/** 装備ID */
	public int equipId;

	/** スキルID */
	public int skillId;

	/** スキルタイプ */
	public int skillType;

	/** スキルLv */
	public int skillLv;

	/** アイテム種別 */
	public int itemType;

	/** 必要購入ジェム */
	public Integer gem;

	/** 価格コイン */
	public Integer coin;
}
