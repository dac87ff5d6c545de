/*
 * Shows the daily login bonus list and grants today's bonus. Building the dialog already writes
 * LOGIN_DAY from the date of SYNC_DATE and copies it into Global.tUserDto. show() then grants the
 * reward at the index LOGIN_CNT, raises LOGIN_CNT by one in the same transaction, and calls the
 * listener once the grant has committed. The list order of MBonusDto must match LOGIN_CNT, because
 * that count is used directly as the index.
 */
package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.RewardListAdapter;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.dto.entity.MBonusDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.DateUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.RewardUtil;
import com.nordemex.plex.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ログインボーナスダイアログ: building it moves LOGIN_DAY on to the day of SYNC_DATE (so the day
 * counts even when it is not shown); showing it grants the bonus of this login count and moves
 * LOGIN_CNT on. It lists every day's bonus with today's marked.
 */
public class BonusDialog extends Dialog {

	/**
	 * The application context is kept, rather than the activity, and is used for the DAOs, the
	 * database and the resources in show().
	 */
	private Context context;
	private View root;
	private List<RewardDto> rewardDtoList;
	private CommonListener commonListener;

	/**
	 * コンストラクタ（反映後にcommonListenerを呼ぶ）
	 */
	public BonusDialog(Activity activity, List<MBonusDto> list, CommonListener commonListener) {
		super(activity, R.style.theme_dialog_4);

		this.context = activity.getApplicationContext();
		this.commonListener = commonListener;

		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_reward);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		root = findViewById(R.id.root);
		CommonUtil.setFontSegText(root, R.id.txt_title, "LOGIN BONUS");

		// ボーナス一覧（今回分の位置を強調）
		int loginCnt = Global.tUserDto.loginCnt;
		rewardDtoList = new ArrayList<RewardDto>();
		for (int i = 0; i < list.size(); i++) {
			MBonusDto mBonusDto = list.get(i);
			RewardDto rewardDto = RewardUtil.getReward(context, mBonusDto.coin, mBonusDto.gem, mBonusDto.sp, mBonusDto.unitId, mBonusDto.equipId,
					mBonusDto.skillId, mBonusDto.skillType, mBonusDto.skillLv, mBonusDto.itemType);
			rewardDto.mBonusDto = mBonusDto;
			// Only the entry whose index equals the current login count is marked, and the list
			// scrolls to it. With a loginCnt of 2, the third bonus is marked.
			rewardDto.isBonusPosition = i == loginCnt;
			rewardDtoList.add(rewardDto);
		}
		ListView lstMain = (ListView) findViewById(R.id.lst_main);
		lstMain.setAdapter(new RewardListAdapter(context, R.layout.lst_plate, rewardDtoList));
		lstMain.setSelection(loginCnt);

		// ログイン日
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		// The sync date is formatted as yyyyMMdd and stored as an integer, so one calendar day
		// maps to one value. The global user is updated to match, so later checks in this run see
		// the new day.
		tUserDto.loginDay = Integer.valueOf(DateUtil.date2string(Global.tUserDto.syncDate, "yyyyMMdd"));
		new TUserDao(context).update(null, tUserDto);
		Global.tUserDto.loginDay = tUserDto.loginDay;

		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setTypeface(Global.fontSeg);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
	}

	/**
	 * 表示（今回分のボーナスを反映してから）
	 */
	@Override
	public void show() {
		int loginCnt = Global.tUserDto.loginCnt;
		// The count is read before the write, so the reward chosen and the new value, loginCnt +
		// 1, come from the same number. loginCnt must be a valid index into the bonus list.
		RewardDto rewardDto = rewardDtoList.get(loginCnt);

		SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");
		try {
			// The reward and the LOGIN_CNT increment share one transaction, so either both are
			// stored or neither is. The bonus then cannot be granted without the count moving on.
			db.beginTransaction();

			RewardUtil.reflectReward(context, db, rewardDto);
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			tUserDto.loginCnt = loginCnt + 1;
			new TUserDao(context).update(db, tUserDto);

			db.setTransactionSuccessful();

			// The global user is cleared before CacheUtil.setUser runs, so the user cached
			// afterwards reflects the committed reward and count.
			Global.tUserDto = null;
			CacheUtil.setUser(context);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			db.endTransaction();
		}

		CommonUtil.setFontHosoText(root, R.id.txt_msg, context.getResources().getString(R.string.get_item, rewardDto.getName(context)));
		findViewById(R.id.txt_msg).setVisibility(View.VISIBLE);
		// The listener runs only after a successful commit and before the dialog appears, so the
		// caller can refresh its screen with the new values.
		commonListener.callback();
		super.show();
	}
}
