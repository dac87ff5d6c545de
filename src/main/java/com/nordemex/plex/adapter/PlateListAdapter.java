/*
 * Fills each plate list row with a rank icon, a name colored by skill type, an AP/level label and
 * value, and a comment. PlateDto provides the text through its getters. A selected plate is shown
 * with a different background. The icon is looked up in Global.drawableMap by the plate's rank.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.PlateDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SkillUtil;

import java.util.List;

public class PlateListAdapter extends ArrayAdapter<PlateDto> {
	
	private List<PlateDto> list;
	private int resourceId;
	private Context context;
	private LayoutInflater inflater;

	
	/**
	 * コンストラクタ
	 */
	public PlateListAdapter(final Context context, final int textViewResourceId, final List<PlateDto> list) {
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
			holder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
			holder.imgPlate = (ImageView) convertView.findViewById(R.id.img_plate);
			holder.txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
			holder.txtApLvLabel = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap_lv_label);
			holder.txtApLv = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap_lv);
			holder.txtComment = CommonUtil.getFontHosoTextView(convertView, R.id.txt_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PlateDto plateDto = this.list.get(position);
		
		// The background is set on every call, so a recycled row cannot keep the selected look of
		// another plate.
		holder.llMain.setBackgroundResource((plateDto.isSelect)? R.drawable.back_selected : R.drawable.back_general_list_2);
		// The key is "icon_plate_" plus rank.toString(). rank must not be null, and the key must
		// exist in the map, because intValue() is called on the result.
		holder.imgPlate.setImageResource(Global.drawableMap.get("icon_plate_" + plateDto.tPlateDto.rank.toString()).intValue());
		holder.txtName.setText(plateDto.getName());
		// The name color depends on the plate's skillType, so it is set again for each row after
		// the text.
		SkillUtil.setSkillNameColor(this.context, holder.txtName, plateDto.skillType);
		holder.txtApLvLabel.setText(plateDto.getApLvLabel());
		holder.txtApLv.setText(plateDto.getApLv(null));
		holder.txtComment.setText(plateDto.getComment(this.context));

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		LinearLayout llMain;
		ImageView imgPlate;
		TextView txtName;
		TextView txtApLvLabel;
		TextView txtApLv;
		TextView txtComment;
	}
}
