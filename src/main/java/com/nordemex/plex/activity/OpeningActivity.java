/*
 * Shows the opening text in the logo and text fonts, and a tap anywhere on the root layout stores
 * IS_OPENING as true and closes the screen.
 */
package com.nordemex.plex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;
import com.nordemex.plex.util.SoundUtil;

/**
 * オープニング画面（新規ゲームの最初に一度だけ、タップでホームへ戻る）
 */
public class OpeningActivity extends BaseActivity {

	/**
	 * 作成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isCache() reports false, no layout or tap handler is set.
		if (isCache() == false) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_opening);

		root = (RelativeLayout)findViewById(R.id.root);
		((TextView)findViewById(R.id.txt_logo)).setTypeface(Global.fontLogo);
		CommonUtil.getFontHosoTextView(root, R.id.txt_opening);
		CommonUtil.getFontSegTextView(root, R.id.txt_touch);

		// タップでオープニング済みにしてホームへ
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// The flag is written before finish(), so it is saved as the screen closes.
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_OPENING", true);
				finish();
			}
		});
	}
}
