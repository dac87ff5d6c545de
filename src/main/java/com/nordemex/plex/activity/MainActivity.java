/*
 * Drives the title screen. It sets up fonts, the shared request queue and SDKs, then lets the
 * player start a new game with a nickname or continue from a backup code and password. Starting
 * runs a chain of Volley requests whose listeners hand off to one another: a version check, then
 * optionally a schema download and a master-data download, and finally either user registration or
 * backup restore. Each download is a list of SQL statements run in one encrypted-database
 * transaction that commits only if an "EOF" line is reached. The fields startType, nickname,
 * language and versionGetResult carry state between these asynchronous steps, and each successful
 * path ends in mainStart.
 */
package com.nordemex.plex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nordemex.plex.R;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.response.BackupGetResponse;
import com.nordemex.plex.api.response.CommonResponse;
import com.nordemex.plex.api.response.CreateGetResponse;
import com.nordemex.plex.api.response.MasterGetResponse;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.api.response.UserUpdateResponse;
import com.nordemex.plex.api.response.VersionGetResponse;
import com.nordemex.plex.dao.CommonDao;
import com.nordemex.plex.dao.entity.TAchieveDao;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TDungeonFriendDao;
import com.nordemex.plex.dao.entity.TDungeonMapDao;
import com.nordemex.plex.dao.entity.TDungeonRewardDao;
import com.nordemex.plex.dao.entity.TDungeonStatusDao;
import com.nordemex.plex.dao.entity.TDungeonUnitDao;
import com.nordemex.plex.dao.entity.TEquipDao;
import com.nordemex.plex.dao.entity.TMailDao;
import com.nordemex.plex.dao.entity.TPartyDao;
import com.nordemex.plex.dao.entity.TPlateDao;
import com.nordemex.plex.dao.entity.TStageDao;
import com.nordemex.plex.dao.entity.TTutorialDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUnitSkillDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dao.entity.TWorldShopDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.dto.entity.TAchieveDto;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TDungeonFriendDto;
import com.nordemex.plex.dto.entity.TDungeonMapDto;
import com.nordemex.plex.dto.entity.TDungeonRewardDto;
import com.nordemex.plex.dto.entity.TDungeonStatusDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.dto.entity.TEquipDto;
import com.nordemex.plex.dto.entity.TMailDto;
import com.nordemex.plex.dto.entity.TPartyDto;
import com.nordemex.plex.dto.entity.TPlateDto;
import com.nordemex.plex.dto.entity.TStageDto;
import com.nordemex.plex.dto.entity.TTutorialDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUnitSkillDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.dto.entity.TWorldShopDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;
import com.nordemex.plex.util.ProgressUtil;
import com.nordemex.plex.util.ToastUtil;
import com.nordemex.plex.util.UnitUtil;
import com.tenjin.android.TenjinSDK;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import jp.co.c2inc.c2apppass.C2Utils;
import jp.co.fentetia.sdk.UTracking;
import jp.co.fentetia.sdk.UTrackingConfig;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

/**
 * メインActivity
 */
public class MainActivity extends BaseActivity {

	/**
	 * Set from the IS_DELETE preference in onCreate. While it is true, both the screen tap and the
	 * register button stop with the backup_info toast instead of starting.
	 */
	private boolean isDelete;
	/**
	 * 1 selects new game (nickname) and 2 selects continue (code and password). The two tab
	 * listeners set it; the register button and the master-data listener read it to choose between
	 * registration and backup restore.
	 */
	private int startType;
	/**
	 * Stored by the version listener and read later for master version comparisons and the mst_ver
	 * request parameter, so every connect method that uses it must run after a version response
	 * has arrived.
	 */
	private VersionGetResponse.VersionGetResult versionGetResult;
	/**
	 * Kept in sync with the nickname field by its TextWatcher. It starts empty, so pressing
	 * register without typing fails the length check.
	 */
	private String nickname;
	private EditText edtCode;
	private EditText edtPassword;
	/**
	 * Locale language code read in onCreate. It is sent with the master and user requests and
	 * stored on a new user row.
	 */
	private String language;

