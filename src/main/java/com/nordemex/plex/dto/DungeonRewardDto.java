/*
 * Pairs a dungeon reward's MDungeonRewardDto with its TDungeonRewardDto and an isGet flag;
 * RewardDto holds one as dungeonRewardDto.
 */
package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MDungeonRewardDto;
import com.nordemex.plex.dto.entity.TDungeonRewardDto;

import java.io.Serializable;

public class DungeonRewardDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public MDungeonRewardDto mDungeonRewardDto;
	public TDungeonRewardDto tDungeonRewardDto;
	
	public boolean isGet;
}
