/*
 * Fills each dungeon status row with one stat bonus, such as "HP +10". The row shows whether the
 * bonus has been obtained. getStatus turns the master data in mDungeonStatusDto into the label.
 * The presence of tDungeonStatusDto decides the styling: without it, the row uses the light text
 * color and hides the "get" marker; with it, the text is white and the marker is visible.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.DungeonStatusDto;
import com.nordemex.plex.util.CommonUtil;

import java.util.List;

public class DungeonStatusListAdapter extends ArrayAdapter<DungeonStatusDto> {
	
	private List<DungeonStatusDto> list;
	private int resourceId;
	private Context context;
	private LayoutInflater inflater;

	
	/**
	 * コンストラクタ
	 */
	public DungeonStatusListAdapter(final Context context, final int textViewResourceId, final List<DungeonStatusDto> list) {
		super(context, textViewResourceId, list);
		this.resourceId = textViewResourceId;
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
			holder.txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
			holder.txtGet = CommonUtil.getFontHosoTextView(convertView, R.id.txt_get);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DungeonStatusDto dungeonStatusDto = this.list.get(position);
		
		holder.txtName.setText(this.getStatus(dungeonStatusDto));
		
		// Both branches set both the color and the visibility, so a recycled row never keeps the
		// styling of its previous item.
		if (dungeonStatusDto.tDungeonStatusDto == null) {
			holder.txtGet.setVisibility(View.GONE);
			holder.txtName.setTextColor(this.context.getResources().getColor(R.color.text_light));
			
		} else {
			holder.txtName.setTextColor(Color.WHITE);
			holder.txtGet.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	/**
	 * Status取得
	 */
	private String getStatus(final DungeonStatusDto dto) {
		if (dto.mDungeonStatusDto.hp > 0) {
			return "HP +" + dto.mDungeonStatusDto.hp;
			
		} else if (dto.mDungeonStatusDto.ap > 0) {
			return "AP +" + dto.mDungeonStatusDto.ap;
			
		} else if (dto.mDungeonStatusDto.pAtk > 0) {
			return this.context.getResources().getString(R.string.p_atk) + " +" + dto.mDungeonStatusDto.pAtk;
			
		} else if (dto.mDungeonStatusDto.mAtk > 0) {
			return this.context.getResources().getString(R.string.m_atk) + " +" + dto.mDungeonStatusDto.mAtk;
			
		} else if (dto.mDungeonStatusDto.pDef > 0) {
			return this.context.getResources().getString(R.string.p_def) + " +" + dto.mDungeonStatusDto.pDef;
			
		} else if (dto.mDungeonStatusDto.mDef > 0) {
			return this.context.getResources().getString(R.string.m_def) + " +" + dto.mDungeonStatusDto.mDef;
			
		} else if (dto.mDungeonStatusDto.hit > 0) {
			return this.context.getResources().getString(R.string.hit) + " +" + dto.mDungeonStatusDto.hit;
			
		} else if (dto.mDungeonStatusDto.avd > 0) {
			return this.context.getResources().getString(R.string.avd) + " +" + dto.mDungeonStatusDto.avd;
			
		} else if (dto.mDungeonStatusDto.crt > 0) {
			return this.context.getResources().getString(R.string.crt) + " +" + dto.mDungeonStatusDto.crt;
		}
		
		// No stat above zero (all zero or negative) gives an empty label.
		return "";
	}

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtGet;
	}
}
