/*
 * Binds UnitDto cells of a unit grid. A slot without mUnitDto stays invisible; other cells show
 * the name, level, rank badge, portrait and a bar split by rank. When a UnitEditDto is given, the
 * names of units in its four slots, or serving as a slot's assist, are drawn in the strong colour.
 * Cells whose tUnitDto is null get a blacked-out portrait, a "-" level and the rank-0 badge.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.UnitEditDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.UnitUtil;

import java.util.List;

public class UnitGridAdapter extends ArrayAdapter<UnitDto>{

	// 保持用変数
	private Context	context;			// コンテキスト

	private int resourceId = 0;			// リソースID
	private List<UnitDto>  list;		// リスト一覧
	/**
	 * Optional; when it is null, names are left without highlighting.
	 */
	private UnitEditDto unitEditDto;
    private LayoutInflater inflater;

	// レイアウト上の部品
	static class ViewHolder {
		/**
		 * Looked up once per inflated cell and kept as its tag.
		 */
		RelativeLayout 	rlUnit;			// ユニットRL
		View			vwMaster;		// マスターVW
		View			vwMasterSpace;	// マスター未到達VW
		ImageView		imgUnit;		// ユニットIM
		ImageView		imgUnitShadow;	// ユニットIM(拡大用)
		TextView		txtName;		// ユニット名TI
		TextView		txtLvLabel;		// Lv値ラベルTI
		TextView		txtLv;			// Lv値TI
		TextView		txtRank;		// ランクTI
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param resource リソースID
	 * @param list リスト
	 * @param unitEditDto ユニット編集Dto
	 */
	public UnitGridAdapter(Context context, int resource, List<UnitDto> list, UnitEditDto unitEditDto) {
		super(context, resource, list);

		// 画面情報の保持
		resourceId = resource;
		this.list = list;
		this.context = context;

		this.unitEditDto = unitEditDto;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 一覧部品毎に実行
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;

	    // 行が生成されていなければ、リスト部品を設定する
        if (null == convertView) {
            holder = new ViewHolder();

            convertView = inflater.inflate(resourceId, null);

            holder.rlUnit = (RelativeLayout) convertView.findViewById(R.id.rl_unit);
            holder.imgUnit = (ImageView) convertView.findViewById(R.id.img_unit);
            holder.imgUnitShadow = (ImageView) convertView.findViewById(R.id.img_unit_shadow);
            holder.txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
            holder.txtLvLabel = CommonUtil.getFontSegTextView(convertView, R.id.txt_lv_label);
            holder.txtLv = CommonUtil.getFontSegTextView(convertView, R.id.txt_lv);
            holder.txtRank = CommonUtil.getFontSegTextView(convertView, R.id.txt_rank);

            holder.vwMaster = convertView.findViewById(R.id.vw_master);
            holder.vwMasterSpace = convertView.findViewById(R.id.vw_master_space);

			convertView.setTag(holder);
	    }
        // 行が設定済みなら、リスト部品を取得する
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // 一覧部品セット
		UnitDto dto = list.get(position);

		// Empty slots keep their grid space through INVISIBLE and return before any binding.
		holder.rlUnit.setVisibility(dto.mUnitDto == null ? View.INVISIBLE : View.VISIBLE);

		if (dto.mUnitDto == null) {
			return convertView;
		}

        // 選択ユニットの色を変更
        if (unitEditDto != null) {
        	// The name is reset to white before the four slot checks, since setNameColor only ever
        	// sets the strong colour and never clears it on a recycled cell.
        	holder.txtName.setTextColor(Color.WHITE);

        	setNameColor(holder, dto, unitEditDto.unitDto1);
        	setNameColor(holder, dto, unitEditDto.unitDto2);
        	setNameColor(holder, dto, unitEditDto.unitDto3);
        	setNameColor(holder, dto, unitEditDto.unitDto4);
        }

        holder.txtName.setText(dto.mUnitDto.name);
        holder.txtLv.setText(dto.tUnitDto == null ? "-" : dto.tUnitDto.lv.toString());

        // カンストの場合、色を変更
        if (dto.tUnitDto != null && dto.tUnitDto.lv.intValue() == dto.getMaxLv()) {
        	holder.txtLv.setTextColor(context.getResources().getColor(R.color.sub));
        }
        else {
        	holder.txtLv.setTextColor(Color.WHITE);
        }

        holder.txtRank.setText(UnitUtil.getRankName(dto.mUnitDto.rank));
    	holder.imgUnit.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dto.mUnitDto.unitId)));

    	// 未着手の場合はユニットIMを黒く
    	if (dto.tUnitDto == null) {
    		// A LightingColorFilter with both multiply and add set to zero maps every pixel to
    		// black, leaving only the portrait's shape.
    		holder.imgUnit.setColorFilter(new LightingColorFilter(Color.rgb(0, 0, 0), 0));
    		holder.txtRank.setBackgroundResource(R.drawable.back_unit_rank_0);
    	}
    	else {
    		// Colour 0 is fully transparent, so this filter has no visible effect; it replaces the
    		// black-out left on a recycled cell.
    		holder.imgUnit.setColorFilter(0);
    		holder.txtRank.setBackgroundResource(UnitUtil.getRankDrawable(dto.mUnitDto.rank));
    	}

    	// ユニットIM(拡大用)を定義
    	holder.imgUnitShadow.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", dto.mUnitDto.unitId)));

    	// マスター到達したランク分の重さを定義
    	float rankRatio = (float)dto.mUnitDto.rank / (float)4;
        holder.vwMaster.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rankRatio));
        holder.vwMasterSpace.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1 - rankRatio));

    	return convertView;
	}

	/**
	 * Unit ids are compared by intValue, since == on two boxed Integer objects compares
	 * references. A match with either the slot's unit or its assist unit counts; a null slot is
	 * skipped.
	 */
	private void setNameColor(ViewHolder holder, UnitDto dto, UnitDto editUnitDto) {
    	if (editUnitDto != null) {
    		if (dto.mUnitDto.unitId.intValue() == editUnitDto.mUnitDto.unitId.intValue()) {
    			holder.txtName.setTextColor(context.getResources().getColor(R.color.strong));
    		}
    		if (editUnitDto.assistUnitDto != null && dto.mUnitDto.unitId.intValue() == editUnitDto.assistUnitDto.mUnitDto.unitId.intValue()) {
    			holder.txtName.setTextColor(context.getResources().getColor(R.color.strong));
    		}
    	}
	}
}
