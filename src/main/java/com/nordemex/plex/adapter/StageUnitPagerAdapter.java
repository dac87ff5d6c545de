package com.nordemex.plex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.UnitEditDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.UnitUtil;

import java.util.List;

/**
 * 出撃ユニットページャーアダプター
 * One page per UnitEditDto: its four slots, each with the main unit and its assist unit.
 */
public class StageUnitPagerAdapter extends PagerAdapter {

	/**
	 * The same list object the caller holds; pages are built from it only when they are
	 * instantiated.
	 */
	private List<UnitEditDto> list;
	/**
	 * Reused to inflate a fresh page layout for each position.
	 */
	private LayoutInflater inflater;

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param list ページ毎の編成
	 */
	public StageUnitPagerAdapter(Context context, List<UnitEditDto> list) {
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Five entries from UnitEditActivity give five pages.
		return list.size();
	}

	/**
	 * ページ生成
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, because the page is added to the container below.
		View view = inflater.inflate(R.layout.pgr_stage_unit, container, false);

		UnitEditDto dto = list.get(position);
		setUnit(view.findViewById(R.id.ll_unit_1), dto.unitDto1);
		setUnit(view.findViewById(R.id.ll_unit_2), dto.unitDto2);
		setUnit(view.findViewById(R.id.ll_unit_3), dto.unitDto3);
		setUnit(view.findViewById(R.id.ll_unit_4), dto.unitDto4);

		// The pager expects instantiateItem to add its own view and return a key, which here is
		// the view itself.
		container.addView(view);
		return view;
	}

	/**
	 * ページ破棄
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem returned as this page's key.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pairs with instantiateItem, which uses the page view as its own key.
		return view == object;
	}

	/**
	 * 枠セット (an empty slot is left blank)
	 */
	private void setUnit(View slot, UnitDto dto) {
		// An empty slot stays invisible but keeps its space, and a fresh page is inflated each
		// time, so no reset is needed.
		if (dto == null) {
			slot.setVisibility(View.INVISIBLE);
			return;
		}

		// Background, rank label and rank color all follow the main unit's rank.
		slot.setBackgroundResource(UnitUtil.getRankEditDrawable(dto.mUnitDto.rank));
		((ImageView) slot.findViewById(R.id.img_unit)).setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.mUnitDto.unitId)));
		CommonUtil.setFontHosoText(slot, R.id.txt_name, dto.name);
		CommonUtil.setFontSegText(slot, R.id.txt_rank, UnitUtil.getRankName(dto.mUnitDto.rank));
		slot.findViewById(R.id.txt_rank).setBackgroundResource(UnitUtil.getRankDrawable(dto.mUnitDto.rank));
		CommonUtil.setFontSegText(slot, R.id.txt_lv, "Lv " + dto.lv);

		// Dungeon units carry their HP over from wave to wave.
		if (dto.tDungeonUnitDto != null) {
			// A dungeon unit shows its current HP over its maximum, for example HP 35/120; other
			// units show only the maximum.
			CommonUtil.setFontSegText(slot, R.id.txt_hp, "HP " + dto.tDungeonUnitDto.hp + "/" + dto.hpMax);
		} else {
			CommonUtil.setFontSegText(slot, R.id.txt_hp, "HP " + dto.hpMax);
		}

		// アシスト
		if (dto.assistUnitDto == null) {
			// A slot with no assist hides the assist area.
			slot.findViewById(R.id.ll_assist).setVisibility(View.INVISIBLE);
		} else {
			((ImageView) slot.findViewById(R.id.img_assist)).setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.assistUnitDto.mUnitDto.unitId)));
			CommonUtil.setFontHosoText(slot, R.id.txt_assist, dto.assistUnitDto.name + " Lv " + dto.assistUnitDto.lv);
		}
	}
}
