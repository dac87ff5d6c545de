package com.nordemex.plex.helper.holder;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ユニット詳細の部品（UnitDetailHelperが設定する）
 */
public class UnitDetailViewHolder {
	public ImageView	imgUnit;		// ユニットIM
	public TextView		txtName;		// 名前TI
	public TextView		txtRank;		// ランクTI
	public TextView		txtLv;			// Lv値TI
	public TextView		txtHp;			// HP値TI
	public TextView		txtAp;			// AP値TI
	public TextView		txtPAtk;		// 物理攻撃力TI
	public TextView		txtMAtk;		// 魔法攻撃力TI
	public TextView		txtPDef;		// 物理防御力TI
	public TextView		txtMDef;		// 魔法防御力TI
	public TextView		txtHit;			// 命中力TI
	public TextView		txtAvd;			// 回避力TI
	public TextView		txtCrt;			// クリティカル率TI
	public TextView		txtMove;		// 移動力TI
	public TextView		txtSkill;		// スキル見出しTI
	public ListView		lvSkill;		// スキル一覧
}
