package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_WORLD_SHOP row: a bought world-shop item.
 */
public class TWorldShopDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ワールドショップID */
	public Integer worldShopId;
}
