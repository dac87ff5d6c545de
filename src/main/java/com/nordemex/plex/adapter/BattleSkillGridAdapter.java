/*
 * Fills each battle grid cell with one skill: its name and its AP cost, with a highlight if
 * selected. A cell whose SkillDto has no mBattleSkillDto stays in the grid as an empty, invisible
 * slot. The unit given to the constructor is used for every cell when SkillUtil.getSkillAp works
 * out the displayed cost.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.SkillUtil;

import java.util.List;

public class BattleSkillGridAdapter extends ArrayAdapter<SkillDto> {
	
	private UnitDto unitDto;
	private List<SkillDto> list;
	private int resourceId;
	private Context context;
	private LayoutInflater inflater;

	
	/**
	 * コンストラクタ
	 */
	public BattleSkillGridAdapter(final Context context, final int textViewResourceId, final UnitDto unitDto, final List<SkillDto> list) {
		super(context, textViewResourceId, list);
		this.resourceId = textViewResourceId;
		this.unitDto = unitDto;
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final ViewHolder holder;
		// Views are inflated only once; recycled rows reuse the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(this.resourceId, null);
			holder.llSkill = (LinearLayout) convertView.findViewById(R.id.ll_skill);
			holder.txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
			holder.txtApLabel = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap_label);
			holder.txtAp = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SkillDto skillDto = this.list.get(position);
		
		// Visibility is set on every call because a recycled cell may have been hidden or shown
		// before; INVISIBLE keeps the slot's space, unlike GONE.
		holder.llSkill.setVisibility((skillDto.mBattleSkillDto == null)? View.INVISIBLE : View.VISIBLE);
		if (skillDto.mBattleSkillDto == null) {
			return convertView;
		}
		
		holder.llSkill.setBackgroundResource((skillDto.isSelect)? R.drawable.back_battle_selected : R.drawable.back_battle_action);
		holder.txtName.setText(skillDto.mBattleSkillDto.name);
		// The AP shown is computed by SkillUtil.getSkillAp from this unit and the skill's base ap,
		// not taken from the skill directly.
		holder.txtAp.setText(Integer.toString(SkillUtil.getSkillAp(this.unitDto, skillDto.mBattleSkillDto.ap)));

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		LinearLayout llSkill;
		TextView txtName;
		TextView txtApLabel;
		TextView txtAp;
	}
}
