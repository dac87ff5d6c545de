/*
 * Plain serializable holder pairing a user id with that user's unit data string.
 */
package com.nordemex.plex.dto.entity;

import java.io.Serializable;

/**
 * T_DUNGEON_FRIEND row.
 */
public class TDungeonFriendDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユーザID */
	public Integer userId;

	/** ユニットデータ */
	public String unitData;
}
