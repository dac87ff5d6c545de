/*
 * Shows the detail view of one unit, filled by UnitDetailHelper, and closes on a tap outside the
 * main panel or on the close button. When isChangeDispFlg is set and the unit has an assist unit,
 * a change button toggles the view between the unit and its assist unit, tracked by isMain. During
 * a dungeon battle, if the shown unit is the active unit and has an assist unit, a replace button
 * sets Global.battleInfoDto.changeFlg and closes the dialog.
 */
package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.helper.UnitDetailHelper;
import com.nordemex.plex.helper.holder.UnitDetailViewHolder;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;

public class UnitDetailDialog extends Dialog {

	private Context context;
	private RelativeLayout root;
	/**
	 * True while the detail view shows the unit passed in; false while it shows its assist unit.
	 */
	private boolean isMain = true;
	
	// 自身の作成
	public UnitDetailDialog(final Activity activity, final UnitDto unitDto, boolean isChangeDispFlg) {
		super(activity, R.style.theme_dialog_5);

		this.context = activity.getApplicationContext();
		
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.dlg_unit_detail);
		
        root = (RelativeLayout) findViewById(R.id.root);
        root.setLayoutParams(new FrameLayout.LayoutParams(Global.width, Global.height));
        
        // 背景クリック
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// クリック後即閉じるを避ける
		LinearLayout llMain = (LinearLayout) findViewById(R.id.ll_main);
		llMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
        // ヘッダーメッセージ
        CommonUtil.setFontSegText(root, R.id.txt_header_title, "UNIT");
        
        final UnitDetailViewHolder unitDetailViewHolder = UnitDetailHelper.getUnitDetailViewHolder(root);
        UnitDetailHelper.setView(context, unitDetailViewHolder, unitDto, null, null);
        
        LinearLayout llChange = (LinearLayout) findViewById(R.id.ll_change);
        if (isChangeDispFlg && unitDto.assistUnitDto != null) {
	        final TextView txtChange = CommonUtil.getFontSegTextView(root, R.id.txt_change);
	        final ImageView imgChangeUnit = (ImageView) findViewById(R.id.img_change_unit);
	        // The change button's image and label point at the unit not currently shown, so it
	        // starts with the assist unit's image; the id is padded to three digits, e.g. unitId 7
	        // looks up "unit_c_007".
	        imgChangeUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.assistUnitDto.mUnitDto.unitId)));
	        
	        llChange.setVisibility(View.VISIBLE);
	        llChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips isMain; with isMain false the label reads MAIN, the image
					// shows the main unit and the detail view shows assistUnitDto.
					isMain = !isMain;
					txtChange.setText(isMain ? "SUB" : "MAIN");
					imgChangeUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", isMain ? unitDto.assistUnitDto.mUnitDto.unitId : unitDto.mUnitDto.unitId)));
					
					UnitDetailHelper.setView(context, unitDetailViewHolder, isMain ? unitDto : unitDto.assistUnitDto, null, null);
				}
			});
        }
        
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
		
		LinearLayout llReplace = (LinearLayout) findViewById(R.id.ll_replace);
		// The null checks on battleInfoDto and stageInfoDto come first so the later fields are
		// read only when both exist; the button also needs a dungeon battle type, an assist unit
		// to switch to, and the shown unit matching the active unit by unitNumber.
		if (Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto != null
			&& Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_DUNGEON
			&& unitDto.assistUnitDto != null
			&& Global.battleInfoDto.activeUnitDto.unitNumber == unitDto.unitNumber) {
			llReplace.setVisibility(View.VISIBLE);
			llReplace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					
					// Only raises the flag and closes; acting on the swap is left to code that
					// reads Global.battleInfoDto.changeFlg.
					Global.battleInfoDto.changeFlg = true;
					
					dismiss();
				}
			});
		}
	}
}
