/*
 * Lists tutorials by name in a single text row, reusing row views through their tag.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.TutorialDto;
import com.nordemex.plex.util.CommonUtil;

import java.util.List;

/**
 * チュートリアル一覧
 */
public class TutorialListAdapter extends ArrayAdapter<TutorialDto> {

	private int resourceId;
	private List<TutorialDto> list;
	private LayoutInflater inflater;

	/**
	 * コンストラクタ
	 */
	public TutorialListAdapter(Context context, int resource, List<TutorialDto> list) {
		// The same list is kept here so getView reads names directly from it.
		super(context, resource, list);
		this.resourceId = resource;
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtName;
		// A new row stores its TextView as the tag, and a recycled row reads it back instead of
		// searching the layout again.
		if (convertView == null) {
			// Inflated with no parent, so the row layout's root layout parameters are not applied.
			convertView = inflater.inflate(resourceId, null);
			txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
			convertView.setTag(txtName);
		} else {
			txtName = (TextView) convertView.getTag();
		}
		txtName.setText(list.get(position).name);
		return convertView;
	}
}
