package com.nordemex.plex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.nordemex.plex.dto.UnitEditDto;

import java.util.List;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class StageUnitPagerAdapter extends PagerAdapter {
	public StageUnitPagerAdapter(Context context, List<UnitEditDto> list) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
