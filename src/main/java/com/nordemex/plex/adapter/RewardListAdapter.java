/*
 * Builds one list row per RewardDto. It picks an icon and a name by the numeric type, then, where
 * the reward comes from mail, a bonus, a world shop or a dungeon, rewrites the optional info
 * fields for that source. getView reuses or inflates the row and its ViewHolder, resets the shared
 * fields, and calls one set* method for the type. It then applies at most one source block,
 * checked in the order mail, bonus, world shop, dungeon. Unit and equipment icons come from
 * Global.drawableMap keyed by a zero-padded id; the rest use fixed drawables.
 */
package com.nordemex.plex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SkillUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RewardListAdapter extends ArrayAdapter<RewardDto>{

	// 保持用変数
	private Context	context;			// コンテキスト

	private int resourceId = 0;			// リソースID
	/**
	 * getView reads rows by position from this reference rather than through getItem.
	 */
	private List<RewardDto>  list;		// リスト一覧
    /**
     * Fetched once in the constructor, so that each newly created row can be inflated from
     * resourceId.
     */
    private LayoutInflater inflater;


	// レイアウト上の部品
	static class ViewHolder {
		/**
		 * Child views are found once per inflated row and stored as its tag, so a recycled row is
		 * rebound without searching its view tree again.
		 */
		LinearLayout	llMain;			// メインEL

		ImageView		imgPlate;		// プレートIM
		TextView		txtName;		// 名称TI
		TextView		txtApLvLabel;	// AP/Lvラベル名TI
		TextView		txtApLv;		// AP/Lv値TI
		TextView		txtComment;		// コメントTI
		TextView		txtInfo;		// 情報TI
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param resource リソースID
	 * @param list リスト
	 */
	public RewardListAdapter(Context context, int resource, List<RewardDto> list) {
		// The list goes to ArrayAdapter so that its size drives how many rows are requested; the
		// same reference and the layout id are kept for getView.
		super(context, resource, list);

		// 画面情報の保持
		resourceId = resource;
		this.list = list;
		this.context = context;

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 一覧部品毎に実行
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;

	    // 行が生成されていなければ、リスト部品を設定する
        if (null == convertView) {
            holder = new ViewHolder();

            // A new row is inflated without a parent and its children are collected once;
            // CommonUtil supplies every TextView field.
            convertView = inflater.inflate(resourceId, null);

            holder.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);

            holder.imgPlate = (ImageView) convertView.findViewById(R.id.img_plate);
            holder.txtName = CommonUtil.getFontHosoTextView(convertView, R.id.txt_name);
            holder.txtApLvLabel = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap_lv_label);
            holder.txtApLv = CommonUtil.getFontSegTextView(convertView, R.id.txt_ap_lv);
            holder.txtComment = CommonUtil.getFontHosoTextView(convertView, R.id.txt_comment);
            holder.txtInfo = CommonUtil.getFontHosoTextView(convertView, R.id.txt_info);

			// The else branch below casts the tag back, so every recycled row must have been built
			// and tagged here.
			convertView.setTag(holder);
	    }
        // 行が設定済みなら、リスト部品を取得する
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // 一覧部品セット
		RewardDto dto = list.get(position);

		// Views are reused, so the background, name colour and optional fields go back to their
		// defaults before each bind; setEquip, setPlate and the row kinds below turn back on only
		// what they use.
		holder.llMain.setBackgroundResource(R.drawable.back_general_list);
        holder.txtName.setTextColor(context.getResources().getColor(android.R.color.white));
		holder.txtApLvLabel.setVisibility(View.GONE);
		holder.txtApLv.setVisibility(View.GONE);
		holder.txtComment.setVisibility(View.GONE);
		holder.txtInfo.setVisibility(View.GONE);

        // Types 1 to 13 and 99 each go to one set* method, and every one of them sets the plate
        // image and the name. Equipment rows also show a comment, and plate rows show a comment
        // plus the AP/Lv pair.
        switch (dto.type) {
	        case 1:
	        	setUnit(holder, dto);
	        	break;
	        case 2:
	        	setEquip(holder, dto);
	        	break;
	        case 3:
	        	setPlate(holder, dto);
	        	break;
	        case 4:
	        	setCoin(holder, dto);
	        	break;
	        case 5:
	        	setGem(holder, dto);
	        	break;
	        case 6:
	        	setSp(holder, dto);
	        	break;
	        case 7:
	        	setItemSummon(holder, dto);
	        	break;
	        case 8:
	        	setItemSummonRare(holder, dto);
	        	break;
	        case 9:
	        	setItemLv(holder, dto);
	        	break;
	        case 10:
	        	setItemDrop(holder, dto);
	        	break;
	        case 11:
	        	setItemRare(holder, dto);
	        	break;
	        case 12:
	        	setItemExp(holder, dto);
	        	break;
	        case 13:
	        	setItemMaster(holder, dto);
	        	break;
        	case 99:
	        	setItemSkip(holder, dto);
        		break;
        }

    	// Only the first source that is present is applied, so a mail comment wins over the
    	// others. This block also hides an AP/Lv pair that a plate row may have shown, and it
    	// replaces that row's comment.
    	if (dto.tMailDto != null && StringUtils.isNotEmpty(dto.tMailDto.comment)) {
			holder.txtApLvLabel.setVisibility(View.GONE);
			holder.txtApLv.setVisibility(View.GONE);
			holder.txtComment.setVisibility(View.VISIBLE);

    		holder.txtComment.setText(dto.tMailDto.comment);

    		// 受取済みかつコメントがある場合は「受取済み」を表示
    		if (dto.tMailDto.getFlg.intValue() == 1) {
    			holder.txtInfo.setVisibility(View.VISIBLE);
    			holder.txtInfo.setText(context.getResources().getString(R.string.get_done));
    		}
    		else {
    			holder.txtInfo.setVisibility(View.GONE);
    		}
        }
    	else if (dto.mBonusDto != null) {
    		// ボーナスの場合、対象位置の背景を変更
    		if (dto.isBonusPosition) {
    			holder.llMain.setBackgroundResource(R.drawable.back_selected);
    		}

			holder.txtApLvLabel.setVisibility(View.GONE);
			holder.txtApLv.setVisibility(View.GONE);
			holder.txtComment.setVisibility(View.VISIBLE);
			// The day number comes from the row position, not the dto: position 0 reads "1"
			// followed by the days string, and position 4 reads "5".
			holder.txtComment.setText((position + 1) + context.getResources().getString(R.string.days));
    	}
    	else if (dto.worldShopDto != null) {
    		// World shop rows show a price or availability in the info line, in the strong colour
    		// unless it is overridden below.
    		holder.llMain.setBackgroundResource(R.drawable.back_close_action);
    		holder.txtInfo.setVisibility(View.VISIBLE);
    		holder.txtInfo.setTextColor(context.getResources().getColor(R.color.strong));
    		
    		// The gem price is checked before the coin price. A gem price counts as met when it
    		// does not exceed Global.tUserDto.buyGem: gem 300 with buyGem 500 shows present_ok in
    		// the sub colour, while gem 600 shows present_gem filled with "600".
    		if (dto.worldShopDto.mWorldShopDto.gem > 0) {
    			if (dto.worldShopDto.mWorldShopDto.gem <= Global.tUserDto.buyGem) {
    				holder.txtInfo.setText(context.getResources().getString(R.string.present_ok));
    				holder.txtInfo.setTextColor(context.getResources().getColor(R.color.sub));
    			}
    			else {
    				holder.txtInfo.setText(context.getResources().getString(R.string.present_gem, dto.worldShopDto.mWorldShopDto.gem.toString()));
    			}
    		}
    		else if (dto.worldShopDto.mWorldShopDto.coin > 0) {
    			// The coin price is shown only when there is no positive gem price, as need_coin
    			// followed by the comma-formatted amount.
    			holder.txtInfo.setText(context.getResources().getString(R.string.need_coin) + CommonUtil.getNumberFormatComma(dto.worldShopDto.mWorldShopDto.coin));
    		}
    	}
    	else if (dto.dungeonRewardDto != null) {
    		holder.llMain.setBackgroundResource(R.drawable.back_close_action);
    		holder.txtInfo.setVisibility(View.VISIBLE);
    		
    		// There are three cases, in order. A tDungeonRewardDto shows "WAVE n" with get_done in
    		// light text; failing that, isGet shows present_ok in the sub colour; otherwise it
    		// shows "WAVE n" with the reward string in the strong colour. For wave 3 the first
    		// case reads "WAVE 3  " followed by get_done.
    		if (dto.dungeonRewardDto.tDungeonRewardDto != null) {
    			holder.txtInfo.setText("WAVE " + dto.dungeonRewardDto.mDungeonRewardDto.wave + "  " + context.getResources().getString(R.string.get_done));
    			holder.txtInfo.setTextColor(context.getResources().getColor(R.color.text_light));
    		}
    		else if (dto.dungeonRewardDto.isGet) {
    			holder.txtInfo.setText(context.getResources().getString(R.string.present_ok));
    			holder.txtInfo.setTextColor(context.getResources().getColor(R.color.sub));
    		}
    		else {
    			holder.txtInfo.setText("WAVE " + dto.dungeonRewardDto.mDungeonRewardDto.wave + "  " + context.getResources().getString(R.string.reward));
    			holder.txtInfo.setTextColor(context.getResources().getColor(R.color.strong));
    		}
    	}

    	return convertView;
	}

	private void setUnit(ViewHolder holder, RewardDto dto) {
    	// The key is "unit_c_" plus the id padded to three digits, so unitId 7 gives "unit_c_007";
    	// the key has to be present in Global.drawableMap.
    	holder.imgPlate.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.mUnitDto.unitId)));
        holder.txtName.setText(dto.mUnitDto.name);
	}

	private void setEquip(ViewHolder holder, RewardDto dto) {
    	// This uses the same padding with the "item_" prefix, so equipId 42 gives "item_042". The
    	// comment text is read from dto.skillDto, so equipment rows need one.
    	holder.imgPlate.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.mEquipDto.equipId)));
        holder.txtName.setText(dto.mEquipDto.name);
        holder.txtComment.setText(dto.skillDto.getComment(context));
   		holder.txtComment.setVisibility(View.VISIBLE);
	}

	private void setPlate(ViewHolder holder, RewardDto dto) {
    	// The icon key ends with the rank from getRank. SkillUtil then colours the name by skill
    	// type, overriding the white that getView set before the switch.
    	holder.imgPlate.setImageResource(Global.drawableMap.get("icon_plate_" + dto.skillDto.getRank()));
        holder.txtName.setText(dto.skillDto.getName() + " " + holder.txtName.getContext().getResources().getString(R.string.plate));
    	SkillUtil.setSkillNameColor(context, holder.txtName, dto.skillDto.skillType);
    	holder.txtApLvLabel.setText(dto.skillDto.getApLvLabel());
    	// No unit is passed to getApLv here, whereas the skill list passes its own unit.
    	holder.txtApLv.setText(dto.skillDto.getApLv(null));
        holder.txtComment.setText(dto.skillDto.getComment(context));
		holder.txtApLvLabel.setVisibility(View.VISIBLE);
		holder.txtApLv.setVisibility(View.VISIBLE);
		holder.txtComment.setVisibility(View.VISIBLE);
	}

	private void setCoin(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_coin);
        // The amount comes from dto.value followed by " G", so 500 shows "500 G".
        holder.txtName.setText(dto.value + " G");
	}

	private void setGem(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_gem);
        holder.txtName.setText(Integer.toString(dto.value));
	}

	private void setSp(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_sp);
        holder.txtName.setText(Integer.toString(dto.value) + " SP");
	}

	private void setItemSummon(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_item_summon);
        // Types 7 to 13 and 99 carry no amount or id; each shows a fixed icon and a string
        // resource named for its type, and none of them reads dto.
        holder.txtName.setText(context.getResources().getString(R.string.item_type_7));
	}

	private void setItemSummonRare(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_item_summon_rare);
        holder.txtName.setText(context.getResources().getString(R.string.item_type_8));
	}
	
	private void setItemLv(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_item_lv);
        holder.txtName.setText(context.getResources().getString(R.string.item_type_9));
	}

	private void setItemDrop(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_item_drop);
        holder.txtName.setText(context.getResources().getString(R.string.item_type_10));
	}

	private void setItemRare(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_item_rare);
        holder.txtName.setText(context.getResources().getString(R.string.item_type_11));
	}

	private void setItemExp(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_item_exp);
        holder.txtName.setText(context.getResources().getString(R.string.item_type_12));
	}

	private void setItemMaster(ViewHolder holder, RewardDto dto) {
    	holder.imgPlate.setImageResource(R.drawable.icon_item_master);
        holder.txtName.setText(context.getResources().getString(R.string.item_type_13));
	}

	private void setItemSkip(ViewHolder holder, RewardDto dto) {
    	// Resource id 0 leaves the plate without an image, so this row shows only its name.
    	holder.imgPlate.setImageResource(0);
        holder.txtName.setText(context.getResources().getString(R.string.item_type_99));
	}
}