	/**
	 * Activityが最初に呼ばれるメソッド
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Title Bar Off
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Layout
		setContentView(R.layout.act_main);

		// Define
		this.nickname = "";
		this.language = "";
		this.isDelete = false;
		this.startType = 1;

		root = (RelativeLayout)findViewById(R.id.root);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Overrides the false default assigned just above, so the stored preference decides
		// whether a delete is pending.
		isDelete = PreferenceUtils.getBoolean(getApplicationContext(), "IS_DELETE");

		// Tenjin
		if(!"au".equals("production") && !"softbank".equals("production")) {

			// The IS_FIRST_RUN flag is written only after connect returns without throwing, so a
			// failed connect is tried again on the next launch.
			if(!PreferenceUtils.getBoolean(getApplicationContext(), "IS_FIRST_RUN")) {
				try {
					TenjinSDK instance = TenjinSDK.getInstance(this, "YOUR_TENJIN_API_KEY");
					instance.connect();
					PreferenceUtils.setBoolean(getApplicationContext(), "IS_FIRST_RUN", true);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			// AdMob
			MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
		}

		// Under this condition the tracking configuration uses getIdentifier, a hash of the device
		// id, as its UID.
		if("softbank".equals("production")) {

			C2Utils.init(this, "YOUR_C2_APP_ID", R.drawable.ic_notification);

			String identifier = getIdentifier(this);
			UTrackingConfig config = new UTrackingConfig();
			config.UID = identifier;
			config.APP_TOKEN = "YOUR_UTRACKING_APP_TOKEN";
			config.PROGRAM_CODE = "YOUR_UTRACKING_PROGRAM_CODE";
			config.USE_SANDBOX = false;
			UTracking.setConfig(config);
			UTracking.onCreate(this);
		}

		// フォント設定
		Global.fontHoso = Typeface.createFromAsset(getAssets(), "font_mplus.ttf");
		Global.fontSeg = Typeface.createFromAsset(getAssets(), "seguibli.ttf");
		Global.fontDot = Typeface.createFromAsset(getAssets(), "JF-Dot-MPlusH12.ttf");
		Global.fontLogo = Typeface.createFromAsset(getAssets(), "font_logo.ttf");

		// dp変換
		Global.dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

		// バージョン
		Global.appliVer = Integer.toString(38);

		// 言語
		language = getResources().getConfiguration().locale.getLanguage();

		// 通信キュー
		Global.requestQueue = Volley.newRequestQueue(getApplicationContext());

		if(Global.requestQueue != null) {
			Global.requestQueue.start();
		}

		// Create unit drawable.
		UnitUtil.createDrawableMap();

		// Cache loading failures are only printed, so the screen still comes up if either cache
		// cannot be filled.
		try {
			CacheUtil.setCache(getApplicationContext());
			CacheUtil.setSoundCache(getApplicationContext());
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Get layout width and height.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Only the first measurement is kept. If the globals were already filled by an
				// earlier instance of this screen, they are left unchanged.
				if(Global.width == null || Global.height == null) {

					Global.width = root.getWidth();
					Global.height = root.getHeight();
				}

				// Removing the listener after the first callback captures the size once rather
				// than on every later layout pass.
				root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// Event
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(isDelete) {
					ToastUtil.showToast(getResources().getString(R.string.backup_info));
					return;
				}

				// A tap skips the network only when a user is cached and no version check is
				// pending. When Global.isVersionGet is true, onCreate has already started
				// connectVersionGet, and its listener decides where to go.
				if(Global.tUserDto != null && !Global.isVersionGet) {
					mainStart(false);
				} else {
					return;
				}
			}
		});

		// Text
		CommonUtil.setFontSegText(root, R.id.txt_version, "Ver: 2.1.5");
		CommonUtil.getFontHosoTextView(root, R.id.txt_new_game);
		CommonUtil.getFontHosoTextView(root, R.id.txt_contine);

		// Start
		TextView txtTouchStart = CommonUtil.getFontSegTextView(root, R.id.txt_touch_start);

		// Fades from full to 10% opacity over 1000 ms, then reverses, so one full blink takes 2
		// seconds and repeats indefinitely.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);

		txtTouchStart.startAnimation(alphaAnimation);

		if(Global.isVersionGet) {
			// Version Get
			connectVersionGet();
		}

		// Push Setup.
		LinearLayout llRegister = (LinearLayout)findViewById(R.id.ll_register);

		// With no cached user, the register panel is shown unless a delete is pending. A cached
		// user only needs the token step when no DEVICE_TOKEN is stored.
		if(Global.tUserDto == null) {

			if(!isDelete) {
				llRegister.setVisibility(View.VISIBLE);
			}

			// Device Token
			this.setGCM();
		} else {

			if(StringUtils.isEmpty(PreferenceUtils.getString(getApplicationContext(), "DEVICE_TOKEN"))) {
				// Device Token
				this.setGCM();
			}
		}

		// Nickname
		final EditText edtNickname = (EditText)findViewById(R.id.edt_nickname);
		edtNickname.setTypeface(Global.fontHoso);
		edtNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Copied on every change so the register button and connectUserUpdate can read the
				// current text without touching the view.
				nickname = s.toString();
			}
		});

		edtCode = (EditText)findViewById(R.id.edt_code);
		edtCode.setTypeface(Global.fontHoso);
		edtPassword = (EditText)findViewById(R.id.edt_password);
		edtPassword.setTypeface(Global.fontHoso);

		final LinearLayout llNewGame = (LinearLayout)findViewById(R.id.ll_new_game);
		final LinearLayout llContinue = (LinearLayout)findViewById(R.id.ll_continue);
		final LinearLayout llNickname = (LinearLayout)findViewById(R.id.ll_nickname);
		final LinearLayout llCode = (LinearLayout)findViewById(R.id.ll_code);
		final LinearLayout llPassword = (LinearLayout)findViewById(R.id.ll_password);

		// Switching tabs highlights the chosen tab and swaps which inputs are visible. startType
		// is the only state the later steps read from this choice.
		llNewGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llNewGame.setBackgroundColor(getResources().getColor(R.color.light_black));
				llContinue.setBackgroundColor(getResources().getColor(R.color.back_black));
				llNickname.setVisibility(View.VISIBLE);
				llCode.setVisibility(View.GONE);
				llPassword.setVisibility(View.GONE);
				startType = 1;
			}
		});

		llContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llNewGame.setBackgroundColor(getResources().getColor(R.color.back_black));
				llContinue.setBackgroundColor(getResources().getColor(R.color.light_black));
				llNickname.setVisibility(View.GONE);
				llCode.setVisibility(View.VISIBLE);
				llPassword.setVisibility(View.VISIBLE);
				startType = 2;
			}
		});

		// Button
		Button btnRegister = (Button)findViewById(R.id.btn_register);
		btnRegister.setTypeface(Global.fontSeg);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Keyboard Off
				try {
					// Hiding the keyboard is best effort; a failure is printed and registration
					// continues.
					InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(root.getWindowToken(), 0);
				} catch(Exception e) {
					e.printStackTrace();
				}

				if(isDelete) {
					ToastUtil.showToast(getResources().getString(R.string.backup_info));
					return;
				}

				if(startType == 1) {
					// 新規
					if(Global.tUserDto == null && (nickname.trim().length() < 2 || nickname.trim().length() > 12)) {
						ToastUtil.showToast(getResources().getString(R.string.nickname_error));
						return;
					}
				} else {
					// 続き
					if((Global.tUserDto == null && (edtCode.getText().toString().trim().length() != 6 || edtPassword.getText().toString().trim().length() < 4 || edtPassword.getText().toString().trim().length() > 20)) || !edtPassword.getText().toString().matches("^[0-9a-zA-Z]+$")) {
						ToastUtil.showToast("ERROR");
						return;
					}
				}

				// Auto Count
				PreferenceUtils.setInt(getApplicationContext(), "AUTO_COUNT", -6);

				// Version Get
				connectVersionGet();
			}
		});

		// 位置情報チェック
		if("softbank".equals("production") && Global.tUserDto == null) {

			// The spinner stays up while the page loads. The dialog is shown only once
			// onPageFinished fires, and that callback also closes the spinner.
			final ProgressDialog progress = new ProgressDialog(this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(false);
			progress.show();

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dlg_webview);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			WebView webview = (WebView)dialog.findViewById(R.id.webview);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);

					// Both the spinner and the dialog are non-cancelable and ignore outside
					// touches, so NG or OK is the only way to leave this step.
					dialog.show();
					progress.dismiss();
				}
			});
			webview.loadUrl("http://c2inc.co.jp/smart/privacy_geo.html");

			TextView txtNg = (TextView)dialog.findViewById(R.id.txt_ng);
			TextView txtOk = (TextView)dialog.findViewById(R.id.txt_ok);

			txtNg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining closes this screen entirely instead of continuing to the title.
					finish();
				}
			});

			txtOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * isOpening is passed to HomeActivity as ARG_OPENING, and only the new-user path passes true.
	 * patch runs first so its database corrections are written before HomeActivity starts.
	 */
	private void mainStart(boolean isOpening) {

		// Progress Off
		ProgressUtil.off();

		// Patch
		patch();

		// Main Start
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		intent.putExtra("ARG_OPENING", isOpening);
		startActivity(intent);
		// Finishing removes the title screen from the back stack, so pressing back in HomeActivity
		// does not return here.
		finish();
	}

