/*
 * Builds a centred confirmation dialog with a message and two buttons. The negative button plays
 * the button sound and closes the dialog. The positive button is public and has no listener here,
 * so the caller attaches the OK action. setUpdate switches the text to the update notice.
 */
package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;

/**
 * 確認ダイアログ（OKの処理は呼び出し側で設定、キャンセルは閉じる）
 */
public class ActionDialog extends Dialog {

	/** OKボタン */
	public Button btnPositive;
	/** キャンセルボタン */
	public Button btnNegative;

	/** メッセージ */
	private TextView txtMsg;

	/**
	 * コンストラクタ
	 */
	public ActionDialog(Activity activity) {
		super(activity, R.style.theme_dialog_4);

		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window feature has to be requested before setContentView adds the content, so this
		// call cannot move below it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_action);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View root = findViewById(R.id.root);
		txtMsg = CommonUtil.getFontHosoTextView(root, R.id.txt_msg);
		btnPositive = (Button) findViewById(R.id.btn_positive);
		btnPositive.setTypeface(Global.fontSeg);
		btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNegative.setTypeface(Global.fontSeg);
		// Cancel is handled here, so callers only need to wire the positive button.
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
	}

	/**
	 * メッセージ設定
	 */
	public void setMsg(String msg) {
		txtMsg.setText(msg);
	}

	/**
	 * アップデートのお知らせにする（閉じられない）
	 */
	public void setUpdate() {
		txtMsg.setText(getContext().getResources().getString(R.string.action_update));
		// With setCancelable(false), the back key and a touch outside no longer close the dialog.
		setCancelable(false);
	}
}
