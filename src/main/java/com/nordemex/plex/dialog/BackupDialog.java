/*
 * Lets the player back up their local save to a server, and clears the save on the device once the
 * server accepts it. The constructor builds the dialog, which shows the user code and asks for a
 * password twice. A valid password opens a confirmation dialog, and its positive button calls
 * connectBackup. connectBackup reads every local T_ table, turns each into Base64-encoded JSON and
 * posts it with the code, password and device details. responseListener then deletes those tables,
 * clears the cache and restarts MainActivity, while loadFlg keeps a second request from being sent
 * before the first is answered.
 */
package com.nordemex.plex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.nordemex.plex.R;
import com.nordemex.plex.activity.MainActivity;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.response.CommonResponse;
import com.nordemex.plex.api.response.ResponseListener;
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
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Full-screen dialog that owns the backup flow from password entry to the wipe and restart after a
 * successful upload.
 */
public class BackupDialog extends Dialog {
	
	/**
	 * Kept alongside the application context because confirmation dialogs, string resources and
	 * the final startActivity/finish all need the Activity itself.
	 */
	private Activity activity;
	private Context context;
	private RelativeLayout root;
	/**
	 * Kept in a field so a repeated tap on the backup button while the confirmation is still
	 * showing does not stack a second one.
	 */
	private ActionDialog actionDialog;
	private EditText edtPassword;
	private EditText edtPasswordConfirm;
	/**
	 * True from the start of connectBackup until a response arrives or sending fails, so repeated
	 * confirmations are ignored in between.
	 */
	private boolean loadFlg = false;
	/**
	 * Runs when the server answers a backup request. On "NG" it turns progress off and says so; on
	 * any other status it wipes every local T_ table and restarts at MainActivity.
	 */
	private ResponseListener<CommonResponse> responseListener = new ResponseListener<CommonResponse>() {
		@Override
		public void execute(CommonResponse response) {
			// Cleared before the status check, so after an "NG" answer the user can confirm again
			// and send a new request.
			loadFlg = false;
			// Only the exact string "NG" counts as failure; any other status, including null,
			// falls through to the delete.
			if( "NG".equals(response.status) ) {
				ProgressUtil.off();
				ToastUtil.showToast("backup error");
				return;
			}
			// データを削除する
			PreferenceUtils.setBoolean(activity.getApplicationContext(), "IS_DELETE", true);
			SQLiteDatabase database = DBConnection.getInstance(activity.getApplicationContext()).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			try {
				// All seventeen deletes commit together: if any statement throws,
				// setTransactionSuccessful is skipped and endTransaction rolls every one back.
				// Execution then still goes on to the cache clear and restart.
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
				database.execSQL("DELETE FROM T_WORLD_SHOP");
				database.execSQL("DELETE FROM T_USER");
				database.execSQL("DELETE FROM T_DUNGEON");
				database.execSQL("DELETE FROM T_DUNGEON_FRIEND");
				database.execSQL("DELETE FROM T_DUNGEON_MAP");
				database.execSQL("DELETE FROM T_DUNGEON_REWARD");
				database.execSQL("DELETE FROM T_DUNGEON_STATUS");
				database.execSQL("DELETE FROM T_DUNGEON_UNIT");
				database.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
			// Runs after the transaction has ended, so it follows the deletes whether they
			// committed or were rolled back.
			CacheUtil.setCacheClear();
			// 終了処理
			ProgressUtil.off();
			// The dialog is dismissed before its activity finishes, so it is not left attached to
			// a finishing window.
			dismiss();
			// CLEAR_TASK with NEW_TASK removes every activity in the current task and starts
			// MainActivity as the new root, so Back cannot return to screens built on the deleted
			// data.
			activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
			activity.finish();
		}
	};

	/**
	 * Builds every view in setDialog here, so edtPassword and edtPasswordConfirm are set before
	 * any button can be pressed.
	 */
	public BackupDialog(Activity activity) {
		super(activity, R.style.theme_dialog_4);
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.setDialog();
	}
	
	private void setDialog() {
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must come before setContentView below; Android throws if a window feature is requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_backup);
		this.root = (RelativeLayout) this.findViewById(R.id.root);
		// Sizes the root to the full Global width and height, so clicks that land on the root
		// itself rather than on a child that handles them dismiss the dialog.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width.intValue(), Global.height.intValue());
		this.root.setLayoutParams(params);
		this.root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// スケール
		Animation scaleAnim = AnimationUtils.loadAnimation(this.context, R.anim.scale);
		this.findViewById(R.id.crd_main).startAnimation(scaleAnim);
		// コード
		CommonUtil.getFontHosoTextView(this.root, R.id.txt_desc);
		TextView txtCode = (TextView) this.findViewById(R.id.txt_code);
		// The same Global.tUserDto.code is sent as "code" in connectBackup, so what the player
		// sees matches what is uploaded.
		txtCode.setText(Global.tUserDto.code);
		// バックアップ
		Button btnBackup = (Button) this.findViewById(R.id.btn_backup);
		btnBackup.setTypeface(Global.fontSeg);
		// パスワード
		this.edtPassword = (EditText) this.findViewById(R.id.edt_password);
		this.edtPassword.setTypeface(Global.fontHoso);
		this.edtPassword.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		// 確認
		this.edtPasswordConfirm = (EditText) this.findViewById(R.id.edt_confirm);
		this.edtPasswordConfirm.setTypeface(Global.fontHoso);
		// バックアップボタン
		btnBackup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundUtil.button();
				// Requires 4 to 20 ASCII letters or digits and an exact match with the
				// confirmation field. For example "abc" fails on length, "abc_1" fails the
				// pattern, and "Abc12" with confirmation "abc12" fails the match because the
				// comparison is case-sensitive.
				if( edtPassword.getText().toString().length() < 4 || edtPassword.getText().toString().length() > 20 || !edtPassword.getText().toString().matches("^[0-9a-zA-Z]+$") || !edtPassword.getText().toString().equals(edtPasswordConfirm.getText().toString()) ) {
					ToastUtil.showToast("Password error");
					return;

				}
				// A new confirmation is built only when there is none or the last one has closed;
				// otherwise the tap does nothing.
				if( actionDialog == null || !actionDialog.isShowing() ) {
					actionDialog = new ActionDialog(activity);
					actionDialog.setMsg(activity.getResources().getString(R.string.backup_confirm));
					// Only this button starts the upload, so the password check above always runs
					// before connectBackup.
					actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundUtil.button();
							connectBackup();
						}
					});
					actionDialog.show();
				}
			}
		});
		// クローズ
		this.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
	}
	
	/**
	 * Gathers the whole local save and sends it as one asynchronous POST. It returns as soon as
	 * the request is queued, and the outcome is handled by responseListener or by the catch below.
	 */
	private void connectBackup() {
		// loadFlg is set before reading and is cleared in responseListener, or below when nothing
		// was sent, so at most one backup request is outstanding.
		if( loadFlg ) {
			return;
		}
		loadFlg = true;
		try {
			// 通信開始
			ProgressUtil.on();
			Gson gson = new Gson();
			// DAO
			TAchieveDao tAchieveDao = new TAchieveDao(this.activity.getApplicationContext());
			TEquipDao tEquipDao = new TEquipDao(this.activity.getApplicationContext());
			TMailDao tMailDao = new TMailDao(this.activity.getApplicationContext());
			TPartyDao tPartyDao = new TPartyDao(this.activity.getApplicationContext());
			TPlateDao tPlateDao = new TPlateDao(this.activity.getApplicationContext());
			TStageDao tStageDao = new TStageDao(this.activity.getApplicationContext());
			TTutorialDao tTutorialDao = new TTutorialDao(this.activity.getApplicationContext());
			TUnitDao tUnitDao = new TUnitDao(this.activity.getApplicationContext());
			TUnitSkillDao tUnitSkillDao = new TUnitSkillDao(this.activity.getApplicationContext());
			TWorldShopDao tWorldShopDao = new TWorldShopDao(this.activity.getApplicationContext());
			TDungeonDao tDungeonDao = new TDungeonDao(this.activity.getApplicationContext());
			TDungeonFriendDao tDungeonFriendDao = new TDungeonFriendDao(this.activity.getApplicationContext());
			TDungeonMapDao tDungeonMapDao = new TDungeonMapDao(this.activity.getApplicationContext());
			TDungeonRewardDao tDungeonRewardDao = new TDungeonRewardDao(this.activity.getApplicationContext());
			TDungeonStatusDao tDungeonStatusDao = new TDungeonStatusDao(this.activity.getApplicationContext());
			TDungeonUnitDao tDungeonUnitDao = new TDungeonUnitDao(this.activity.getApplicationContext());
			TUserDao tUserDao = new TUserDao(this.activity.getApplicationContext());
			// すべて取得
			List<TAchieveDto> tAchieveDtoList = tAchieveDao.selectAll(null);
			List<TEquipDto> tEquipDtoList = tEquipDao.selectAll(null);
			List<TMailDto> tMailDtoList = tMailDao.selectList(null, null);
			List<TPartyDto> tPartyDtoList = tPartyDao.selectAll(null);
			List<TPlateDto> tPlateDtoList = tPlateDao.selectAll(null);
			List<TStageDto> tStageDtoList = tStageDao.selectAll(null);
			// Only the first tutorial row is sent. If the table is empty, get(0) throws, and the
			// catch reports "backup error" and clears loadFlg.
			TTutorialDto tTutorialDto = tTutorialDao.selectAll(null).get(0);
			List<TUnitDto> tUnitDtoList = tUnitDao.selectAll(null);
			List<TUnitSkillDto> tUnitSkillDtoList = tUnitSkillDao.selectAll(null,null);
			List<TWorldShopDto> tWorldShopDtoList = tWorldShopDao.selectAll(null);
			// Dungeon and user are read as single objects rather than lists, so their fields hold
			// one JSON object each instead of an array.
			TDungeonDto tDungeonDto = tDungeonDao.select(null);
			List<TDungeonFriendDto> tDungeonFriendDtoList = tDungeonFriendDao.selectAll(null);
			List<TDungeonMapDto> tDungeonMapDtoList = tDungeonMapDao.selectList(null, null);
			List<TDungeonRewardDto> tDungeonRewardDtoList = tDungeonRewardDao.selectAll(null);
			List<TDungeonStatusDto> tDungeonStatusDtoList = tDungeonStatusDao.selectAll(null);
			List<TDungeonUnitDto> tDungeonUnitDtoList = tDungeonUnitDao.selectAll(null);
			TUserDto tUserDto = tUserDao.select(null);
			// リクエスト生成・投げる
			RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("code", Global.tUserDto.code);
			// The password is read again from the field at send time, after the checks in the
			// backup button's click handler.
			requestQuery.put("password", this.edtPassword.getText().toString());
			if( "au".equals("production") || "softbank".equals("production") ) {
				String randomId = PreferenceUtils.getString(context, "AU_RANDOM_ID");
				if( StringUtils.isEmpty(randomId) ) {
					randomId = RandomStringUtils.randomAlphabetic(30);
					PreferenceUtils.setString(context, "AU_RANDOM_ID", randomId);
				}
				requestQuery.put("uuid", randomId);
			} else {
				String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				requestQuery.put("uuid", androidId);
			}
			// The model and OS release come from android.os.Build and are sent unchanged.
			requestQuery.put("model", Build.MODEL);
			requestQuery.put("os_ver", Build.VERSION.RELEASE);
			// Each table takes the same path: Gson JSON, then UTF-8 bytes, then Base64, then a
			// String. An empty list serializes to "[]", which is sent as "W10=". A null single
			// object becomes "null".
			requestQuery.put("t_achieve", new String(Base64.encodeBase64(gson.toJson(tAchieveDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_equip", new String(Base64.encodeBase64(gson.toJson(tEquipDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_mail", new String(Base64.encodeBase64(gson.toJson(tMailDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_party", new String(Base64.encodeBase64(gson.toJson(tPartyDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_plate", new String(Base64.encodeBase64(gson.toJson(tPlateDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_stage", new String(Base64.encodeBase64(gson.toJson(tStageDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_tutorial", new String(Base64.encodeBase64(gson.toJson(tTutorialDto).getBytes("UTF-8"))));
			requestQuery.put("t_unit", new String(Base64.encodeBase64(gson.toJson(tUnitDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_unit_skill", new String(Base64.encodeBase64(gson.toJson(tUnitSkillDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_world_shop", new String(Base64.encodeBase64(gson.toJson(tWorldShopDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_dungeon", new String(Base64.encodeBase64(gson.toJson(tDungeonDto).getBytes("UTF-8"))));
			requestQuery.put("t_dungeon_friend", new String(Base64.encodeBase64(gson.toJson(tDungeonFriendDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_dungeon_map", new String(Base64.encodeBase64(gson.toJson(tDungeonMapDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_dungeon_reward", new String(Base64.encodeBase64(gson.toJson(tDungeonRewardDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_dungeon_status", new String(Base64.encodeBase64(gson.toJson(tDungeonStatusDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_dungeon_unit", new String(Base64.encodeBase64(gson.toJson(tDungeonUnitDtoList).getBytes("UTF-8"))));
			requestQuery.put("t_user", new String(Base64.encodeBase64(gson.toJson(tUserDto).getBytes("UTF-8"))));
			// The error listener is null, so only a parsed response reaches responseListener. The
			// response body is parsed as CommonResponse, whose status field decides between
			// failure and wipe.
			GsonRequest<CommonResponse> request = new GsonRequest<CommonResponse>(Request.Method.POST, "https://backup.example/api/backup_update.php", CommonResponse.class, requestQuery, responseListener, null);
			// Queued on the shared Global.requestQueue, so this method returns before the server
			// answers.
			Global.requestQueue.add(request);
		} catch(Exception e) {
			e.printStackTrace();
			// Resetting the flag here lets the user retry after a failure while reading or
			// encoding. This includes a DAO error and the UnsupportedEncodingException that
			// getBytes declares.
			loadFlg = false;
			// ロード停止
			ProgressUtil.off();
			ToastUtil.showToast("backup error");
		}
	}
	
}