	/**
	 * Patch.
	 */
	private void patch() {

		// Runs two local data corrections. Any exception is printed and the remaining steps are
		// skipped, so mainStart continues whatever happens here.
		try {

			// World Shop
			TWorldShopDao dao = new TWorldShopDao(getApplicationContext());
			List<TWorldShopDto> tWorldShopDtoList = dao.selectAll(null);

			for(TWorldShopDto dto: tWorldShopDtoList) {

				// Owning world-shop row 1 sets skipValidFlg to 1 both in T_USER and on the cached
				// Global.tUserDto, keeping the two consistent. The loop stops at the first match.
				if(dto.worldShopId == 1) {

					TUserDao tUserDao = new TUserDao(getApplicationContext());
					TUserDto updateUserDto = new TUserDto();
					updateUserDto.userId = Global.tUserDto.userId;
					updateUserDto.skipValidFlg = 1;
					tUserDao.update(null, updateUserDto);
					Global.tUserDto.skipValidFlg = 1;

					break;
				}
			}

			// Equip
			TEquipDao tEquipDao = new TEquipDao(getApplicationContext());
			List<TEquipDto> tEquipDtoList = tEquipDao.selectAll(null);

			for(TEquipDto dto: tEquipDtoList) {

				boolean isUpdate = false;
				// Only the out-of-range level columns are assigned on the update object, and the
				// row is written only if at least one of them changed.
				TEquipDto updateEquipDto = new TEquipDto();
				updateEquipDto.equipId = dto.equipId;

				// Each level must lie between 0 and 10. For example, lv1 = 15 or lv1 = -2 is reset
				// to 1, while 0 and 10 are kept.
				if(dto.lv1 < 0 || dto.lv1 > 10) {
					updateEquipDto.lv1 = 1;
					isUpdate = true;
				}

				if(dto.lv2 < 0 || dto.lv2 > 10) {
					updateEquipDto.lv2 = 1;
					isUpdate = true;
				}

				if(dto.lv3 < 0 || dto.lv3 > 10) {
					updateEquipDto.lv3 = 1;
					isUpdate = true;
				}

				if(isUpdate) {
					tEquipDao.update(null, updateEquipDto);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Version Get Process.
	 */
	public synchronized void connectVersionGet() {

		// The progress overlay turned on here stays up across the chained requests. mainStart, the
		// error listener, the update dialog and the failed download steps turn it off.
		ProgressUtil.on(this);

		Class<VersionGetResponse> clazz = VersionGetResponse.class;

		RequestQuery params = new RequestQuery();
		// Unlike the other requests, this one passes 5000 and 0 to GsonRequest and carries no
		// parameters.
		GsonRequest<VersionGetResponse> request = new GsonRequest<VersionGetResponse>(Request.Method.POST, "https://api.game-server.example/api/version_get.php", 5000, 0, clazz, params, responseVersionGetListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * Version Get Process.
	 */
	private ResponseListener<VersionGetResponse> responseVersionGetListener = new ResponseListener<VersionGetResponse>() {
		@Override
		public void execute(VersionGetResponse response) {

			versionGetResult = response.result;

			// Application Updated Check.
			if(StringUtils.isNotEmpty(Global.appliVer) && Integer.parseInt(Global.appliVer) < Integer.parseInt(versionGetResult.app_android)) {
				showAppliVersionDialog();
				return;
			}

			// Create Check.
			CommonDao dao = new CommonDao(getApplicationContext());
			// A missing T_WORLD_SHOP table is taken to mean the schema has not been created yet,
			// so the schema download runs first.
			boolean isCreate = dao.existsTable(null, "T_WORLD_SHOP");

			if(!isCreate) {
				connectCreateGet();
				return;
			}

			// Without a cached user, the full download chain runs again, and it leads to
			// registration or restore.
			if(Global.tUserDto == null) {
				connectCreateGet();
				return;
			}

			// Master Check.
			if(Global.tUserDto.mstVer < Integer.parseInt(versionGetResult.master)) {
				connectCreateGet();
			} else {
				mainStart(false);
			}
		}
	};

	/**
	 * Create Get Process.
	 */
	private ResponseListener<CreateGetResponse> responseCreateGetResponseListener = new ResponseListener<CreateGetResponse>() {
		@Override
		public void execute(CreateGetResponse response) {

			// DB Open.
			SQLiteDatabase database = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");

			try {

				// All statements of the schema script commit together. endTransaction in finally
				// rolls back anything not marked successful.
				database.beginTransaction();

				boolean isEof = false;

				for(String sql: response.result) {

					if(StringUtils.isBlank(sql)) {
						continue;
					}

					// After trimming, "EOF" marks a complete script. Statements after it are
					// ignored, and blank entries before it are skipped.
					if("EOF".equals(sql.trim())) {
						isEof = true;
						break;
					}

					// A statement that throws SQLiteException is skipped silently and the rest
					// still run, so one failing statement does not abort the script.
					try {
						database.execSQL(sql);
					} catch(SQLiteException sqle) {
						continue;
					}
				}

				// Without the EOF line the response is treated as incomplete. Throwing here skips
				// setTransactionSuccessful, so the whole script is rolled back and the chain stops
				// with the overlay off.
				if(!isEof) {
					throw new Exception();
				}

				// The master request is only queued at this point. Its response is handled later
				// by responseMasterGetListener, after this transaction has ended.
				database.setTransactionSuccessful();

				// Master Get.
				connectMasterGet();
			} catch(Exception e) {
				e.printStackTrace();
				ProgressUtil.off();
				return;
			} finally {
				database.endTransaction();
			}
		}
	};

	/**
	 * Master Get Process.
	 */
	private ResponseListener<MasterGetResponse> responseMasterGetListener = new ResponseListener<MasterGetResponse>() {
		@Override
		public void execute(MasterGetResponse response) {

			// DB Open.
			SQLiteDatabase database = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");

			try {

				database.beginTransaction();

				boolean isEof = false;

				// Master Table Clear.
				try {
					// Every master table is emptied inside the same transaction, so a failed
					// download keeps the previous master data after rollback. If one DELETE
					// throws, the remaining DELETEs in this block are skipped, but the download
					// still proceeds.
					database.execSQL("DELETE FROM M_UNIT");
					database.execSQL("DELETE FROM M_UNIT_SKILL");
					database.execSQL("DELETE FROM M_DEPLOY");
					database.execSQL("DELETE FROM M_BATTLE_SKILL");
					database.execSQL("DELETE FROM M_SUPPORT_SKILL");
					database.execSQL("DELETE FROM M_PASSIVE_SKILL");
					database.execSQL("DELETE FROM M_EQUIP");
					database.execSQL("DELETE FROM M_STAGE");
					database.execSQL("DELETE FROM M_PATTERN");
					database.execSQL("DELETE FROM M_STAGE_MAP");
					database.execSQL("DELETE FROM M_ACHIEVE");
					database.execSQL("DELETE FROM M_UNIT_MATCH");
					database.execSQL("DELETE FROM M_WORLD");
					database.execSQL("DELETE FROM M_WORLD_MAP");
					database.execSQL("DELETE FROM M_BONUS");
					database.execSQL("DELETE FROM M_WORLD_SHOP");
					database.execSQL("DELETE FROM M_DUNGEON_OBJECT");
					database.execSQL("DELETE FROM M_DUNGEON_REWARD");
					database.execSQL("DELETE FROM M_DUNGEON_STATUS");
				} catch(Exception e) {
					e.printStackTrace();
				}

				for(String sql: response.result) {

					if(StringUtils.isBlank(sql)) {
						continue;
					}

					if("EOF".equals(sql.trim())) {
						isEof = true;
						break;
					}

					try {
						database.execSQL(sql);
					} catch(SQLiteException sqle) {
						// Unlike the schema step, a failing statement is printed before it is
						// skipped.
						sqle.printStackTrace();
						continue;
					}
				}

				// A missing EOF rolls back both the table clears and the inserts, leaving the old
				// master data intact.
				if(!isEof) {
					throw new Exception();
				}

				database.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
				ProgressUtil.off();
				return;
			} finally {
				database.endTransaction();
			}

			// A first-time player is routed by startType: 1 registers a new user, and 2 restores
			// from the entered code and password.
			if(Global.tUserDto == null) {

				if(startType == 1) {
					// New
					connectUserUpdate();
				} else if(startType == 2) {
					// Continue.
					connectBackupGet();
				}
			} else {

				// User Update.
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				// An existing user only has its mstVer raised to the server value, so the next
				// version check skips the downloads until master changes again.
				TUserDto updateUserDto = new TUserDto();
				updateUserDto.userId = Global.tUserDto.userId;
				updateUserDto.mstVer = Integer.parseInt(versionGetResult.master);
				tUserDao.update(database, updateUserDto);

				// User Caching.
				CacheUtil.setCache(getApplicationContext());

				mainStart(false);
			}
		}
	};

	/**
	 * User Update Process.
	 */
	private ResponseListener<UserUpdateResponse> responseUserUpdateListener = new ResponseListener<UserUpdateResponse>() {
		@Override
		public void execute(UserUpdateResponse response) {

			// DB Open.
			SQLiteDatabase database = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");

			try {

				// The user row and the tutorial row are committed together, so a failure leaves
				// neither behind.
				database.beginTransaction();

				// User Add.
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				TUserDto insertUserDto = new TUserDto();
				// The server user_id is parsed as an int. A non-numeric id throws and lands in the
				// catch, which shows the user_error toast.
				insertUserDto.userId = Integer.parseInt(response.result.user_id);
				insertUserDto.name = nickname;
				insertUserDto.token = response.result.token;
				insertUserDto.code = response.result.code;
				insertUserDto.language = language;
				insertUserDto.country = getResources().getConfiguration().locale.getCountry();
				// Records the master version the data was just downloaded for, so the next version
				// check compares against it.
				insertUserDto.mstVer = Integer.parseInt(versionGetResult.master);
				tUserDao.insert(database, insertUserDto);

				// Tutorial
				TTutorialDao dao = new TTutorialDao(getApplicationContext());
				dao.insert(database, null);

				database.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(getResources().getString(R.string.user_error));
				// On failure only a toast is shown and the player stays on this screen.
				return;
			} finally {
				database.endTransaction();
			}

			// User Caching.
			CacheUtil.setCache(getApplicationContext());

			// true marks a brand-new player for HomeActivity through ARG_OPENING.
			mainStart(true);
		}
	};

	/**
	 * Backup Get Process.
	 */
	private ResponseListener<BackupGetResponse> responseBackupGetListener = new ResponseListener<BackupGetResponse>() {
		@Override
		public void execute(BackupGetResponse response) {

			// An NG status ends the restore with only the overlay removed and no local data
			// touched.
			if("NG".equals(response.status)) {
				ProgressUtil.off();
				return;
			}

			// DB Open.
			SQLiteDatabase database = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");

			try {

				// Every player table is cleared and refilled in one transaction, so a failed
				// restore rolls back to the previous local data.
				database.beginTransaction();

				database.execSQL("DELETE FROM T_ACHIEVE");
				database.execSQL("DELETE FROM T_EQUIP");
				database.execSQL("DELETE FROM T_MAIL");
				database.execSQL("DELETE FROM T_PARTY");
				database.execSQL("DELETE FROM T_PLATE");
				database.execSQL("DELETE FROM T_STAGE");
				database.execSQL("DELETE FROM T_TUTORIAL");
				database.execSQL("DELETE FROM T_UNIT");
				database.execSQL("DELETE FROM T_UNIT_SKILL");
				database.execSQL("DELETE FROM T_USER");
				database.execSQL("DELETE FROM T_WORLD_SHOP");
				database.execSQL("DELETE FROM T_DUNGEON");
				database.execSQL("DELETE FROM T_DUNGEON_FRIEND");
				database.execSQL("DELETE FROM T_DUNGEON_MAP");
				database.execSQL("DELETE FROM T_DUNGEON_REWARD");
				database.execSQL("DELETE FROM T_DUNGEON_STATUS");
				database.execSQL("DELETE FROM T_DUNGEON_UNIT");

				TAchieveDao tAchieveDao = new TAchieveDao(getApplicationContext());
				TEquipDao tEquipDao = new TEquipDao(getApplicationContext());
				TMailDao tMailDao = new TMailDao(getApplicationContext());
				TPartyDao tPartyDao = new TPartyDao(getApplicationContext());
				TPlateDao tPlateDao = new TPlateDao(getApplicationContext());
				TStageDao tStageDao = new TStageDao(getApplicationContext());
				TTutorialDao tTutorialDao = new TTutorialDao(getApplicationContext());
				TUnitDao tUnitDao = new TUnitDao(getApplicationContext());
				TUnitSkillDao tUnitSkillDao = new TUnitSkillDao(getApplicationContext());
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				TWorldShopDao tWorldShopDao = new TWorldShopDao(getApplicationContext());
				TDungeonDao tDungeonDao = new TDungeonDao(getApplicationContext());
				TDungeonFriendDao tDungeonFriendDao = new TDungeonFriendDao(getApplicationContext());
				TDungeonMapDao tDungeonMapDao = new TDungeonMapDao(getApplicationContext());
				TDungeonRewardDao tDungeonRewardDao = new TDungeonRewardDao(getApplicationContext());
				TDungeonStatusDao tDungeonStatusDao = new TDungeonStatusDao(getApplicationContext());
				TDungeonUnitDao tDungeonUnitDao = new TDungeonUnitDao(getApplicationContext());

				// Date fields in the backup JSON are parsed with this pattern: month abbreviation,
				// two-digit day, year, then 24-hour time.
				String dateFormat = "MMM dd, yyyy HH:mm:ss";

				// Achieve
				Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
				Type type = new TypeToken<List<TAchieveDto>>() {}.getType();
				// Each section of the result is a separate JSON string decoded on its own. A null
				// section decodes to null and is skipped, leaving that table empty after the clear
				// above.
				List<TAchieveDto> tAchieveDtoList = gson.fromJson(response.result.t_achieve, type);

				if(tAchieveDtoList != null) {
					for(TAchieveDto tAchieveDto: tAchieveDtoList) {
						// Achievements, world shop, dungeon rewards and dungeon status are rebuilt
						// from one id per row. The other tables insert the whole DTO or use
						// insertBackup, and the DAO determines which columns are restored.
						tAchieveDao.insert(database, tAchieveDto.achieveId);
					}
				}

				// Equip
				type = new TypeToken<List<TEquipDto>>() {}.getType();
				List<TEquipDto> tEquipDtoList = gson.fromJson(response.result.t_equip, type);

				if(tEquipDtoList != null) {
					for(TEquipDto tEquipDto: tEquipDtoList) {
						tEquipDao.insertBackup(database, tEquipDto);
					}
				}

				// Mail
				type = new TypeToken<List<TMailDto>>() {}.getType();
				List<TMailDto> tMailDtoList = gson.fromJson(response.result.t_mail, type);

				if(tMailDtoList != null) {
					for(TMailDto tMailDto: tMailDtoList) {
						tMailDao.insert(database, tMailDto);
					}
				}

				// Party
				type = new TypeToken<List<TPartyDto>>() {}.getType();
				List<TPartyDto> tPartyDtoList = gson.fromJson(response.result.t_party, type);

				if(tPartyDtoList != null) {
					for(TPartyDto tPartyDto: tPartyDtoList) {
						tPartyDao.insert(database, tPartyDto);
					}
				}

				// Plate
				type = new TypeToken<List<TPlateDto>>() {}.getType();
				List<TPlateDto> tPlateDtoList = gson.fromJson(response.result.t_plate, type);

				if(tPlateDtoList != null) {
					for(TPlateDto tPlateDto: tPlateDtoList) {
						tPlateDao.insert(database, tPlateDto);
					}
				}

				// Stage
				type = new TypeToken<List<TStageDto>>() {}.getType();
				List<TStageDto> tStageDtoList = gson.fromJson(response.result.t_stage, type);

				if(tStageDtoList != null) {
					for(TStageDto tStageDto: tStageDtoList) {
						tStageDao.insertBackup(database, tStageDto);
					}
				}

				// Tutorial
				type = new TypeToken<TTutorialDto>() {}.getType();
				// Tutorial, dungeon and user sections are decoded as single objects rather than
				// lists.
				TTutorialDto tTutorialDto = gson.fromJson(response.result.t_tutorial, type);

				if(tTutorialDto != null) {
					tTutorialDao.insert(database, tTutorialDto);
				}

				// Unit
				type = new TypeToken<List<TUnitDto>>() {}.getType();
				List<TUnitDto> tUnitDtoList = gson.fromJson(response.result.t_unit, type);

				if(tUnitDtoList != null) {
					for(TUnitDto tUnitDto: tUnitDtoList) {
						tUnitDao.insertBackup(database, tUnitDto);
					}
				}

				// Unit Skill
				type = new TypeToken<List<TUnitSkillDto>>() {}.getType();
				List<TUnitSkillDto> tUnitSkillDtoList = gson.fromJson(response.result.t_unit_skill, type);

				if(tUnitSkillDtoList != null) {
					for(TUnitSkillDto tUnitSkillDto: tUnitSkillDtoList) {
						tUnitSkillDao.insert(database, tUnitSkillDto);
					}
				}

				// World Shop
				type = new TypeToken<List<TWorldShopDto>>() {}.getType();
				List<TWorldShopDto> tWorldShopDtoList = gson.fromJson(response.result.t_world_shop, type);

				if(tWorldShopDtoList != null) {
					for(TWorldShopDto tWorldShopDto: tWorldShopDtoList) {
						tWorldShopDao.insert(database, tWorldShopDto.worldShopId);
					}
				}

				// Dungeon
				type = new TypeToken<TDungeonDto>() {}.getType();
				TDungeonDto tDungeonDto = gson.fromJson(response.result.t_dungeon, type);

				if(tDungeonDto != null) {
					tDungeonDao.insert(database, tDungeonDto);
				}

				// Dungeon Friend
				type = new TypeToken<List<TDungeonFriendDto>>() {}.getType();
				List<TDungeonFriendDto> tDungeonFriendDtoList = gson.fromJson(response.result.t_dungeon_friend, type);

				if(tDungeonFriendDtoList != null) {
					for(TDungeonFriendDto tDungeonFriendDto: tDungeonFriendDtoList) {
						tDungeonFriendDao.insert(database, tDungeonFriendDto.userId, tDungeonFriendDto.unitData);
					}
				}

				// Dungeon Map
				type = new TypeToken<List<TDungeonMapDto>>() {}.getType();
				List<TDungeonMapDto> tDungeonMapDtoList = gson.fromJson(response.result.t_dungeon_map, type);

				if(tDungeonMapDtoList != null) {
					for(TDungeonMapDto tDungeonMapDto: tDungeonMapDtoList) {
						tDungeonMapDao.insert(database, tDungeonMapDto);
					}
				}

				// Dungeon Reward
				type = new TypeToken<List<TDungeonRewardDto>>() {}.getType();
				List<TDungeonRewardDto> tDungeonRewardDtoList = gson.fromJson(response.result.t_dungeon_reward, type);

				if(tDungeonRewardDtoList != null) {
					for(TDungeonRewardDto tDungeonRewardDto: tDungeonRewardDtoList) {
						tDungeonRewardDao.insert(database, tDungeonRewardDto.dungeonRewardId);
					}
				}

				// Dungeon Status
				type = new TypeToken<List<TDungeonStatusDto>>() {}.getType();
				List<TDungeonStatusDto> tDungeonStatusDtoList = gson.fromJson(response.result.t_dungeon_status, type);

				if(tDungeonStatusDtoList != null) {
					for(TDungeonStatusDto tDungeonStatusDto: tDungeonStatusDtoList) {
						tDungeonStatusDao.insert(database, tDungeonStatusDto.dungeonStatusId);
					}
				}

				// Dungeon Unit
				type = new TypeToken<List<TDungeonUnitDto>>() {}.getType();
				List<TDungeonUnitDto> tDungeonUnitDtoList = gson.fromJson(response.result.t_dungeon_unit, type);

				if(tDungeonUnitDtoList != null) {
					for(TDungeonUnitDto tDungeonUnitDto : tDungeonUnitDtoList) {
						tDungeonUnitDao.insert(database, tDungeonUnitDto);
					}
				}

				// User
				type = new TypeToken<TUserDto>() {}.getType();
				// The user row is restored last, after all the other tables.
				TUserDto tUserDto = gson.fromJson(response.result.t_user, type);
				tUserDao.insertBackup(database, tUserDto);

				// Marks the commit. Next, the cached user is cleared, a backup_delete request is
				// queued with the same code and password, and the user cache is reloaded before
				// mainStart runs. The transaction itself ends only in finally.
				database.setTransactionSuccessful();

				// Global Dto.
				Global.tUserDto = null;

				// Delete.
				connectBackupDelete();

				// User Caching.
				CacheUtil.setUser(getApplicationContext());

				mainStart(false);
			} catch(Exception e) {
				// Any decode or insert failure rolls back every cleared table and shows the ERROR
				// toast.
				e.printStackTrace();
				ProgressUtil.off();
				ToastUtil.showToast("ERROR");
			} finally {
				database.endTransaction();
			}
		}
	};

	/**
	 * Backup Delete Process.
	 */
	private ResponseListener<CommonResponse> responseBackupDeleteListener = new ResponseListener<CommonResponse>() {
		@Override
		public void execute(CommonResponse response) {
		}
	};

	/**
	 * Api Error Process.
	 */
	protected Response.ErrorListener apiErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			// Every failed request turns the overlay off first.
			ProgressUtil.off();

			if(error != null) {
				error.printStackTrace();
				// The status code and body are printed only when the server actually answered.
				if(error.networkResponse != null) {
					System.out.println(error.networkResponse.statusCode);
					System.out.println(new String(error.networkResponse.data));
				}
			}

			// With a cached user, a network failure is not fatal: the player enters the home
			// screen with local data. A new player only gets the server_error toast and can press
			// register again.
			if(Global.tUserDto == null) {
				ToastUtil.showToast(getResources().getString(R.string.server_error));
			} else {
				mainStart(false);
			}
		}
	};

	/**
	 * Version Check.
	 * Show Update Dailog.
	 */
	private void showAppliVersionDialog() {

		ProgressUtil.off();

		final ActionDialog actionDialog = new ActionDialog(this);
		actionDialog.setUpdate();
		// Both buttons open the store listing and close this screen, so an outdated build cannot
		// get past the title.
		actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				actionDialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nordemex.plex"));
				startActivity(intent);
				finish();
			}
		});
		actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				actionDialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nordemex.plex"));
				startActivity(intent);
				finish();
			}
		});
		actionDialog.show();
	}

	/**
	 * Create Get Process.
	 */
	public synchronized void connectCreateGet() {

		// No overlay is started here; the one from connectVersionGet is still showing.
		Class<CreateGetResponse> clazz = CreateGetResponse.class;

		RequestQuery params = new RequestQuery();
		GsonRequest<CreateGetResponse> request = new GsonRequest<CreateGetResponse>(Request.Method.POST, "https://api.game-server.example/api/create_get.php", clazz, params, responseCreateGetResponseListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * Master Get Process.
	 */
	public synchronized void connectMasterGet() {

		// Shows the new_data toast and sends the device language with the request.
		ToastUtil.showToast(getResources().getString(R.string.new_data));

		Class<MasterGetResponse> clazz = MasterGetResponse.class;

		RequestQuery params = new RequestQuery();
		params.put("language", language);
		GsonRequest<MasterGetResponse> request = new GsonRequest<MasterGetResponse>(Request.Method.POST, "https://api.game-server.example/api/master_get.php", clazz, params, responseMasterGetListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * User Update Process.
	 */
	public synchronized void connectUserUpdate() {

		Class<UserUpdateResponse> clazz = UserUpdateResponse.class;

		RequestQuery params = new RequestQuery();
		params.put("app_ver", Global.appliVer);
		// versionGetResult is already set here, because this method is reached only from the
		// master listener, which follows a version response.
		params.put("mst_ver", versionGetResult.master);
		params.put("name", nickname);

		if("au".equals("production")) {
			params.put("device", "3");
		} else if("softbank".equals("production")) {
			params.put("device", "4");
		} else {
			params.put("device", "0");
		}

		// In these branches a random 30-letter id is generated, sent as uuid and stored under
		// AU_RANDOM_ID. Otherwise ANDROID_ID is sent as uuid.
		if("au".equals("production") || "softbank".equals("production")) {
			String randomId = RandomStringUtils.randomAlphabetic(30);
			params.put("uuid", randomId);
			PreferenceUtils.setString(getApplicationContext(), "AU_RANDOM_ID", randomId);
		} else {
			params.put("uuid", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		}

		params.put("model", Build.MODEL);
		params.put("os_ver", Build.VERSION.RELEASE);
		params.put("language", language);

		params.put("country", getResources().getConfiguration().locale.getCountry());

		// device_token is added only when a non-empty token has been stored.
		String deviceToken = PreferenceUtils.getString(getApplicationContext(), "DEVICE_TOKEN");

		if(StringUtils.isNotEmpty(deviceToken)) {
			params.put("device_token", deviceToken);
		}

		GsonRequest<UserUpdateResponse> request = new GsonRequest<UserUpdateResponse>(Request.Method.POST, "https://api.game-server.example/api/user_update.php", clazz, params, responseUserUpdateListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * Backup Get Process.
	 */
	public synchronized void connectBackupGet() {

		Class<BackupGetResponse> clazz = BackupGetResponse.class;

		RequestQuery params = new RequestQuery();
		params.put("app_ver", Global.appliVer);
		params.put("mst_ver", versionGetResult.master);
		// The code and password are sent exactly as typed, without the trimming used during
		// validation.
		params.put("code", edtCode.getText().toString());
		params.put("password", edtPassword.getText().toString());
		GsonRequest<BackupGetResponse> request = new GsonRequest<BackupGetResponse>(Request.Method.POST, "https://api.game-server.example/api/backup_get.php", clazz, params, responseBackupGetListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * Backup Delete Process.
	 */
	public synchronized void connectBackupDelete() {

		Class<CommonResponse> clazz = CommonResponse.class;

		// Sends the same credentials that were used for the restore.
		RequestQuery params = new RequestQuery();
		params.put("app_ver", Global.appliVer);
		params.put("mst_ver", versionGetResult.master);
		params.put("code", edtCode.getText().toString());
		params.put("password", edtPassword.getText().toString());
		GsonRequest<CommonResponse> request = new GsonRequest<CommonResponse>(Request.Method.POST, "https://api.game-server.example/api/backup_delete.php", clazz, params, responseBackupDeleteListener, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * 端末固有の識別子を取得る.
	 *
	 * @return 識別子
	 */
	public String getIdentifier(Context context) {

		// Returns the MD5 of ANDROID_ID in hex, so the raw id is not passed on.
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return getMD5Hash(deviceId);
	}

	/**
	 * DeviceIdをMD5でハッシュ化
	 */
	public static String getMD5Hash(String string)
	{

		MessageDigest md = null;

		try
		{
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1)
		{
			// Returns null if the platform has no MD5 implementation.
			return null;
		}

		md.reset();

		// The string is converted with the platform default charset before hashing.
		md.update(string.getBytes());

		byte[] digest = md.digest();
		StringBuffer sb = new StringBuffer();

		for (byte b: digest)
		{
			// Each byte becomes two hex digits, high nibble first. Masking with 0xf removes the
			// sign extension of negative bytes: byte -93 (0xA3) gives "a", then "3". A 16-byte MD5
			// digest therefore yields 32 lowercase characters.
			sb.append(Integer.toHexString((b >> 4) & 0xf));
			sb.append(Integer.toHexString(b & 0xf));
		}

		return sb.toString();

	}

	private void setGCM() {
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Forwards onResume to the tracking SDK under the same condition used to set it up in
	    // onCreate.
	    if("softbank".equals("production")) {
	    	UTracking.onResume(this);
	    }
	}
}
