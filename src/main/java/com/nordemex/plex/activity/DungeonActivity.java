/*
 * Runs the dungeon screen. On create it reads the single dungeon row and preference counters, and
 * turns three finished challenges into one used daily attempt. It shows the current and best wave
 * and fills a ViewPager with either the five selectable parties (at wave 1) or the one saved
 * dungeon team. Buttons open the ranking, reward and status screens, restart the run, or start a
 * battle; starting first copies the active party into dungeon unit rows if none exist, then
 * launches BattleActivity and closes this screen. Daily attempts are capped at two, resettable for
 * 10 gems, and continuing a run in status 2 costs 5 gems. A pending result flag makes onCreate
 * POST the last wave to the server, and the flag is cleared on success.
 */
package com.nordemex.plex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.nordemex.plex.R;
import com.nordemex.plex.adapter.StageUnitPagerAdapter;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.request.UserDungeonData;
import com.nordemex.plex.api.response.CommonResponse;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.UnitDao;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TDungeonUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.dto.ConditionDto;
import com.nordemex.plex.dto.StageInfoDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.UnitEditDto;
import com.nordemex.plex.dto.entity.MStageDto;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;
import com.nordemex.plex.util.TutorialUtil;
import com.nordemex.plex.util.UnitStatusUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.codec.binary.Base64;

/**
 * ダンジョン画面
 *
 */
public class DungeonActivity extends BaseActivity {

	/**
	 * Single dialog reference shared by the restart, start and count-reset flows; click handlers
	 * check isShowing on it so a second dialog is not stacked on an open one.
	 */
	private ActionDialog actionDialog;

	/**
	 * Shows "WAVE  n" for the cached row; the restart flow rewrites it to wave 1 directly instead
	 * of re-reading the row.
	 */
	private TextView txtName;

	/**
	 * Made visible in onCreate only when the row's status is 2, and hidden again after a restart
	 * has run.
	 */
	private LinearLayout llRestart;

	/** viewpagerアダプター */
	private StageUnitPagerAdapter stageUnitPagerAdapter;

	/** リストデータ */
	private List<UnitEditDto> unitEditDtoList;

	/** viewpager */
	private ViewPager vpMain;

	/** viewpagerドット */
	private View vwPager1;
	/**
	 * Dots for pages 0 to 4, lit by setPager; they are shown only while all five parties are
	 * selectable.
	 */
	private View vwPager2;
	private View vwPager3;
	private View vwPager4;
	private View vwPager5;

