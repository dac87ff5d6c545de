package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MWorldShopDto;
import com.nordemex.plex.dto.entity.TWorldShopDto;

import java.io.Serializable;

/**
 * ショップDTO（購入済みはtWorldShopDtoあり）
 */
public class WorldShopDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** マスタ */
	public MWorldShopDto mWorldShopDto;
	/** 購入状態 */
	public TWorldShopDto tWorldShopDto;
}
