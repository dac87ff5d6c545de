package com.nordemex.plex.helper;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.helper.holder.UnitDetailViewHolder;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class UnitDetailHelper {
	public static UnitDetailViewHolder getUnitDetailViewHolder(RelativeLayout root) {
		return new UnitDetailViewHolder();
	}

	public static void setView(Context context, UnitDetailViewHolder holder, UnitDto unitDto, Object a, Object b) {
	}
}
