package com.nordemex.plex.dto.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * T_USER row (one user). Numbers are boxed: TUserDao.update writes only non-null fields.
 */
public class TUserDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** ユーザID */
	public Integer userId;

	/** 名前 */
	public String name;

	/** トークン */
	public String token;

	/** 引継ぎコード */
	public String code;

	/** 言語 */
	public String language;

	/** 国 */
	public String country;

	/** マスターバージョン */
	public Integer mstVer;

	/** スキップ有効フラグ */
	public Integer skipValidFlg;

	/** サウンドフラグ */
	public Integer soundFlg;

	/** プッシュフラグ */
	public Integer pushFlg;

	/** バトル速度フラグ */
	public Integer speedFlg;

	/** バトルスキップフラグ */
	public Integer skipFlg;

	/** コイン */
	public Integer coin;

	/** ジェム */
	public Integer gem;

	/** 購入ジェム累計 */
	public Integer buyGem;

	/** SP */
	public Integer sp;

	/** SP累計 */
	public Integer totalSp;

	/** コイン累計 */
	public Integer totalCoin;

	/** 召喚チケット */
	public Integer itemSummon;

	/** レア召喚チケット */
	public Integer itemSummonRare;

	/** レベルアイテム */
	public Integer itemLv;

	/** ドロップアイテム */
	public Integer itemDrop;

	/** レアアイテム */
	public Integer itemRare;

	/** 経験値アイテム */
	public Integer itemExp;

	/** マスターアイテム */
	public Integer itemMaster;

	/** 対戦回数 */
	public Integer fightCnt;

	/** 撃破数 */
	public Integer enemyCnt;

	/** 最大ダメージ */
	public Integer maxDamage;

	/** 受信済み最大メールID */
	public Integer mailId;

	/** レビュー済みフラグ */
	public Integer reviewFlg;

	/** レビュー表示日時 */
	public Date reviewDispDate;

	/** ログイン日(yyyyMMdd) */
	public Integer loginDay;

	/** ログイン日数 */
	public Integer loginCnt;

	/** 同期日時 */
	public Date syncDate;

	/** 出撃パーティ番号 */
	public Integer actPartyNo;
}
