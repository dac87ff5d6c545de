package com.nordemex.plex.helper.holder;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.plex.dto.SkillDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 戦闘情報のビュー（BattleStartDialog: both HP bars and texts, the ally's skill grid and its skills）
 */
public class BattleInfoViewHolder {
	/** HPバー */
	public LinearLayout llHpBarAlly;
	public LinearLayout llHpBarEnemy;
	/** HP */
	public TextView txtHpAlly;
	public TextView txtHpEnemy;
	/** HP(%) */
	public TextView txtHpPerAlly;
	public TextView txtHpPerEnemy;
	/** スキルグリッド */
	public GridView grdSkill;
	/** スキル（選択状態つき） */
	public List<SkillDto> skillDtoList = new ArrayList<SkillDto>();
}
