/*
 * Builds a centered, title-less dialog with a transparent background that shows an optional image
 * above a text resource, closed by one button. All setup happens in the constructor; the only
 * behaviour after that is the close button, which plays the button sound and then dismisses.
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
import android.widget.ImageView;

import com.nordemex.plex.R;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;

/**
 * チュートリアルダイアログ（画像と説明）
 */
public class TutorialDialog extends Dialog {

	/**
	 * コンストラクタ（drawableIdが0なら画像なし）
	 */
	public TutorialDialog(Activity activity, int drawableId, int stringId) {
		super(activity, R.style.theme_dialog_4);

		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature has to run before setContentView, since Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_tutorial);
		// The layout is set after the content view so the window spans the full screen width while
		// its height follows the content.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View root = findViewById(R.id.root);

		ImageView imgTutorial = (ImageView) findViewById(R.id.img_tutorial);
		// A drawableId of 0 hides the image with GONE, so it takes no space and the text moves up.
		if (drawableId == 0) {
			imgTutorial.setVisibility(View.GONE);
		} else {
			imgTutorial.setImageResource(drawableId);
		}

		// stringId must name an existing string resource, or getString throws
		// Resources.NotFoundException.
		CommonUtil.setFontHosoText(root, R.id.txt_tutorial, activity.getResources().getString(stringId));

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
