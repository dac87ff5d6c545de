/*
 * Builds a settings screen that toggles the sound and push flags on the cached user and opens the
 * tutorial, the backup dialog, or an outside link. Each toggle builds a TUserDto holding only
 * userId and the new flag, writes it through the shared TUserDao, and then copies the flag into
 * Global.tUserDto. This keeps the cached user in line with the stored row, and setButtonText then
 * redraws the label. Two branches guarded by the same string comparison hide the push row and turn
 * the last button into a support-mail composer with device details. Otherwise that button opens a
 * web page.
 */
package com.nordemex.plex.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.BackupDialog;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;

public class SettingActivity extends BaseActivity {

	/* (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the cache check fails, onCreate returns before any layout is set, as in the other
		// screens.
		super.onCreate(savedInstanceState);

		// ｷｬｯｼｭ存在ﾁｪｯｸ
		if(isCache() == false){
			return;
		}

		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_setting);
		root = (RelativeLayout)findViewById(R.id.root);

		// ﾍｯﾀﾞｰﾀｲﾄﾙ部分の設定
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "SETTING");

		// 更新ﾃｰﾌﾞﾙ
		final TUserDao tUserDao = new TUserDao(getApplicationContext());

		// ｻｳﾝﾄﾞﾎﾞﾀﾝ
		final Button btnSound = (Button)findViewById(R.id.btn_sound);
		btnSound.setTypeface(Global.fontSeg);
		// The label reflects the flag stored on the cached user when the screen opens.
		setButtonText(btnSound, Global.tUserDto.soundFlg);
		btnSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SoundUtil.button();

				// 値を変更する
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				// The toggle treats only 1 as on: 1 becomes 0, 0 becomes 1, and any other value
				// such as 2 also becomes 1.
				tUserDto.soundFlg = Global.tUserDto.soundFlg == 1 ? 0 : 1;
				// The cached flag changes only after the update call returns, so an exception here
				// leaves Global.tUserDto untouched.
				tUserDao.update(null, tUserDto);
				Global.tUserDto.soundFlg = tUserDto.soundFlg;

				// ﾃｷｽﾄｶﾗｰ切替
				setButtonText(btnSound, Global.tUserDto.soundFlg);

			}
		});

		// ﾌﾟｯｼｭﾎﾞﾀﾝ
		final Button btnPush = (Button)findViewById(R.id.btn_push);
		btnPush.setTypeface(Global.fontSeg);
		setButtonText(btnPush, Global.tUserDto.pushFlg);
		
		// au・softbank版ではﾌﾟｯｼｭ設定を非表示
		if("au".equals("production") || "softbank".equals("production")) {
			View pushV = findViewById(R.id.ll_push);
			pushV.setVisibility(View.GONE);
		}
		
		btnPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SoundUtil.button();

				// 値を変更する
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				// Same 1-or-other toggle as the sound button, written first and then cached.
				tUserDto.pushFlg = Global.tUserDto.pushFlg == 1 ? 0 : 1;
				tUserDao.update(null, tUserDto);
				Global.tUserDto.pushFlg = tUserDto.pushFlg;

				// ﾃｷｽﾄｶﾗｰ切替
				setButtonText(btnPush, Global.tUserDto.pushFlg);
			}
		});

		// ﾁｭｰﾄﾘｱﾙﾎﾞﾀﾝ
		Button btnTutorial = (Button)findViewById(R.id.btn_tutorial);
		btnTutorial.setTypeface(Global.fontHoso);
		btnTutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// The tutorial starts on top without finishing this screen, so back returns here.
				Intent intent = new Intent(getApplicationContext(), TutorialActivity.class);
				startActivity(intent);
			}
		});

		// ﾊﾞｯｸｱｯﾌﾟﾎﾞﾀﾝ
		Button btnBackup = (Button)findViewById(R.id.btn_backup);
		btnBackup.setTypeface(Global.fontHoso);
		btnBackup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// A new backup dialog is created on every tap.
				BackupDialog backupDialog = new BackupDialog(SettingActivity.this);
				backupDialog.show();
			}
		});

		// ﾂｲｯﾀｰﾎﾞﾀﾝ
		Button btnTwitter = (Button)findViewById(R.id.btn_twitter);
		btnTwitter.setTypeface(Global.fontHoso);
		
		// au・softbank版では問い合わせﾒｰﾙに切替
		if("au".equals("production") || "softbank".equals("production")) {
			TextView twitterTxtV = (TextView)findViewById(R.id.txt_twitter);
			twitterTxtV.setText("お問い合わせはこちら");
			btnTwitter.setText("お問い合わせメール");
			btnTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					
				    // アプリケーション情報取得
					PackageInfo pInfo = null;
			        Application mainApp = getApplication();
			        // If the lookup fails, pInfo stays null and the AppVer line is left out of the
			        // mail body.
			        try {
				        pInfo = mainApp.getPackageManager().getPackageInfo(mainApp.getPackageName(), 0);
			        } catch (PackageManager.NameNotFoundException e) {
				        e.printStackTrace();
			        }

					String mailAddress = "support@app.example";
					String title = "ポケットロードEXアプリ問合せ";
					if("au".equals("production"))       title = "ポケットロードEXアプリサポート";

					// A mailto URI with ACTION_SENDTO limits the handlers to mail apps.
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					intent.setType("text/plain");
					intent.setData(Uri.parse("mailto:" + mailAddress));
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					
					// The body starts with a blank line and lists device, model, SDK level and OS
					// release, then the app version when it is known, and ends with two newlines.
					String msg = "\ndevice:" + Build.DEVICE;
					msg += "\nmodel :" + Build.MODEL;
					msg += "\nSDK   :" + Build.VERSION.SDK_INT;
					msg += "\nOSVer :" + Build.VERSION.RELEASE;
					if(pInfo != null) {
						msg += "\nAppVer:" + pInfo.versionName;
					}
					msg += "\n\n";

					intent.putExtra(Intent.EXTRA_TEXT, msg);
					// A chooser with no title is shown, so the user picks the mail app on each
					// send.
					startActivity(Intent.createChooser(intent, null));
				}
			});
		} else {
			btnTwitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SoundUtil.button();
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sns.example/official"));
					// The link opens in whatever app handles ACTION_VIEW for it, with request code
					// 0.
					startActivityForResult(intent, 0);
					
				}
			});
		}

	}

	/**
	 * ﾎﾞﾀﾝｶﾗｰ設定
	 * @param button 対象のﾎﾞﾀﾝ
	 * @param flg 数値(1の場合、又は0の場合によって表現形態が異なる)
	 */
	private void setButtonText(Button button, int flg) {
		// Flag 1 shows ON in white; any other value shows OFF in dark gray.
		button.setText(flg == 1 ? "ON" : "OFF");
		button.setTextColor(flg == 1 ? Color.WHITE : Color.DKGRAY);
	}
	
}
