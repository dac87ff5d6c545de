package com.nordemex.plex.helper.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.plex.dto.SkillDto;

import java.util.ArrayList;
import java.util.List;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class BattleInfoViewHolder {
	public LinearLayout llHpBarAlly;
	public LinearLayout llHpBarEnemy;
	public TextView txtHpAlly;
	public TextView txtHpEnemy;
	public TextView txtHpPerAlly;
	public TextView txtHpPerEnemy;
	public List<SkillDto> skillDtoList = new ArrayList<SkillDto>();
}
