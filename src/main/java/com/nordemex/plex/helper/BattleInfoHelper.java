/*
 * Fills the battle information views of a dialog. initView looks up the HP bars, HP texts and
 * skill grid in the given layout and keeps them in a holder. setView turns the active unit's
 * battle skill list into SkillDto entries, keeps them in that holder and binds them to the grid.
 * The holder's skill list is the state the two share: the grid adapter shows it and the click
 * handler reads and flips its isSelect flags. So initView must run before setView.
 */
package com.nordemex.plex.helper;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.BattleSkillGridAdapter;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.helper.holder.BattleInfoViewHolder;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.SkillUtil;

/**
 * 戦闘情報の表示（BattleStartDialog）
 */
public class BattleInfoHelper {

	/**
	 * ビュー取得
	 */
	public static BattleInfoViewHolder initView(Context context, RelativeLayout root) {
		BattleInfoViewHolder holder = new BattleInfoViewHolder();
		holder.llHpBarAlly = (LinearLayout) root.findViewById(R.id.ll_hp_bar_ally);
		holder.llHpBarEnemy = (LinearLayout) root.findViewById(R.id.ll_hp_bar_enemy);
		holder.txtHpAlly = (TextView) root.findViewById(R.id.txt_hp_ally);
		holder.txtHpEnemy = (TextView) root.findViewById(R.id.txt_hp_enemy);
		holder.txtHpPerAlly = (TextView) root.findViewById(R.id.txt_hp_per_ally);
		holder.txtHpPerEnemy = (TextView) root.findViewById(R.id.txt_hp_per_enemy);
		holder.grdSkill = (GridView) root.findViewById(R.id.grd_skill);
		return holder;
	}

	/**
	 * スキル表示
	 * One cell per battle skill of the active unit. With selectFlg a tap selects or drops a skill,
	 * as far as the unit's AP covers the selected ones, and calls the listener.
	 */
	public static void setView(Context context, final BattleInfoViewHolder holder, final UnitDto activeUnitDto, UnitDto targetUnitDto, boolean selectFlg, final CommonListener listener) {
		// Clearing first lets setView run again on the same holder without keeping skills from an
		// earlier unit; fresh SkillDto objects replace any earlier selection.
		holder.skillDtoList.clear();
		for (MBattleSkillDto mBattleSkillDto : activeUnitDto.battleSkillList) {
			SkillDto skillDto = new SkillDto();
			skillDto.skillId = mBattleSkillDto.battleSkillId;
			skillDto.skillType = Constant.SKILL_TYPE_BATTLE;
			skillDto.mBattleSkillDto = mBattleSkillDto;
			holder.skillDtoList.add(skillDto);
		}

		final BattleSkillGridAdapter adapter = new BattleSkillGridAdapter(context, R.layout.grd_battle_skill, activeUnitDto, holder.skillDtoList);
		holder.grdSkill.setAdapter(adapter);
		// Without selectFlg the grid is only for display, and no click listener is set here.
		if (!selectFlg) {
			return;
		}
		holder.grdSkill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SkillDto skillDto = holder.skillDtoList.get(position);
				// Sums the AP the selection would need with the tapped skill added: its own cost
				// plus each selected skill's cost, each scaled by SkillUtil.getSkillAp for this
				// unit. Example: the unit has 10 AP, two selected skills cost 4 and 3, and the
				// tapped one costs 5; 5 + 4 + 3 = 12 > 10, so the tap is ignored. A tapped skill
				// that is already selected is counted twice, but the total is only checked when
				// adding.
				int ap = SkillUtil.getSkillAp(activeUnitDto, skillDto.mBattleSkillDto.ap);
				for (SkillDto selected : holder.skillDtoList) {
					if (selected.isSelect) {
						ap += SkillUtil.getSkillAp(activeUnitDto, selected.mBattleSkillDto.ap);
					}
				}
				// Only adding a skill is limited by AP; deselecting always goes through.
				if (!skillDto.isSelect && ap > activeUnitDto.ap) {
					return;
				}
				skillDto.isSelect = !skillDto.isSelect;
				// Redraws the grid so the new selection shows, then calls the listener with no
				// arguments.
				adapter.notifyDataSetChanged();
				listener.callback();
			}
		});
	}
}
