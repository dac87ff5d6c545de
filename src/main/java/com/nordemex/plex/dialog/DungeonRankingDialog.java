/*
 * Shows the player's current and previous dungeon ranking from a server response and lets the
 * previous term's gem reward be claimed once. The constructor loads the local dungeon record and
 * fills the rank and reward texts. The claim row appears only when the response has a previous gem
 * amount and the recorded reward term is older than the previous term. getGem writes the new gem
 * total and the claimed term in one SQLCipher transaction, then copies both into the in-memory
 * records and closes the dialog.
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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.api.response.UserDungeonGetResponse;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.util.ButtonUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class DungeonRankingDialog extends Dialog {

	private Activity activity;
	private Context context;
	private RelativeLayout root;

	private TDungeonDao tDungeonDao;
	private TDungeonDto tDungeonDto;

	/**
	 * コンストラクタ
	 * 
	 * @param activity アクティビティ
	 * @param userDungeonGetResult ランキング情報
	 */
	public DungeonRankingDialog(final Activity activity, final UserDungeonGetResponse.UserDungeonGetResult userDungeonGetResult) {
		super(activity, R.style.theme_dialog_4);
		this.activity = activity;
		context = activity.getApplicationContext();

		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_dungeon_ranking);

		// 画面の設定
		root = (RelativeLayout) findViewById(R.id.root);
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width, Global.height));

		// アニメーションの設定
		findViewById(R.id.crd_main).startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale));

		// ダンジョン
		tDungeonDao = new TDungeonDao(context);
		// The loaded record is kept in a field because getGem checks its rewardTerm again and
		// updates it after a claim.
		tDungeonDto = tDungeonDao.select(null);

		// 順位（現在）の設定
		CommonUtil.setFontHosoText(root, R.id.txt_ranking, context.getResources().getString(R.string.dungeon_ranking_info) + "\n" + (StringUtils.isEmpty(userDungeonGetResult.rank) ? "-" : userDungeonGetResult.rank + "\n\n" + context.getResources().getString(R.string.dungeon_ranking_reward)));

		// 報酬（現在）の設定
		if (StringUtils.isNotEmpty(userDungeonGetResult.gem)) {
			// The current reward row is shown only when the response includes a gem amount.
			findViewById(R.id.ll_reward).setVisibility(View.VISIBLE);
			CommonUtil.setFontSegText(root, R.id.txt_reward, userDungeonGetResult.gem);
		}

		// 順位（前回）の設定
		CommonUtil.setFontHosoText(root, R.id.txt_last_ranking, context.getResources().getString(R.string.dungeon_ranking_last) + "\n" + (StringUtils.isEmpty(userDungeonGetResult.last_rank) ? "-" : userDungeonGetResult.last_rank));

		final LinearLayout llLastReward = (LinearLayout) findViewById(R.id.ll_last_reward);
		// For example, a recorded rewardTerm of 4 with last_term "5" shows the row; after a claim
		// it becomes 5, so the row stays hidden on the next open.
		if (StringUtils.isNotEmpty(userDungeonGetResult.last_gem) && tDungeonDto.rewardTerm < Integer.parseInt(userDungeonGetResult.last_term)) {
			llLastReward.setVisibility(View.VISIBLE);
			CommonUtil.setFontSegText(root, R.id.txt_last_reward, userDungeonGetResult.last_gem);

			// リスナーの設定（ジェム獲得ボタン）
			llLastReward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 効果音
					SoundUtil.button();
					// Both amounts are parsed from the response strings each time the row is
					// pressed.
					getGem(Integer.parseInt(userDungeonGetResult.last_gem), Integer.parseInt(userDungeonGetResult.last_term));
				}
			});
		}

		// リスナーの設定（閉じるボタン）
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 効果音
				SoundUtil.button();
				dismiss();
			}
		});
	}

	/**
	 * ジェムの獲得
	 */
	private void getGem(final int gem, final int term) {
		// ボタンの二度押しチェック
		if (ButtonUtil.on() == false) {
			// ButtonUtil.on returning false is treated as a press already in progress, so the
			// claim is skipped.
			return;
		}

		// 前回のランキング報酬の取得済チェック
		if (tDungeonDto.rewardTerm >= term) {
			// A second guard so the same term cannot be paid twice once the in-memory record has
			// been updated.
			return;
		}

		// DB接続
		SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("<db-password>");
		try {
			// Both updates share one transaction; if either throws, setTransactionSuccessful is
			// never reached and endTransaction rolls them back, leaving memory unchanged and the
			// dialog open.
			db.beginTransaction();
			TUserDao tUserDao = new TUserDao(context);

			// ユーザー情報の更新
			TUserDto mTUserDto = new TUserDto();
			mTUserDto.userId = Global.tUserDto.userId;
			// The new total is based on the in-memory gem count, and the DTO carries only the user
			// id and gem fields for the update.
			mTUserDto.gem = Global.tUserDto.gem + gem;
			tUserDao.update(db, mTUserDto);

			// ランキング報酬の取得済期を更新
			TDungeonDto mTDungeonDto = new TDungeonDto();
			// The dungeon record is always addressed with id 1.
			mTDungeonDto.dungeonId = 1;
			mTDungeonDto.rewardTerm = term;
			tDungeonDao.update(db, mTDungeonDto);

			// コミット
			db.setTransactionSuccessful();

			// 変数の更新
			Global.tUserDto.gem += gem;
			// Memory is updated only after the transaction is marked successful; the commit itself
			// happens in endTransaction.
			tDungeonDto.rewardTerm = term;

			// 獲得メッセージ
			ToastUtil.showToast(context.getResources().getString(R.string.get_item, gem + context.getResources().getString(R.string.gem)));

			// ランキングダイアログを閉じる
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits or rolls back, and ButtonUtil.off then releases the press
			// lock whether or not the claim succeeded.
			db.endTransaction();
			ButtonUtil.off();
		}
	}
}
