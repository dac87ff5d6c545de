/*
 * Base for the game's screens. It keeps Global.baseActivity pointing at the screen last created or
 * resumed, and on each resume starts or stops the map BGM from the cached user's sound flag. It
 * also offers a shared Volley error listener, a cache check that sends the user back to
 * MainActivity, and a text share. Subclasses call isCache at the top of onCreate and return when
 * it is false.
 */
package com.nordemex.plex.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordemex.plex.R;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.ProgressUtil;
import com.nordemex.plex.util.ToastUtil;

/**
 * 全画面共通のActivity
 */
public class BaseActivity extends Activity {

	/** コンテントView */
	protected RelativeLayout root;

	/** レビューダイアログ */
	protected ActionDialog reviewDialog;

	/**
	 * 通信エラー
	 */
	protected Response.ErrorListener apiErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ProgressUtil.off();
			if (error != null) {
				error.printStackTrace();
			}
			ToastUtil.showToast(getResources().getString(R.string.server_error));
		}
	};

	/**
	 * 作成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.baseActivity = this;
	}

	/**
	 * 再開（BGMを再開する）
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Set again on resume so that returning to an earlier screen makes it the current one
		// again.
		Global.baseActivity = this;
		setMusic();
	}

	/**
	 * キャッシュ存在チェック（ない場合はタイトルからやり直す）
	 */
	public boolean isCache() {
		if (Global.tUserDto != null) {
			return true;
		}
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		return false;
	}

	/**
	 * BGM（サウンドONならマップBGMを流し、OFFなら止める）
	 */
	public void setMusic() {
		// A released MediaPlayer cannot be used again, so the field is nulled and the next
		// sound-on call creates a fresh one.
		if (Global.tUserDto == null || Global.tUserDto.soundFlg != 1) {
			if (Global.mediaPlayerMap != null) {
				Global.mediaPlayerMap.stop();
				Global.mediaPlayerMap.release();
				Global.mediaPlayerMap = null;
			}
			return;
		}
		if (Global.mediaPlayerMap == null) {
			Global.mediaPlayerMap = MediaPlayer.create(getApplicationContext(), R.raw.bgm_map);
			// MediaPlayer.create returns null when it fails; looping is set only once, on
			// creation.
			if (Global.mediaPlayerMap == null) {
				return;
			}
			Global.mediaPlayerMap.setLooping(true);
		}
		if (!Global.mediaPlayerMap.isPlaying()) {
			Global.mediaPlayerMap.start();
		}
	}

	/**
	 * 汎用シェア（Twitter、なければ共有メニュー）
	 */
	public void generalShare(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			// The copy is limited to the com.twitter.android package. If that app is not
			// installed, startActivity throws and the unrestricted intent is started instead.
			startActivity(new Intent(intent).setPackage("com.twitter.android"));
		} catch (Exception e) {
			startActivity(intent);
		}
	}
}
