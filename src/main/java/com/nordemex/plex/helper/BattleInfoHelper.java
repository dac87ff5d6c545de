package com.nordemex.plex.helper;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.helper.holder.BattleInfoViewHolder;
import com.nordemex.plex.listener.CommonListener;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class BattleInfoHelper {
	public static BattleInfoViewHolder initView(Context context, RelativeLayout root) {
		return new BattleInfoViewHolder();
	}

	public static void setView(Context context, BattleInfoViewHolder holder, UnitDto active, UnitDto target, boolean flg, CommonListener listener) {
	}
}
