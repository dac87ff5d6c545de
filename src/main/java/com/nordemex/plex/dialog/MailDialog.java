/*
 * Lists system mails with their rewards and lets each be claimed by a tap. A tap on an unclaimed
 * mail applies the reward and sets the mail's getFlg to 1 in one transaction. It then resets the
 * cached user, marks the in-memory row, refreshes the list and calls the listener. The listener
 * can therefore run once for each claimed mail while the dialog stays open.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.RewardListAdapter;
import com.nordemex.plex.dao.entity.TMailDao;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.dto.entity.TMailDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.ButtonUtil;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.RewardUtil;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * システムメールダイアログ（タップで報酬を受け取り、受取済みにする）
 */
public class MailDialog extends Dialog {

	/**
	 * コンストラクタ（受け取るたびにcommonListenerを呼ぶ）
	 */
	public MailDialog(Activity activity, final CommonListener commonListener) {
		super(activity, R.style.theme_dialog_4);

		final Context context = activity.getApplicationContext();

		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_reward);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View root = findViewById(R.id.root);
		CommonUtil.setFontSegText(root, R.id.txt_title, "MAIL");

		// メール一覧（新しい順）
		final TMailDao tMailDao = new TMailDao(context);
		final List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();
		for (TMailDto tMailDto : tMailDao.selectList(null, null)) {
			RewardDto rewardDto = RewardUtil.getReward(context, tMailDto.coin, tMailDto.gem, 0, tMailDto.unitId, tMailDto.equipId,
					tMailDto.skillId, tMailDto.skillType, tMailDto.skillLv, tMailDto.itemType);
			rewardDto.tMailDto = tMailDto;
			rewardDtoList.add(rewardDto);
		}

		final RewardListAdapter rewardListAdapter = new RewardListAdapter(context, R.layout.lst_plate, rewardDtoList);
		ListView lstMain = (ListView) findViewById(R.id.lst_main);
		lstMain.setAdapter(rewardListAdapter);
		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RewardDto rewardDto = rewardDtoList.get(position);

				// 受取済み
				if (rewardDto.tMailDto.getFlg == 1) return;
				// A mail that is already claimed is ignored before the gate. When ButtonUtil.on()
				// returns false, the tap is dropped. The ButtonUtil.off() call in finally pairs
				// with a successful on(), whatever the outcome.
				if (!ButtonUtil.on()) return;
				SoundUtil.button();

				SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");
				try {
					// The reward and the claimed flag are written in one transaction, so a failure
					// before setTransactionSuccessful stores neither and the mail stays claimable.
					db.beginTransaction();

					// 報酬反映と受取済み更新
					RewardUtil.reflectReward(context, db, rewardDto);
					TMailDto tMailDto = new TMailDto();
					tMailDto.mailId = rewardDto.tMailDto.mailId;
					tMailDto.getFlg = 1;
					tMailDao.update(db, tMailDto);

					db.setTransactionSuccessful();

					Global.tUserDto = null;
					CacheUtil.setUser(context);

					// The row in memory is marked only after a successful commit, so the adapter
					// shows it as claimed and later taps on it return early.
					rewardDto.tMailDto.getFlg = 1;
					rewardListAdapter.notifyDataSetChanged();
					// The toast is shown only for rewards whose type is greater than 0.
					if (rewardDto.type > 0) {
						ToastUtil.showToast(context.getResources().getString(R.string.get_item, rewardDto.getName(context)));
					}
					commonListener.callback();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					ButtonUtil.off();
				}
			}
		});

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
}
