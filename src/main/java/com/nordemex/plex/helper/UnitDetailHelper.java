/*
 * Fills a unit detail panel. getUnitDetailViewHolder looks up the image, text and list views once
 * and keeps them in a holder. setView writes a UnitDto's image, name, rank, level, stats and
 * skills into them. The image comes from the Global drawable map, under a key built from the
 * master unit id. The skill list shows either the given skill menu or the unit's own skills.
 */
package com.nordemex.plex.helper;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.SkillListAdapter;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.helper.holder.UnitDetailViewHolder;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.UnitUtil;

import java.util.List;

/**
 * ユニット詳細の表示（画像、名前、ランク、Lv、ステータス、スキル）
 */
public class UnitDetailHelper {

	/**
	 * 部品取得
	 * @param root 詳細のレイアウト
	 * @return 部品
	 */
	public static UnitDetailViewHolder getUnitDetailViewHolder(RelativeLayout root) {
		UnitDetailViewHolder holder = new UnitDetailViewHolder();
		holder.imgUnit = (ImageView) root.findViewById(R.id.img_unit);
		// The name text is fetched through getFontHosoTextView and the value texts through
		// getFontSegTextView; the image and the list use plain findViewById.
		holder.txtName = CommonUtil.getFontHosoTextView(root, R.id.txt_name);
		holder.txtRank = CommonUtil.getFontSegTextView(root, R.id.txt_rank);
		holder.txtLv = CommonUtil.getFontSegTextView(root, R.id.txt_lv);
		holder.txtHp = CommonUtil.getFontSegTextView(root, R.id.txt_hp);
		holder.txtAp = CommonUtil.getFontSegTextView(root, R.id.txt_ap);
		holder.txtPAtk = CommonUtil.getFontSegTextView(root, R.id.txt_p_atk);
		holder.txtMAtk = CommonUtil.getFontSegTextView(root, R.id.txt_m_atk);
		holder.txtPDef = CommonUtil.getFontSegTextView(root, R.id.txt_p_def);
		holder.txtMDef = CommonUtil.getFontSegTextView(root, R.id.txt_m_def);
		holder.txtHit = CommonUtil.getFontSegTextView(root, R.id.txt_hit);
		holder.txtAvd = CommonUtil.getFontSegTextView(root, R.id.txt_avd);
		holder.txtCrt = CommonUtil.getFontSegTextView(root, R.id.txt_crt);
		holder.txtMove = CommonUtil.getFontSegTextView(root, R.id.txt_move);
		holder.txtSkill = CommonUtil.getFontSegTextView(root, R.id.txt_skill);
		holder.lvSkill = (ListView) root.findViewById(R.id.lv_skill);
		return holder;
	}

	/**
	 * 表示設定
	 * @param context コンテキスト
	 * @param holder 部品
	 * @param unitDto ユニット（UnitStatusUtilで計算済み）
	 * @param skillDtoList スキルメニュー（習得SPを表示）。nullならユニットのスキルを表示のみ
	 * @param listener スキルメニューのタップ
	 */
	public static void setView(Context context, UnitDetailViewHolder holder, UnitDto unitDto, List<SkillDto> skillDtoList, AdapterView.OnItemClickListener listener) {
		// The key pads the master unit id to three digits: id 7 gives "unit_l_007", while an id
		// above 999 keeps all its digits.
		holder.imgUnit.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mUnitDto.unitId)));
		holder.txtName.setText(unitDto.name);
		// The rank text and its background drawable are both taken from UnitUtil, using the master
		// rank.
		holder.txtRank.setText(UnitUtil.getRankName(unitDto.mUnitDto.rank));
		holder.txtRank.setBackgroundResource(UnitUtil.getRankDrawable(unitDto.mUnitDto.rank));
		holder.txtLv.setText(Integer.toString(unitDto.lv));

		// ステータス（HP・APは現在値/最大値、ほかはサポートスキルの効果込み）
		holder.txtHp.setText(unitDto.hp + "/" + unitDto.hpMax);
		holder.txtAp.setText(unitDto.ap + "/" + unitDto.apMax);
		// Each shown value is the base plus its Up bonus: pAtk 120 with pAtkUp 15 shows 135. Move
		// is shown without any bonus.
		holder.txtPAtk.setText(Integer.toString(unitDto.pAtk + unitDto.pAtkUp));
		holder.txtMAtk.setText(Integer.toString(unitDto.mAtk + unitDto.mAtkUp));
		holder.txtPDef.setText(Integer.toString(unitDto.pDef + unitDto.pDefUp));
		holder.txtMDef.setText(Integer.toString(unitDto.mDef + unitDto.mDefUp));
		holder.txtHit.setText(Integer.toString(unitDto.hit + unitDto.hitUp));
		holder.txtAvd.setText(Integer.toString(unitDto.avd + unitDto.avdUp));
		holder.txtCrt.setText(Integer.toString(unitDto.crt + unitDto.crtUp));
		holder.txtMove.setText(Integer.toString(unitDto.move));

		// スキル（メニューなら所持SPも表示）
		boolean isMenu = skillDtoList != null;
		// In menu mode the heading adds the user's current SP from Global.tUserDto: sp 42 gives
		// "SKILL  SP 42", with two spaces.
		holder.txtSkill.setText(isMenu ? "SKILL  SP " + Global.tUserDto.sp : "SKILL");
		// In menu mode the adapter gets the given list with the menu flag true; otherwise it gets
		// the unit's own skillDtoList. The last flag is false in both cases.
		holder.lvSkill.setAdapter(new SkillListAdapter(context, R.layout.lst_skill, unitDto, isMenu ? skillDtoList : unitDto.skillDtoList, isMenu, false));
		// The listener is set in both modes; a null listener leaves the list with no click
		// handling.
		holder.lvSkill.setOnItemClickListener(listener);
	}
}
