/*
 * Holds the four slots of one party as separate UnitDto fields, so code reaches each slot by name
 * rather than by index.
 */
package com.nordemex.plex.dto;

import java.io.Serializable;

/**
 * 編成DTO（1パーティ4枠）
 */
public class UnitEditDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** 枠1～4 */
	public UnitDto unitDto1;
	public UnitDto unitDto2;
	public UnitDto unitDto3;
	public UnitDto unitDto4;
}
