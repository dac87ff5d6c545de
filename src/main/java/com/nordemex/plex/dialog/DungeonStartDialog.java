/*
 * Shows a "WAVE n" banner with an endlessly looping scale animation when a dungeon stage begins;
 * it cannot be closed with the back key or by cancelling. A tap closes it, or an automatic tap
 * after 4 seconds does, and the stage starts by setting stageStartFlg, but only once the battle
 * info reports ready. If no battle info exists at all, the tap closes the dialog and finishes the
 * activity.
 */
package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.TutorialUtil;

public class DungeonStartDialog extends Dialog {

	private Context context;

	/**
	 * Posts the automatic tap on the thread that created the dialog.
	 */
	private Handler handler = new Handler();

	/**
	 * コンストラクター
	 * 
	 * @param activity アクティビティ
	 * @param wave 波数
	 */
	public DungeonStartDialog(final Activity activity, final int wave) {
		super(activity);
		context = activity.getApplicationContext();

		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_dungeon_start);

		// ダイアログの設定
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// タッチイベント
		final RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width, Global.height));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without battle info there is no stage to start, so the whole activity is closed.
				if (Global.battleInfoDto == null) {
					// ダイアログを閉じる
					dismiss();

					// アクティビティを閉じる
					activity.finish();
					return;
				} else if (!Global.battleInfoDto.stageStartReadyFlg) {
					// Until the stage is ready, taps are ignored and the banner stays; the
					// automatic tap is ignored in the same way, so a later manual tap is needed.
					return;
				}

				// ダイアログを閉じる
				try {
					// If closing the dialog fails, the error is printed and the stage is still
					// started.
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// ステージ開始
				Global.battleInfoDto.stageStartFlg = true;

				// チュートリアル表示
				TutorialUtil.showTutorialDialog(activity, 18, 0, R.string.tutorial_18);
			}
		});

		// リスナーの設定（キー）
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Consuming the back key, together with setCancelable(false), leaves a tap as the
				// only way to close the banner.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		// フォントの設定
		TextView txtWave = CommonUtil.getFontSegTextView(root, R.id.txt_wave);
		txtWave.setText("WAVE  " + wave);
		txtWave.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale));

		// アニメーションの設定
		LinearLayout llDungeonStart = (LinearLayout) findViewById(R.id.ll_dungeon_start);
		// Grows from 0.2x to 10x around the center over 2 seconds and repeats forever.
		ScaleAnimation scale = new ScaleAnimation(0.2f, 10, 0.2f, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(2000);
		scale.setRepeatCount(ScaleAnimation.INFINITE);
		scale.setInterpolator(context, R.anim.interpolator);
		llDungeonStart.startAnimation(scale);

		// 4秒後に自動でタップ処理を行う
		handler.postDelayed(new Runnable() {
			// callOnClick runs the same listener as a real tap, so the automatic tap goes through
			// the same null and ready checks.
			@Override
			public void run() {
				// ダイアログを閉じる
				root.callOnClick();
			}
		}, 4000L);
	}
}
