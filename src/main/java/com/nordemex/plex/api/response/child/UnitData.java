package com.nordemex.plex.api.response.child;

import com.nordemex.plex.dto.AtkSkillDto;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;

import java.io.Serializable;
import java.util.List;

/**
 * Mutable unit state that is shared by reference. Every stat left uninitialised, including the
 * resist, atkSize and position ints, also starts at zero by the Java default. isStealth is a
 * String, not a boolean. atkSkillDto and the four skill lists stay null until assigned, so check
 * them before use. decreaseAp is the only float and may hold fractions.
 */
public class UnitData implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** unitId */
	public int unitId;
	/** unitNumber */
	public int unitNumber;
	/** fightUnitId */
	public String fightUnitId;
	/** fightEntryId */
	public String fightEntryId;
	/** isStealth */
	public String isStealth;
	/** lv */
	public int lv = 0;
	/** masterAttr */
	public int masterAttr = 0;
	/** attr */
	public int attr = 0;
	/** hp */
	public int hp = 0;
	/** sp */
	public int sp = 0;
	/** hpMax */
	public int hpMax = 0;
	/** ap */
	public int ap = 0;
	/** apMax */
	public int apMax = 0;
	/** pAtk */
	public int pAtk = 0;
	/** mAtk */
	public int mAtk = 0;
	/** pDef */
	public int pDef = 0;
	/** mDef */
	public int mDef = 0;
	/** crt */
	public int crt = 0;
	/** hit */
	public int hit = 0;
	/** avd */
	public int avd = 0;
	/** move */
	public int move = 0;
	/** baseMove */
	public int baseMove = 0;
	/** pAtkUp */
	public int pAtkUp = 0;
	/** mAtkUp */
	public int mAtkUp = 0;
	/** pDefUp */
	public int pDefUp = 0;
	/** mDefUp */
	public int mDefUp = 0;
	/** crtUp */
	public int crtUp = 0;
	/** hitUp */
	public int hitUp = 0;
	/** avdUp */
	public int avdUp = 0;
	/** moveUp */
	public int moveUp = 0;
	/** resistFiUp */
	public int resistFiUp = 0;
	/** resistWaUp */
	public int resistWaUp = 0;
	/** resistThUp */
	public int resistThUp = 0;
	/** resistWiUp */
	public int resistWiUp = 0;
	/** resistDaUp */
	public int resistDaUp = 0;
	/** resistLiUp */
	public int resistLiUp = 0;
	/** resistPoUp */
	public int resistPoUp = 0;
	/** resistPhUp */
	public int resistPhUp = 0;
	/** resistStUp */
	public int resistStUp = 0;
	/** resistCuUp */
	public int resistCuUp = 0;
	/** resistSiUp */
	public int resistSiUp = 0;
	/** resistElUp */
	public int resistElUp = 0;
	/** skillAtkUp */
	public int skillAtkUp = 0;
	/** resistFi */
	public int resistFi;
	/** resistWa */
	public int resistWa;
	/** resistTh */
	public int resistTh;
	/** resistWi */
	public int resistWi;
	/** resistDa */
	public int resistDa;
	/** resistLi */
	public int resistLi;
	/** resistPo */
	public int resistPo;
	/** resistPh */
	public int resistPh;
	/** resistSt */
	public int resistSt;
	/** resistCu */
	public int resistCu;
	/** resistSi */
	public int resistSi;
	/** resistEl */
	public int resistEl;
	/** atkSizeFrom */
	public int atkSizeFrom;
	/** atkSizeTo */
	public int atkSizeTo;
	/** posX */
	public int posX;
	/** posY */
	public int posY;
	/** atkSkillDto */
	public AtkSkillDto atkSkillDto;
	/** battleSkillList */
	public List<MBattleSkillDto> battleSkillList;
	/** invBattleSkillList */
	public List<MBattleSkillDto> invBattleSkillList;
	/** supportSkillList */
	public List<MSupportSkillDto> supportSkillList;
	/** passiveSkillList */
	public List<MPassiveSkillDto> passiveSkillList;
	/** decreaseAp */
	public float decreaseAp = 0;
	/** statusType */
	public int statusType = 0;
	/** statusTurn */
	public int statusTurn = 0;

}
