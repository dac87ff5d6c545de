/*
 * Carries the state of one battle session as public mutable fields: scaling and camera values,
 * world and dungeon map data, ally and enemy unit lists, turn and combo flags and counters, and
 * int handles for textures. It has no methods; other code reads and writes the fields directly,
 * e.g. UnitDetailDialog reads stageInfoDto.battleType and activeUnitDto and sets changeFlg through
 * Global.battleInfoDto.
 */
package com.nordemex.plex.dto;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.entity.MDungeonObjectDto;

import java.io.Serializable;
import java.util.List;

public class BattleInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public float adjustX = 1;
	public float adjustY = 1;
	public float adjustSizeY = 0;
	
	public float cameraX = 0;
	public float cameraY = 0;
	
	public float unitSizeX;
	public float unitSizeY;

	public int animCnt = 0;
	
	public List<WorldMapDto> worldMapDtoList;
	public List<MovePosDto> worldMovePosDtoList;
	
	public UnitDto worldUnitDto;
	
	public StageInfoDto stageInfoDto;

	public List<UnitDto> allyUnitDtoList;
	public List<UnitDto> enemyUnitDtoList;
	
	/**
	 * UnitDetailDialog reads its unitNumber once stageInfoDto has the dungeon battle type and the
	 * shown unit has an assist unit, so it needs to be non-null then.
	 */
	public UnitDto activeUnitDto;
	public UnitDto supportUnitDto;
	
	public List<UnitDto> unitList;
	
	public int selectDungeonObject;
	public List<MDungeonObjectDto> mDungeonObjectDtoList;
	public MDungeonObjectDto mDungeonObjectDto1;
	public MDungeonObjectDto mDungeonObjectDto2;
	public MDungeonObjectDto mDungeonObjectDto3;
	public MDungeonObjectDto mDungeonObjectDto4;

	public List<DungeonMapDto> dungeonMapDtoList;
	public List<SkillEffectDto> skillEffectList;
	
	public MovePosDto dungeonMovePosDto;
	
	public int worldUnitId;
	
	public boolean isNormal = false;
	
	public int backId = 1;
	
	public boolean stageStartFlg = false;
	public boolean stageStartReadyFlg = false;
	public boolean touchDownNoUnitBoxFlg;
	
	public boolean isRetry = false;
	
	/**
	 * Starts in the part given by Constant.BATTLE_MAP_PART.
	 */
	public int battlePart = Constant.BATTLE_MAP_PART;
	
	public int maxUnitNumber = 0;

	public float squareSizeX;
	public float squareSizeY;
	
	public int squareWidth = 10;
	public int squareHeight = 10;

	public boolean supportSkillRunFlg = false;
	public boolean supportSkillEffectFlg = false;
	public int supportSkillEffectFrame = 0;
	public boolean actionTurnEndFlg = false;
	public boolean turnEndFlg = false;
	public boolean fightTurnChangeFlg = false;
	public boolean enemyCommandFlg = false;
	/**
	 * Set to true by UnitDetailDialog's replace button; nothing in this class resets it.
	 */
	public boolean changeFlg = false;

	public boolean isReaction = false;
	
	public int combo = 0;

	public int comboType = 0;
	public int comboAttrType = 0;
	public int comboAttrTypeBefore = 0;
	
	public int damageTmp = 0;
	public int damageMax = 0;
	public int damageTotal = 0;

	public int texAllyAtk;
	public int texEnemyAtk;
	public int texMoveRange;
	public int texSelectRange;
	public int texAllySkill;
	public int texEnemyMove;
	
	/**
	 * Twenty-two particle texture handles follow, numbered 001 to 022.
	 */
	public int texParticle001;
	public int texParticle002;
	public int texParticle003;
	public int texParticle004;
	public int texParticle005;
	public int texParticle006;
	public int texParticle007;
	public int texParticle008;
	public int texParticle009;
	public int texParticle010;
	public int texParticle011;
	public int texParticle012;
	public int texParticle013;
	public int texParticle014;
	public int texParticle015;
	public int texParticle016;
	public int texParticle017;
	public int texParticle018;
	public int texParticle019;
	public int texParticle020;
	public int texParticle021;
	public int texParticle022;
	
	public int texBattleBack;
	public int texBattleBack01;
	public int texBattleBack02;
	public int texBattleBack03;
	public int texBattleBack04;
	public int texBattleBack05;
	public int texBattleBack06;
	public int texBattleBack07;
	
	public int texBattleBack01_2;
	
	public int texBattleParts01;

	public int texNumber01;
	public int texNumber02;
	
	public int texDungeonSquare;
	public int texDungeonParts;
	
	public int texMap;
}
