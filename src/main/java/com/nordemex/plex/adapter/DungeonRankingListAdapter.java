/*
 * Fills each row of a dungeon ranking list from a UserDungeon: a unit image, player name, wave,
 * turn and gem values, and a rank number. The rank comes from the row position, so the list must
 * already be in ranking order. The unit image is looked up by a key built from the unit id in
 * Global.drawableMap.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.api.response.child.UserDungeon;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;

import java.util.List;

public class DungeonRankingListAdapter extends ArrayAdapter<UserDungeon> {
	
	private List<UserDungeon> list;
	private int resourceId;
	private Context context;
	private LayoutInflater inflater;

	
	/**
	 * コンストラクタ
	 */
	public DungeonRankingListAdapter(final Context context, final int textViewResourceId, final List<UserDungeon> list) {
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
			holder.imgUnit = (ImageView) convertView.findViewById(R.id.img_unit);
			holder.txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
			holder.txtWaveLabel = CommonUtil.getFontSegTextView(convertView, R.id.txt_wave_label);
			holder.txtWave = CommonUtil.getFontSegTextView(convertView, R.id.txt_wave);
			holder.txtTurnLabel = CommonUtil.getFontSegTextView(convertView, R.id.txt_turn_label);
			holder.txtTurn = CommonUtil.getFontSegTextView(convertView, R.id.txt_turn);
			holder.txtGem = CommonUtil.getFontSegTextView(convertView, R.id.txt_gem);
			holder.txtRank = CommonUtil.getFontSegTextView(convertView, R.id.txt_rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserDungeon userDungeon = this.list.get(position);
		
		// The unit id is parsed and zero-padded to three digits, so "7" gives key "unit_c_007". A
		// non-numeric id throws NumberFormatException, and the key must exist in the map, because
		// the result is unboxed to an int.
		holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Integer.parseInt(userDungeon.unit_id))));
		holder.txtName.setText(userDungeon.name);
		holder.txtWave.setText(userDungeon.wave);
		holder.txtTurn.setText(userDungeon.turn);
		holder.txtGem.setText(userDungeon.gem);
		// Rank is the 1-based position: the first row shows 1, the tenth shows 10.
		holder.txtRank.setText(Integer.toString(position + 1));

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	static class ViewHolder {
		ImageView imgUnit;
		TextView txtName;
		TextView txtWaveLabel;
		TextView txtWave;
		TextView txtTurnLabel;
		TextView txtTurn;
		TextView txtGem;
		TextView txtRank;
	}
}