	/**
	 * tDungeonDto is the in-memory copy of the dungeon row with id 1, read once in onCreate;
	 * handlers change its wave and status alongside their database writes so later clicks see the
	 * new values without a reload.
	 */
	private TDungeonDao tDungeonDao;
	private TDungeonUnitDao tDungeonUnitDao;
	private TDungeonDto tDungeonDto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isCache() fails, onCreate returns before any view, DAO or listener is set up.
		if(!isCache()) {
			return;
		}

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_dungeon);

		// 共通レイアウト設定
		root = (RelativeLayout) findViewById(R.id.root);

		// ヘッダタイトル
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "DUNGEON");

		// ランキング
		CommonUtil.getFontSegTextView(root, R.id.txt_ranking);

		// 報酬
		CommonUtil.getFontHosoTextView(root, R.id.txt_reward);

		// ステータス
		CommonUtil.getFontHosoTextView(root, R.id.txt_status);

		// リスタート
		CommonUtil.getFontHosoTextView(root, R.id.txt_restart);

		vpMain = (ViewPager) findViewById(R.id.vp_main);
		// Turns off the edge glow and overscroll effect when paging past the first or last party.
		vpMain.setOverScrollMode(View.OVER_SCROLL_NEVER);

		vwPager1 = (View) findViewById(R.id.vw_pager_1);
		vwPager2 = (View) findViewById(R.id.vw_pager_2);
		vwPager3 = (View) findViewById(R.id.vw_pager_3);
		vwPager4 = (View) findViewById(R.id.vw_pager_4);
		vwPager5 = (View) findViewById(R.id.vw_pager_5);

		tDungeonDao = new TDungeonDao(getApplicationContext());
		tDungeonDto = tDungeonDao.select(null);

		tDungeonUnitDao = new TDungeonUnitDao(getApplicationContext());

		// Three challenges use up one daily attempt. At wave 1 the saved dungeon units are
		// deleted; otherwise status 2 is written to the row and to the cache, which shows the
		// restart button and makes start ask for gems. Example: daily 1 and challenge 3 become
		// daily 2 and challenge 0.
		int count = PreferenceUtils.getInt(getApplicationContext(), "CHALLENGE_DUNGEON_COUNT");
		if(count >= 3) {
			// 3回挑戦で1日の挑戦回数を1消化
			if(tDungeonDto.wave == 1) {
				// 初回は削除
				tDungeonUnitDao.delete(null);
			} else {
				TDungeonDto updateTDungeonDto = new TDungeonDto();
				updateTDungeonDto.dungeonId = 1;
				updateTDungeonDto.status = 2;
				tDungeonDao.update(null, updateTDungeonDto);

				tDungeonDto.status = 2;
			}

			// The daily counter is raised before the challenge counter is reset, so the remaining
			// count drawn below already reflects this attempt.
			PreferenceUtils.setInt(getApplicationContext(), "DAILY_DUNGEON_COUNT", PreferenceUtils.getInt(getApplicationContext(), "DAILY_DUNGEON_COUNT") + 1);
			PreferenceUtils.setInt(getApplicationContext(), "CHALLENGE_DUNGEON_COUNT", 0);
		}

		// ヘッダオプション
		CommonUtil.setFontSegText(root, R.id.txt_header_option, "BEST WAVE " + tDungeonDto.bestWave.toString());

		txtName = CommonUtil.getFontSegTextView(root, R.id.txt_name);
		txtName.setText("WAVE  " + tDungeonDto.wave.toString());

		// 残り挑戦回数
		CommonUtil.setFontHosoText(root, R.id.txt_count, getResources().getString(R.string.dungeon_challenge_count, Integer.toString(2 - PreferenceUtils.getInt(getApplicationContext(), "DAILY_DUNGEON_COUNT"))));
		
		// The count text above shows 2 minus the daily counter (daily 0 shows 2, daily 2 shows 0).
		// Wave 1 shows all five parties for picking; any later wave shows only the team stored in
		// the dungeon unit rows.
		if(tDungeonDto.wave == 1) {
			setUnitEditDtoList();

		} else {
			setDungeonUnitList();
		}

		// ランキング
		LinearLayout llRanking = (LinearLayout) findViewById(R.id.ll_ranking);
		// The ranking, reward and status rows each play the button sound and open their own
		// screen, leaving this activity on the back stack.
		llRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), DungeonRankingActivity.class);
				startActivity(intent);
			}
		});

		// 報酬
		LinearLayout llReward = (LinearLayout) findViewById(R.id.ll_reward);
		llReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), DungeonRewardActivity.class);
				startActivity(intent);
			}
		});

		// ステータス
		LinearLayout llStatus = (LinearLayout) findViewById(R.id.ll_status);
		llStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), DungeonStatusActivity.class);
				startActivity(intent);
			}
		});

		llRestart = (LinearLayout) findViewById(R.id.ll_restart);
		if(tDungeonDto.status == 2) {
			llRestart.setVisibility(View.VISIBLE);
		}
		llRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(actionDialog != null && actionDialog.isShowing()) {
					return;
				}

				SoundUtil.button();

				int count = PreferenceUtils.getInt(getApplicationContext(), "DAILY_DUNGEON_COUNT");
				// Once both daily attempts are used, restart offers the 10-gem count reset instead
				// of restarting.
				if(count >= 2) {
					showInitCountDialog();

				} else {
					actionDialog = new ActionDialog(DungeonActivity.this);
					actionDialog.setMsg(getApplicationContext().getResources().getString(R.string.dungeon_restart_confirm));
					actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deleting the battle units and resetting the row to wave 1, status 1
							// happen in one transaction; the cached fields change only after
							// setTransactionSuccessful, and an exception is printed and then the
							// transaction ends.
							DBConnection dbAccesser = DBConnection.getInstance(getApplicationContext());
							SQLiteDatabase db = dbAccesser.getWritableDatabase("YOUR_DB_PASSWORD");
							try {
								db.beginTransaction();

								// 戦闘ユニット削除
								tDungeonUnitDao.delete(db);

								TDungeonDto updateTDungeonDto = new TDungeonDto();
								updateTDungeonDto.dungeonId = 1;
								updateTDungeonDto.wave = 1;
								updateTDungeonDto.status = 1;
								tDungeonDao.update(db, updateTDungeonDto);

								db.setTransactionSuccessful();

								tDungeonDto.wave = 1;
								tDungeonDto.status = 1;

								llRestart.setVisibility(View.INVISIBLE);

							} catch (Exception e) {
								e.printStackTrace();

							} finally {
								db.endTransaction();
							}

							// Re-reads the row after the transaction so the cache matches whatever
							// was actually stored.
							tDungeonDto = tDungeonDao.select(null);

							txtName.setText("WAVE  1");

							// Rebuilds the pager with all five parties, since wave 1 means units
							// are picked fresh.
							setUnitEditDtoList();

							actionDialog.dismiss();
						}
					});
					actionDialog.show();
				}
			}
		});

		Button btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SoundUtil.button();

				int count = PreferenceUtils.getInt(getApplicationContext(), "DAILY_DUNGEON_COUNT");
				// The daily cap is checked before anything else, so status 2 and gem checks never
				// run while the count is spent.
				if(count >= 2) {
					showInitCountDialog();
					return;
				}

				// Status 2 requires a confirmed 5-gem payment; any other status starts straight
				// away at no cost.
				if(tDungeonDto.status == 2) {
					if(actionDialog != null && actionDialog.isShowing()) {
						return;
					}

					actionDialog = new ActionDialog(DungeonActivity.this);
					actionDialog.setMsg(getApplicationContext().getResources().getString(R.string.dungeon_start_confirm, tDungeonDto.wave.toString()));
					actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// OKが押されたときの処理
							if(Global.tUserDto.gem - 5 < 0) {
								// ジェムが足りない
								ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.short_gem));

							} else {
								DBConnection dbAccesser = DBConnection.getInstance(getApplicationContext());
								SQLiteDatabase db = dbAccesser.getWritableDatabase("YOUR_DB_PASSWORD");
								// Setting the status back to 1 and charging 5 gems share one
								// transaction; the cached status and the global gem count change
								// only after setTransactionSuccessful.
								try {
									db.beginTransaction();

									TDungeonDto updateTDungeonDto = new TDungeonDto();
									updateTDungeonDto.dungeonId = 1;
									updateTDungeonDto.status = 1;
									tDungeonDao.update(db, updateTDungeonDto);

									// 使用ジェム
									TUserDao tUserDao = new TUserDao(getApplicationContext());

									TUserDto updateTUserDto = new TUserDto();
									updateTUserDto.userId = Global.tUserDto.userId;
									updateTUserDto.gem = Global.tUserDto.gem - 5;
									tUserDao.update(db, updateTUserDto);

									db.setTransactionSuccessful();

									tDungeonDto.status = 1;
									Global.tUserDto.gem = Global.tUserDto.gem - 5;

								} catch (Exception e) {
									e.printStackTrace();

								} finally {
									db.endTransaction();
								}

								startDungeon();

								actionDialog.dismiss();
							}
						}
					});
					actionDialog.show();

				} else {
					startDungeon();
				}
			}
		});

		// チュートリアルダイアログ
		TutorialUtil.showTutorialDialog(DungeonActivity.this, 17, 0, R.string.tutorial_17);

		// サーバへダンジョン結果送信
		connectUserDungeonUpdate();
	}

	/**
	 * Charges 10 gems to set the daily counter back to 0 and redraws the remaining count as 2.
	 * Example: 15 gems becomes 5. The user row is written without a transaction, and the dungeon
	 * is not started; the user presses start again.
	 */
	private void showInitCountDialog() {
		// ジェム消費の確認
		actionDialog = new ActionDialog(DungeonActivity.this);
		actionDialog.setMsg(getApplicationContext().getResources().getString(R.string.dungeon_count_confirm));
		actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OKが押されたときの処理
				if(Global.tUserDto.gem - 10 < 0) {
					// ジェムが足りない
					ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.short_gem));

				} else {
					// 使用ジェム
					TUserDao tUserDao = new TUserDao(getApplicationContext());

					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					tUserDto.gem = Global.tUserDto.gem - 10;
					tUserDao.update(null, tUserDto);

					Global.tUserDto.gem = Global.tUserDto.gem - 10;

					PreferenceUtils.setInt(getApplicationContext(), "DAILY_DUNGEON_COUNT", 0);
					CommonUtil.setFontHosoText(root, R.id.txt_count, getResources().getString(R.string.dungeon_challenge_count, Integer.toString(2 - PreferenceUtils.getInt(getApplicationContext(), "DAILY_DUNGEON_COUNT"))));

					actionDialog.dismiss();
				}
			}
		});
		actionDialog.show();
	}

	/**
	 * Dungeon unit rows that already exist are kept, so a run in progress carries its units into
	 * the next battle. With no rows, the active party's units are copied in one transaction; on
	 * failure a toast is shown and the method returns without launching the battle. The stage
	 * itself is fixed apart from the turn limit.
	 */
	private void startDungeon() {
		// ダンジョンユニット準備
		List<TDungeonUnitDto> tDungeonUnitDtoList = new TDungeonUnitDao(getApplicationContext()).selectAll(null);
		if(tDungeonUnitDtoList.size() == 0) {
			UnitDao unitDao = new UnitDao(getApplicationContext());

			// 味方ユニットの読み込み
			ConditionDto cond = new ConditionDto();
			// The active party number picks which ally units seed the run.
			cond.secGeneralId = Global.tUserDto.actPartyNo;
			cond.isGeneralJoin = true;
			List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, cond);

			// ダンジョンユニットにコピー
			DBConnection dbAccesser = DBConnection.getInstance(getApplicationContext());
			SQLiteDatabase db = dbAccesser.getWritableDatabase("YOUR_DB_PASSWORD");
			try {
				db.beginTransaction();

				for(UnitDto ut : unitDtoList) {
					insertDungeonUnit(db, ut);
				}

				db.setTransactionSuccessful();

			} catch(Exception e) {
				ToastUtil.showToast(getResources().getString(R.string.error));

				return;

			} finally {
				db.endTransaction();
			}
		}

		// ステージ
		StageInfoDto stageInfoDto = new StageInfoDto();
		stageInfoDto.battleType = Constant.BATTLE_TYPE_DUNGEON;

		stageInfoDto.mStageDto = new MStageDto();
		stageInfoDto.mStageDto.stageId = 0;
		stageInfoDto.mStageDto.stageType = 1;
		stageInfoDto.mStageDto.clearType = 1;
		stageInfoDto.mStageDto.patternId = 73;
		stageInfoDto.mStageDto.retryFlg = 0;
		// The turn limit rises from wave 20 on. Example: wave 19 gives 200 turns and wave 20 gives
		// 300.
		stageInfoDto.mStageDto.turnCnt = tDungeonDto.wave >= 20 ? 300 : 200;

		Intent intent = new Intent(getApplicationContext(), BattleActivity.class);
		intent.putExtra("ARG_STAGE_INFO_DTO", stageInfoDto);
		// The stage info travels as an intent extra, and this screen is finished right after
		// launching so it is not left behind the battle.
		startActivity(intent);

		// 現在の画面を終了
		finish();
	}

	/**
	 * Builds one dungeon unit row from an ally unit. Its starting level is lv / 5 + 1 plus the
	 * limit count times 1 (ranks 1 and 2), 3 (rank 3) or 5 (rank 4). Example: rank 3, lv 42,
	 * limitCnt 2 gives 8 + 1 + 6 = 15. Ranks outside 1–4 match no case, so lv is not assigned
	 * here.
	 */
	private void insertDungeonUnit(SQLiteDatabase db, UnitDto dto) {
		TDungeonUnitDto ut = new TDungeonUnitDto();
		ut.unitId = dto.tUnitDto.unitId;

		// ランクと限界突破回数からダンジョン開始レベルを算出
		switch (dto.mUnitDto.rank) {
			case 1 :
			case 2 :
				ut.lv = dto.tUnitDto.lv / 5 + 1 + (dto.tUnitDto.limitCnt * 1);
				break;

			case 3 :
				ut.lv = dto.tUnitDto.lv / 5 + 1 + (dto.tUnitDto.limitCnt * 3);
				break;

			case 4 :
				ut.lv = dto.tUnitDto.lv / 5 + 1 + (dto.tUnitDto.limitCnt * 5);
				break;
		}

		// Stats start from the master base values with current equal to max, before the level-ups
		// are applied.
		ut.hp = dto.mUnitDto.hp;
		ut.maxHp = dto.mUnitDto.hp;
		ut.ap = dto.mUnitDto.ap;
		ut.maxAp = dto.mUnitDto.ap;
		ut.pAtk = dto.mUnitDto.pAtk;
		ut.mAtk = dto.mUnitDto.mAtk;
		ut.pDef = dto.mUnitDto.pDef;
		ut.mDef = dto.mUnitDto.mDef;
		ut.hit = dto.mUnitDto.hit;
		ut.avd = dto.mUnitDto.avd;
		ut.crt = dto.mUnitDto.crt;
		// The party's sort slot is copied so setDungeonUnitList can place each unit in the same
		// position later.
		ut.assistFlg = dto.tPartyDto.assistFlg;
		ut.sort = dto.tPartyDto.sort;

		if(ut.lv > 1) {
			// Applies lv − 1 level-ups on top of the base stats, so a unit at level 15 receives
			// 14.
			UnitStatusUtil.setDungeonUnitLvup(ut, dto.mUnitDto, ut.lv - 1);
		}

		tDungeonUnitDao.insert(db, ut);
	}

	/**
	 * ユニットセット
	 */
	public void setUnitEditDtoList() {
		// Shows all five dots and builds one page per party, opening on actPartyNo − 1 (party 1 is
		// page 0).
		vwPager1.setVisibility(View.VISIBLE);
		vwPager2.setVisibility(View.VISIBLE);
		vwPager3.setVisibility(View.VISIBLE);
		vwPager4.setVisibility(View.VISIBLE);
		vwPager5.setVisibility(View.VISIBLE);

		unitEditDtoList = new ArrayList<UnitEditDto>();
		unitEditDtoList.add(getUnitEditDto(getApplicationContext(), 1));
		unitEditDtoList.add(getUnitEditDto(getApplicationContext(), 2));
		unitEditDtoList.add(getUnitEditDto(getApplicationContext(), 3));
		unitEditDtoList.add(getUnitEditDto(getApplicationContext(), 4));
		unitEditDtoList.add(getUnitEditDto(getApplicationContext(), 5));

		stageUnitPagerAdapter = new StageUnitPagerAdapter(this, unitEditDtoList);
		vpMain.setAdapter(stageUnitPagerAdapter);
		vpMain.setCurrentItem(Global.tUserDto.actPartyNo - 1);

		setPager(Global.tUserDto.actPartyNo - 1);

		vpMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				setPager(id);

				// Swiping back to the current party changes nothing.
				if(Global.tUserDto.actPartyNo == id + 1) {
					return;
				}

				UnitDao unitDao = new UnitDao(getApplicationContext());
				ConditionDto cond = new ConditionDto();
				cond.isGeneralJoin = true;
				cond.secGeneralId = id + 1;
				List<UnitDto> unitList = unitDao.selectAllyUnitList(null, cond);
				// Only a party that has units becomes the active party, in both the user row and
				// the global copy. Swiping onto an empty party moves the dots, but startDungeon
				// then still uses the previous party.
				if(unitList.size() > 0) {
					// 出撃ユニットがいる場合は選択
					TUserDao userDao = new TUserDao(getApplicationContext());

					TUserDto updateTUserDto = new TUserDto();
					updateTUserDto.userId = Global.tUserDto.userId;
					updateTUserDto.actPartyNo = id + 1;
					userDao.update(null, updateTUserDto);

					// 実際の本隊選択
					Global.tUserDto.actPartyNo = updateTUserDto.actPartyNo;
				}
			}
		});
	}

	/**
	 * Places a party's units into slots 1–4 by their party sort value; other sort values are
	 * dropped, and for a repeated sort value the later unit wins.
	 */
	static UnitEditDto getUnitEditDto(Context context, int partyNo) {
		UnitEditDto dto = new UnitEditDto();
		List<UnitDto> unitDtoList = UnitStatusUtil.getAllyUnitList(context, partyNo, null, true, 0, 0);
		for(UnitDto ut : unitDtoList) {
			switch (ut.tPartyDto.sort) {
				case 1:
					dto.unitDto1 = ut;
					break;

				case 2:
					dto.unitDto2 = ut;
					break;

				case 3:
					dto.unitDto3 = ut;
					break;

				case 4:
					dto.unitDto4 = ut;
					break;
			}
		}

		return dto;
	}

	/**
	 * Hides the dots and shows a single page built from the dungeon unit rows, slotted by the
	 * dungeon unit's own sort value rather than the party's.
	 */
	private void setDungeonUnitList() {
		vwPager1.setVisibility(View.INVISIBLE);
		vwPager2.setVisibility(View.INVISIBLE);
		vwPager3.setVisibility(View.INVISIBLE);
		vwPager4.setVisibility(View.INVISIBLE);
		vwPager5.setVisibility(View.INVISIBLE);

		List<UnitDto> unitDtoList = UnitStatusUtil.getAllyUnitList(getApplicationContext(), null, null, true, true, 1, 1);
		UnitEditDto dto = new UnitEditDto();
		for(UnitDto ut : unitDtoList) {
			switch (ut.tDungeonUnitDto.sort) {
			case 1:
				dto.unitDto1 = ut;
				break;

			case 2:
				dto.unitDto2 = ut;
				break;

			case 3:
				dto.unitDto3 = ut;
				break;

			case 4:
				dto.unitDto4 = ut;
				break;
			}
		}

		unitEditDtoList = new ArrayList<UnitEditDto>();
		unitEditDtoList.add(dto);

		stageUnitPagerAdapter = new StageUnitPagerAdapter(this, unitEditDtoList);
		vpMain.setAdapter(stageUnitPagerAdapter);
		vpMain.setCurrentItem(0);
	}

	/**
	 * Lights only the dot matching page index 0–4; an index outside that range leaves all five
	 * dots off.
	 */
	private void setPager(int id) {
		vwPager1.setBackgroundResource((id == 0) ? R.drawable.back_unit_edit_pager_on : R.drawable.back_unit_edit_pager_off);
		vwPager2.setBackgroundResource((id == 1) ? R.drawable.back_unit_edit_pager_on : R.drawable.back_unit_edit_pager_off);
		vwPager3.setBackgroundResource((id == 2) ? R.drawable.back_unit_edit_pager_on : R.drawable.back_unit_edit_pager_off);
		vwPager4.setBackgroundResource((id == 3) ? R.drawable.back_unit_edit_pager_on : R.drawable.back_unit_edit_pager_off);
		vwPager5.setBackgroundResource((id == 4) ? R.drawable.back_unit_edit_pager_on : R.drawable.back_unit_edit_pager_off);
	}

	/**
	 * Sends only while the IS_DUNGEON_UPDATE preference is true. The payload is JSON, encoded as
	 * UTF-8 bytes and then Base64, placed under "data". If encoding throws, the method returns
	 * with the flag still true, so the next onCreate tries again.
	 */
	private void connectUserDungeonUpdate() {
		boolean isUpdate = PreferenceUtils.getBoolean(getApplicationContext(), "IS_DUNGEON_UPDATE");
		if(!isUpdate) {
			return;
		}

		// クエリ
		RequestQuery query = new RequestQuery();

		// データ
		UserDungeonData data = new UserDungeonData();
		data.token = Global.tUserDto.token;
		// The wave sent is one less than the stored wave. Example: stored wave 7 sends 6.
		data.wave = tDungeonDto.wave - 1;
		data.turn = tDungeonDto.turn;
		data.maxDamage = tDungeonDto.maxDamage;
		data.totalDamage = tDungeonDto.totalDamage;

		List<TDungeonUnitDto> tDungeonUnitDtoList = tDungeonUnitDao.selectAll(null);
		if(tDungeonUnitDtoList.size() > 0) {
			// Only the first dungeon unit row's id is sent, and only when at least one row exists.
			data.unitId = tDungeonUnitDtoList.get(0).unitId;
		}

		try {
			Gson gson = new Gson();
			String json = gson.toJson(data);
			byte[] enc = json.getBytes("UTF-8");
			byte[] base64 = Base64.encodeBase64(enc);
			query.put("data", new String(base64));

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// リクエスト、コネクト (1 = POST)
		GsonRequest req = new GsonRequest<CommonResponse>(
				Request.Method.POST, "https://game.example/api/user_dungeon_update.php", CommonResponse.class, query, new ResponseListener<CommonResponse>() {
			// The flag is cleared only on a successful response; errors go to apiErrorListener,
			// the flag stays true, and the next onCreate resends.
			@Override
			public void execute(CommonResponse response) {
				PreferenceUtils.setBoolean(getApplicationContext(), "IS_DUNGEON_UPDATE", false);
			}
		}, apiErrorListener);

		// The request runs asynchronously from the shared queue, and its payload was fixed from
		// the cached row when the request was built.
		Global.requestQueue.add(req);
	}
}
