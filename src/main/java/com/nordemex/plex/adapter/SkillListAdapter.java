/*
 * Binds SkillDto rows for a skill list; rows with skillId 0 keep their space but show nothing. The
 * constructor flags choose the row background (isBattleSupport) and whether the learn-SP panel is
 * shown (isMenu). unitDto is passed to getApLv, so AP/Lv values reflect that unit. getView reuses
 * the ViewHolder from the row tag, then sets the sub-skill markers, background and texts, and last
 * the learn panel.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.SkillUtil;

import java.util.List;

public class SkillListAdapter extends ArrayAdapter<SkillDto>{

	// 保持用変数
	private Context	context;			// コンテキスト

	private int resourceId = 0;			// リソースID
	private List<SkillDto>  list;		// リスト一覧
	/**
	 * Passed to getApLv of every row; the adapter reads nothing else from it.
	 */
	private UnitDto unitDto;
	private boolean isMenu;
	private boolean isBattleSupport;
    private LayoutInflater inflater;

	// レイアウト上の部品
	static class ViewHolder {
		/**
		 * Collected once per inflated row and stored as the row's tag, so recycled rows skip the
		 * view lookups.
		 */
		LinearLayout	llSkill;		// スキルEL
		LinearLayout	llLearn;		// 取得ELL
		TextView		txtSubSkill;	// サブスキルTI
		TextView		txtName;		// プレート名TI
		TextView		txtApLvLabel;	// AP/Lvラベル名TI
		TextView		txtApLv;		// AP/Lv値TI
		TextView		txtComment;		// コメントTI
		TextView		txtLearnLabel;	// 取得ラベルTI
		TextView		txtLearnSp;		// SP値TI
		View			vwSubSkillSpace;// サブスキル前のスペース
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param resource リソースID
	 * @param unitDto ユニットDTO
	 * @param list IDリスト
	 * @param isMenu メニュー用フラグ
	 * @param isBattleSupport 戦闘支援フラグ
	 */
	public SkillListAdapter(Context context, int resource, UnitDto unitDto, List<SkillDto> list, boolean isMenu, boolean isBattleSupport) {
		super(context, resource, list);

		// 画面情報の保持
		this.resourceId = resource;
		this.list = list;
		this.context = context;

		this.unitDto = unitDto;
		this.isMenu = isMenu;
		this.isBattleSupport = isBattleSupport;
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

            holder.llSkill = (LinearLayout) convertView.findViewById(R.id.ll_skill);
            holder.llLearn = (LinearLayout) convertView.findViewById(R.id.ll_learn);
            holder.txtSubSkill = CommonUtil.getFontSegTextView(convertView, R.id.txt_sub_skill);
            holder.txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
            holder.txtApLvLabel = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap_lv_label);
            holder.txtApLv = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap_lv);
            holder.txtComment = CommonUtil.getFontHosoTextView(convertView, R.id.txt_comment);
            holder.txtLearnLabel = CommonUtil.getFontHosoTextView(convertView, R.id.txt_learn_label);
            holder.txtLearnSp = CommonUtil.getFontSegTextView(convertView, R.id.txt_learn_sp);

            holder.vwSubSkillSpace = convertView.findViewById(R.id.vw_sub_skill_space);

			convertView.setTag(holder);
	    }
        // 行が設定済みなら、リスト部品を取得する
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // 一覧部品セット
		SkillDto dto = list.get(position);

		// The sub-skill marker and its spacer are set before the placeholder check, so skillId 0
		// rows also have them updated.
		holder.txtSubSkill.setVisibility(dto.isSubSkill ? View.VISIBLE : View.GONE);
		holder.vwSubSkillSpace.setVisibility(dto.isSubSkill ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps a placeholder row's space. The early return then skips
		// all text binding.
		holder.llSkill.setVisibility(dto.skillId == 0 ? View.INVISIBLE : View.VISIBLE);

		if (dto.skillId == 0) {
			return convertView;
		}
		else if (isBattleSupport) {
			// The base background is set first, then two overrides. Sub skills always take the
			// sub-skill background, and a selected battle skill takes the selected one; a selected
			// sub skill therefore keeps the sub-skill look.
			holder.llSkill.setBackgroundResource(R.drawable.back_skill_list);
		}
		else {
			holder.llSkill.setBackgroundResource(R.drawable.back_general_list);
		}

		if (dto.isSubSkill) {
			holder.llSkill.setBackgroundResource(R.drawable.back_sub_skill);
		}
		else if (dto.skillType == Constant.SKILL_TYPE_BATTLE && dto.isSelect) {
			holder.llSkill.setBackgroundResource(R.drawable.back_selected);
		}

		holder.txtName.setText(dto.getName());
    	SkillUtil.setSkillNameColor(context, holder.txtName, dto.skillType);
    	holder.txtApLvLabel.setText(dto.getApLvLabel());
    	holder.txtApLv.setText(dto.getApLv(unitDto));
        holder.txtComment.setText(dto.getComment(context));

        if (isMenu) {
        	// 未取得の場合、マスターSPを表示
	        if(!dto.isLearn) {
	    		holder.llLearn.setVisibility(View.VISIBLE);
	    		holder.txtLearnLabel.setText(context.getResources().getString(R.string.masterd_sp));

	    		if (dto.skillType == Constant.SKILL_TYPE_PASSIVE && dto.mPassiveSkillDto.unitSkillFlg == 1) {
	    			// ユニットスキルの場合は未習得でもコメント表示
	    			holder.txtComment.setText(dto.getComment(context));
	    		}
	        }
	        // サブスキルの場合は非表示
	        else if(dto.isSubSkill) {
	    		holder.llLearn.setVisibility(View.GONE);
	        }
	        // 習得済みの場合、次Lv用ラベルを表示
	        else if(dto.isLearn && dto.skillType == Constant.SKILL_TYPE_PASSIVE
	        		&& dto.skillLv < dto.mPassiveSkillDto.lvLimit) {
	    		holder.llLearn.setVisibility(View.VISIBLE);
	    		holder.txtLearnLabel.setText(context.getResources().getString(R.string.next_lv_sp));
	    	}
	        else {
	    		holder.llLearn.setVisibility(View.GONE);
	    	}
	        // The SP text is written in every menu case, even when the panel is hidden, so a
	        // recycled row never keeps an older value.
	        holder.txtLearnSp.setText(Integer.toString(dto.getSp()));
        }
        else {
    		// Outside the menu the learn panel is always hidden.
    		holder.llLearn.setVisibility(View.GONE);
        }

    	return convertView;
	}
}
