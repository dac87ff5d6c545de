/*
 * Combines a unit's master row, owned record, party, dungeon and enemy-deployment rows with its
 * live battle state. That state covers position, flags, stats, buffs, resistances, the move and
 * attack range lists, and drawing values. Derived values are computed on demand. getAtk chooses
 * magic or physical from mUnitDto.aSkillType and adds the matching buff. getDef chooses by the
 * attacker's type. getPow sums the base stats, and getMaxLv adds the limit from UnitUtil. mUnitDto
 * must be set before getAtk is called.
 */
package com.nordemex.plex.dto;

import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MDeployDto;
import com.nordemex.plex.dto.entity.MPassiveSkillDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;
import com.nordemex.plex.dto.entity.MUnitDto;
import com.nordemex.plex.dto.entity.MUnitMatchDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.gl.Counter;
import com.nordemex.plex.util.UnitUtil;
import com.nordemex.plex.view.motion.UnitMotion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ユニット情報DTO（マスタ・所持情報と戦闘中の状態）
 */
public class UnitDto implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** ユニットマスタ */
	public MUnitDto mUnitDto;
	/** 所持ユニット */
	public TUnitDto tUnitDto;
	/** 編成 */
	public TPartyDto tPartyDto;
	/** 編成済みフラグ */
	public boolean partyFlg;
	/** ダンジョンユニット */
	public TDungeonUnitDto tDungeonUnitDto;
	/** 配置マスタ（敵） */
	public MDeployDto mDeployDto;

	/** 攻撃スキル */
	public AtkSkillDto atkSkillDto;
	/** スキルリスト */
	public List<SkillDto> skillDtoList;
	/** バトルスキルリスト */
	public List<MBattleSkillDto> battleSkillList;
	/** 発動バトルスキルリスト */
	public List<MBattleSkillDto> invBattleSkillList;
	/** 発動継続スキルリスト */
	public List<SkillDto> invKeepSkillList;
	/** サポートスキルリスト */
	public List<MSupportSkillDto> supportSkillList;
	/** パッシブスキルリスト */
	public List<MPassiveSkillDto> passiveSkillList;
	/** 継続サポートスキル効果リスト */
	public List<KeepSkillEffectDto> keepSupportSkillEffectList;

	/** アチーブリスト */
	public List<AchieveDto> achieveDtoList;
	/** ユニットマッチリスト */
	public List<MUnitMatchDto> mUnitMatchDtoList;

	/** 装備1 */
	public EquipDto equipDto1;
	/** 装備2 */
	public EquipDto equipDto2;

	/** アシストユニット */
	public UnitDto assistUnitDto;
	/** アシスト残回数 */
	public int assistCnt;
	/** アシスト最大回数 */
	public int assistMaxCnt;

	/** 名前 */
	public String name;
	/** 対戦エントリーID */
	public String fightEntryId;
	/** 対戦ユニットID */
	public String fightUnitId;
	/** ユニット番号（戦闘中の識別） */
	public int unitNumber;

	/** 敵フラグ */
	public boolean enemyFlg;
	/** ステルス */
	public boolean isStealth;
	/** 行動終了 */
	public boolean isActionEnd;
	/** 死亡フラグ */
	public boolean deadFlg;
	/** 共鳴 */
	public boolean isResonance;
	/** ターン中 */
	public boolean turnFlg;
	/** 攻撃後の再移動中 */
	public boolean removeFlg;
	/** 2回攻撃済み */
	public boolean doubleAtkFlg;
	/** 戦闘参加（攻撃する） */
	public boolean attackedFlg;
	/** 攻撃対象 */
	public boolean atkTargetFlg;
	public boolean atkTargetTouchDownFlg;
	/** スキル対象 */
	public boolean skillTargetFlg;
	public boolean skillTargetTouchDownFlg;
	public boolean tmpSkillTargetFlg;
	/** ユニットタッチ */
	public boolean unitTouchDownFlg;
	/** 他ユニットの移動攻撃範囲表示 */
	public boolean dispOtherAtkMoveBoxFlg;

	/** 位置 */
	public int posX;
	/**
	 * This is the unit's map cell; tmpPosX and tmpPosY below are separate working coordinates, so
	 * changing them leaves this cell as it is.
	 */
	public int posY;
	/** 作業用位置 */
	public int tmpPosX;
	public int tmpPosY;
	/** 行動力 */
	public int actForce;

	/** ステータス */
	public int lv;
	/**
	 * These are the current values that the derived getters read; hpMax and apMax are summed in
	 * getPow, while hp and ap are not.
	 */
	public int sp;
	public int hp;
	public int hpMax;
	public int ap;
	public int apMax;
	public int pAtk;
	public int mAtk;
	public int pDef;
	public int mDef;
	public int hit;
	public int avd;
	public int crt;
	public int move;
	public int baseMove;
	public int masterAttr;
	public int attr;
	/**
	 * The attack range runs from atkSizeFrom to atkSizeTo.
	 */
	public int atkSizeFrom;
	public int atkSizeTo;
	/** 状態異常 */
	public int statusType;
	public int statusTurn;
	/** スキル攻撃アップ */
	public int skillAtkUp;
	/** HP回復量アップ */
	public int hpRecUp;

	/** 抵抗 */
	public int resistFi;
	public int resistWa;
	public int resistTh;
	public int resistWi;
	public int resistDa;
	public int resistLi;
	public int resistPo;
	public int resistPh;
	public int resistSt;
	public int resistCu;
	public int resistSi;
	public int resistEl;
	/**
	 * The Up resistances are kept apart from the base resistances above; nothing in this class
	 * adds the two together.
	 */
	public int resistFiUp;
	public int resistWaUp;
	public int resistThUp;
	public int resistWiUp;
	public int resistDaUp;
	public int resistLiUp;
	public int resistPoUp;
	public int resistPhUp;
	public int resistStUp;
	public int resistCuUp;
	public int resistSiUp;
	public int resistElUp;

	/** 強化・弱体 */
	public int pAtkUp;
	/**
	 * Of these buffs, only pAtkUp, mAtkUp, pDefUp and mDefUp enter getAtk and getDef, and getPow
	 * ignores all of them.
	 */
	public int mAtkUp;
	public int pDefUp;
	public int mDefUp;
	public int crtUp;
	public int hitUp;
	public int avdUp;
	public int moveUp;
	/** AP減少量 */
	public float decreaseAp;

	/** 移動範囲 */
	public List<MovePosDto> mMovePosDtoList = new ArrayList<MovePosDto>();
	/** 攻撃範囲 */
	public List<AtkPosDto> mAtkPosDtoList = new ArrayList<AtkPosDto>();
	/** 攻撃範囲（移動なし） */
	public List<AtkPosDto> mAtkPosDtoSingleList = new ArrayList<AtkPosDto>();

	/** 描画 */
	public int texture;
	/**
	 * These are drawing state for the battle scene, separate from the map position in posX and
	 * posY.
	 */
	public float battleX;
	public float battleY;
	public float battleUnitSizeX;
	public float battleUnitSizeY;
	public int battleMotionCnt;
	public int battleSectionCnt;
	/** モーション */
	public UnitMotion unitMotion;
	/** 攻撃エフェクト */
	public Counter atkCounter;

	/**
	 * 攻撃力（攻撃種別が2なら魔法、それ以外は物理）
	 */
	public int getAtk() {
		// For example, aSkillType 2 with mAtk 120 and mAtkUp 15 gives 135; any other type gives
		// pAtk plus pAtkUp. A null mUnitDto throws NullPointerException.
		return mUnitDto.aSkillType == 2 ? mAtk + mAtkUp : pAtk + pAtkUp;
	}

	/**
	 * 防御力（相手の攻撃種別が2なら魔法、それ以外は物理）
	 */
	public int getDef(int aSkillType) {
		// This takes the attacker's type rather than this unit's own; getDef(2) with mDef 80 and
		// mDefUp -10 gives 70, and any other value uses the physical pair.
		return aSkillType == 2 ? mDef + mDefUp : pDef + pDefUp;
	}

	/**
	 * 戦力（ステータスの合計）
	 */
	public int getPow() {
		// This sums the nine base stats and ignores buffs, move and resistances; stats of 100 each
		// give 900.
		return hpMax + apMax + pAtk + mAtk + pDef + mDef + hit + avd + crt;
	}

	/**
	 * 最大Lv（Lv50＋限界突破分）
	 */
	public int getMaxLv() {
		// For example, a limit of 5 from UnitUtil gives a maximum level of 55.
		return 50 + UnitUtil.getLimitLv(this);
	}
}
