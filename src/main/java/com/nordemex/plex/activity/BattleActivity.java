package com.nordemex.plex.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.nordemex.plex.R;
import com.nordemex.plex.adapter.SkillListAdapter;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.response.CommonResponse;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.api.response.child.FightUnit;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.MDungeonObjectDao;
import com.nordemex.plex.dao.entity.MStageMapDao;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TDungeonMapDao;
import com.nordemex.plex.dao.entity.TDungeonUnitDao;
import com.nordemex.plex.dao.entity.TStageDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.BattleStartDialog;
import com.nordemex.plex.dialog.DungeonStartDialog;
import com.nordemex.plex.dialog.UnitDetailDialog;
import com.nordemex.plex.dto.BattleDto;
import com.nordemex.plex.dto.BattleInfoDto;
import com.nordemex.plex.dto.DungeonMapDto;
import com.nordemex.plex.dto.MovePosDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.StageInfoDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MBattleSkillDto;
import com.nordemex.plex.dto.entity.MDungeonObjectDto;
import com.nordemex.plex.dto.entity.MStageMapDto;
import com.nordemex.plex.dto.entity.MSupportSkillDto;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TDungeonMapDto;
import com.nordemex.plex.dto.entity.TDungeonUnitDto;
import com.nordemex.plex.dto.entity.TStageDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;
import com.nordemex.plex.util.SkillUtil;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;
import com.nordemex.plex.util.UnitStatusUtil;
import com.nordemex.plex.util.UnitUtil;
import com.nordemex.plex.view.BattleRenderer;
import com.nordemex.plex.view.battle.MapPart;
import com.nordemex.plex.view.battle.ObjectPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * バトル画面
 * Hosts the GL battle (BattleRenderer) under a header with the turn, the active unit and the last
 * event. The battle type of the StageInfoDto picks the units (1: the active party against the
 * stage's enemies, 2: the active party against the other user's fight entry, 3: the dungeon units
 * against the wave's). A stage's end stores the units' EXP (a win also the stage and its coins)
 * and returns to QuestActivity. A fight's end sends its result and returns to FightActivity. A dungeon
 * wave starts with the wave banner and the object phase, and its end stores the run and returns
 * to DungeonActivity. On an ally's turn its support skills are offered; speed and skip are
 * toggled here. The back key does not leave a battle.
 */
public class BattleActivity extends BaseActivity {

	/** 味方の初期配置（左から枠順） */
	private static final int ALLY_POS_X = 3;
	private static final int ALLY_POS_Y = 11;

	private StageInfoDto stageInfoDto;
	private TDungeonDto tDungeonDto;
	private GLSurfaceView glBattle;
	private BattleRenderer battleRenderer;
	private ListView lvSupport;
	private TextView txtTurn;
	private TextView txtName;
	private TextView txtInfo;
	private TextView txtSkill;
	private Button btnTurnEnd;

	/** setMusicで戦闘BGMを流す */
	private boolean battleMusicFlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isCache()) {
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_battle);
		root = (RelativeLayout) findViewById(R.id.root);
		txtTurn = (TextView) findViewById(R.id.txt_turn);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtInfo = (TextView) findViewById(R.id.txt_info);
		txtSkill = (TextView) findViewById(R.id.txt_skill);

		stageInfoDto = (StageInfoDto) getIntent().getSerializableExtra("ARG_STAGE_INFO_DTO");
		// Set before the renderer runs: onSurfaceChanged reads it.
		Global.battleInfoDto = createBattleInfo();
		Global.battleDto = null;
		setListeners();

		glBattle = (GLSurfaceView) findViewById(R.id.gl_battle);
		glBattle.setPreserveEGLContextOnPause(true);
		battleRenderer = new BattleRenderer();
		glBattle.setRenderer(battleRenderer);
		glBattle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// ビュー座標（横2.0、縦3.0、下端が0）
				float x = event.getX() * 2.0f / v.getWidth();
				float y = (v.getHeight() - event.getY()) * 3.0f / v.getHeight();
				BattleInfoDto info = Global.battleInfoDto;
				if (info.battlePart == Constant.BATTLE_OBJECT_PART && info.stageStartFlg && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)) {
					ObjectPart.touchPosition(action == MotionEvent.ACTION_DOWN, x, y);
				} else if (info.battlePart == Constant.BATTLE_MAP_PART && action == MotionEvent.ACTION_UP && !info.actionTurnEndFlg) {
					touchMap(x, y);
				}
				return true;
			}
		});

		// ターン終了（味方の手番）
		btnTurnEnd = (Button) findViewById(R.id.btn_turn_end);
		btnTurnEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnitDto active = Global.battleInfoDto.activeUnitDto;
				if (active == null || active.enemyFlg || Global.battleInfoDto.actionTurnEndFlg || Global.battleInfoDto.battlePart != Constant.BATTLE_MAP_PART) {
					return;
				}
				SoundUtil.button();
				btnTurnEnd.setVisibility(View.INVISIBLE);
				// MapPart ends the turn on its next frame.
				Global.battleInfoDto.turnEndFlg = true;
			}
		});

		// サポートスキル（味方の手番）
		lvSupport = (ListView) findViewById(R.id.lv_support);
		lvSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectSupportSkill(Global.mSupportSkillDtoMap.get(((SkillDto) parent.getItemAtPosition(position)).skillId));
			}
		});

		// 戦闘速度とスキップ（T_USER）
		final Button btnSpeed = (Button) findViewById(R.id.btn_speed);
		final Button btnSkip = (Button) findViewById(R.id.btn_skip);
		btnSpeed.setText(getString(R.string.battle_speed, Global.tUserDto.speedFlg + 1));
		btnSkip.setText(getString(R.string.battle_skip, Global.tUserDto.skipFlg == 1 ? "ON" : "OFF"));
		btnSpeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				tUserDto.speedFlg = Global.tUserDto.speedFlg == 1 ? 0 : 1;
				new TUserDao(getApplicationContext()).update(null, tUserDto);
				Global.tUserDto.speedFlg = tUserDto.speedFlg;
				Global.battleSpeed = tUserDto.speedFlg;
				Global.frameRate = (Global.battleSpeed == 1) ? 10 : 25;
				btnSpeed.setText(getString(R.string.battle_speed, Global.battleSpeed + 1));
			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				if (Global.tUserDto.skipValidFlg == null || Global.tUserDto.skipValidFlg != 1) {
					ToastUtil.showToast(getString(R.string.battle_skip_invalid));
					return;
				}
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				tUserDto.skipFlg = Global.tUserDto.skipFlg == 1 ? 0 : 1;
				new TUserDao(getApplicationContext()).update(null, tUserDto);
				Global.tUserDto.skipFlg = tUserDto.skipFlg;
				Global.battleSkip = tUserDto.skipFlg;
				btnSkip.setText(getString(R.string.battle_skip, Global.battleSkip == 1 ? "ON" : "OFF"));
			}
		});

		switch (stageInfoDto.battleType) {
			case Constant.BATTLE_TYPE_DUNGEON:
				startObjectPart();
				new DungeonStartDialog(this, tDungeonDto.wave).show();
				break;

			default:
				Global.battleInfoDto.stageStartFlg = true;
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (glBattle != null) {
			glBattle.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (glBattle != null) {
			// The textures are loaded again when the surface comes back.
			battleRenderer.drawEnd();
			glBattle.onPause();
		}
	}

	/**
	 * 戦闘中は戻るキーで抜けない
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * バトル情報作成
	 * The map cells of the stage's pattern, the units by battle type, unit numbers, the allies'
	 * places and the first actForce (evasion plus 0 to 9).
	 */
	private BattleInfoDto createBattleInfo() {
		Context context = getApplicationContext();
		BattleInfoDto info = new BattleInfoDto();
		info.stageInfoDto = stageInfoDto;
		stageInfoDto.turn = 0;
		stageInfoDto.mStageMapDtoList = new MStageMapDao(context).selectList(null, stageInfoDto.mStageDto.patternId);
		info.squareWidth = 0;
		info.squareHeight = 0;
		for (MStageMapDto mStageMapDto : stageInfoDto.mStageMapDtoList) {
			info.squareWidth = Math.max(info.squareWidth, mStageMapDto.posX + 1);
			info.squareHeight = Math.max(info.squareHeight, mStageMapDto.posY + 1);
		}

		switch (stageInfoDto.battleType) {
			case Constant.BATTLE_TYPE_NORMAL:
				info.allyUnitDtoList = UnitStatusUtil.getAllyUnitList(context, Global.tUserDto.actPartyNo, null, true, 0, 0);
				info.enemyUnitDtoList = UnitStatusUtil.getEnemyUnitList(context, stageInfoDto.mStageDto.stageId);
				break;

			case Constant.BATTLE_TYPE_FIGHT:
				// Both entries' FightUnit rows: the user's own set the allies' state, the other
				// user's are the enemies.
				@SuppressWarnings("unchecked")
				List<FightUnit> fightUnitList = (List<FightUnit>) getIntent().getSerializableExtra("ARG_FIGHT_UNIT_LIST");
				info.allyUnitDtoList = UnitStatusUtil.getAllyUnitList(context, Global.tUserDto.actPartyNo, null, true, 0, 0);
				UnitStatusUtil.setAllyFightUnitData(info.allyUnitDtoList, fightUnitList);
				info.enemyUnitDtoList = UnitStatusUtil.getEnemyFightUnitData(context, fightUnitList);
				// UnitData carries no name: the master's
				for (UnitDto enemy : info.enemyUnitDtoList) {
					enemy.name = enemy.mUnitDto.name;
				}
				break;

			case Constant.BATTLE_TYPE_DUNGEON:
				tDungeonDto = new TDungeonDao(context).select(null);
				// A run starts at wave 1 on an empty map.
				if (tDungeonDto.wave == 1) {
					new TDungeonMapDao(context).delete(null, null);
				}
				info.allyUnitDtoList = UnitStatusUtil.getAllyUnitList(context, null, null, true, true, 0, 0);
				info.enemyUnitDtoList = UnitStatusUtil.getDungeonEnemyUnitList(context, tDungeonDto.wave);
				// The run keeps its HP and AP from wave to wave.
				for (UnitDto unitDto : info.allyUnitDtoList) {
					setDungeonHp(unitDto);
					if (unitDto.assistUnitDto != null) {
						setDungeonHp(unitDto.assistUnitDto);
					}
				}
				info.mDungeonObjectDtoList = new MDungeonObjectDao(context).selectList(null);
				info.dungeonMovePosDto = new MovePosDto();
				setDungeonMap(info);
				break;
		}

		info.unitList = new ArrayList<UnitDto>(info.allyUnitDtoList);
		info.unitList.addAll(info.enemyUnitDtoList);
		int slot = 0;
		for (UnitDto unitDto : info.unitList) {
			if (!unitDto.enemyFlg) {
				unitDto.posX = unitDto.tmpPosX = ALLY_POS_X + slot++;
				unitDto.posY = unitDto.tmpPosY = ALLY_POS_Y;
			}
			unitDto.unitNumber = ++info.maxUnitNumber;
			if (unitDto.assistUnitDto != null) {
				unitDto.assistUnitDto.unitNumber = ++info.maxUnitNumber;
			}
			unitDto.deadFlg = unitDto.hp <= 0;
			unitDto.actForce = unitDto.avd + CommonUtil.random.nextInt(10);
		}
		return info;
	}

	/**
	 * ダンジョンユニットのHP・AP
	 * Wave 1 starts at full HP, bonuses (statuses) included: no wave has stored an HP yet.
	 */
	private void setDungeonHp(UnitDto unitDto) {
		unitDto.hp = tDungeonDto.wave == 1 ? unitDto.hpMax : unitDto.tDungeonUnitDto.hp;
		unitDto.ap = unitDto.tDungeonUnitDto.ap;
	}

	/** 配置済みダンジョンオブジェクト（T_DUNGEON_MAP with its M_DUNGEON_OBJECT） */
	private void setDungeonMap(BattleInfoDto info) {
		List<DungeonMapDto> list = new ArrayList<DungeonMapDto>();
		for (TDungeonMapDto tDungeonMapDto : new TDungeonMapDao(getApplicationContext()).selectList(null, null)) {
			for (MDungeonObjectDto mDungeonObjectDto : info.mDungeonObjectDtoList) {
				if (mDungeonObjectDto.dungeonObjectId == tDungeonMapDto.dungeonObjectId) {
					DungeonMapDto dungeonMapDto = new DungeonMapDto();
					dungeonMapDto.tDungeonMapDto = tDungeonMapDto;
					dungeonMapDto.mDungeonObjectDto = mDungeonObjectDto;
					list.add(dungeonMapDto);
				}
			}
		}
		info.dungeonMapDtoList = list;
	}

	/**
	 * オブジェクト配置パート開始
	 * Offers 4 objects at random; after the banner the player picks one, touches a free square
	 * (ObjectPart) and places it.
	 */
	private void startObjectPart() {
		final BattleInfoDto info = Global.battleInfoDto;
		info.battlePart = Constant.BATTLE_OBJECT_PART;

		List<MDungeonObjectDto> list = new ArrayList<MDungeonObjectDto>(info.mDungeonObjectDtoList);
		Collections.shuffle(list, CommonUtil.random);
		info.mDungeonObjectDto1 = list.get(0);
		info.mDungeonObjectDto2 = list.get(1);
		info.mDungeonObjectDto3 = list.get(2);
		info.mDungeonObjectDto4 = list.get(3);

		int[] ids = {R.id.btn_object_1, R.id.btn_object_2, R.id.btn_object_3, R.id.btn_object_4};
		for (int i = 0; i < ids.length; i++) {
			final int no = i + 1;
			final MDungeonObjectDto mDungeonObjectDto = list.get(i);
			Button btnObject = (Button) findViewById(ids[i]);
			btnObject.setText(mDungeonObjectDto.name);
			btnObject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					info.selectDungeonObject = no;
					txtInfo.setText(getString(R.string.battle_object, mDungeonObjectDto.name, mDungeonObjectDto.activateCnt, mDungeonObjectDto.comment));
				}
			});
		}

		findViewById(R.id.btn_place).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placeObject();
			}
		});
		findViewById(R.id.ll_object).setVisibility(View.VISIBLE);
	}

	/**
	 * オブジェクト配置
	 * Stores the chosen object on the chosen square (one object a square) in T_DUNGEON_MAP and
	 * starts the map phase.
	 */
	private void placeObject() {
		BattleInfoDto info = Global.battleInfoDto;
		MDungeonObjectDto mDungeonObjectDto = new MDungeonObjectDto[] {null, info.mDungeonObjectDto1, info.mDungeonObjectDto2, info.mDungeonObjectDto3, info.mDungeonObjectDto4}[info.selectDungeonObject];
		if (mDungeonObjectDto == null || !info.dungeonMovePosDto.downFlg) {
			return;
		}
		for (DungeonMapDto dungeonMapDto : info.dungeonMapDtoList) {
			if (dungeonMapDto.tDungeonMapDto.posX == info.dungeonMovePosDto.posX && dungeonMapDto.tDungeonMapDto.posY == info.dungeonMovePosDto.posY) {
				return;
			}
		}
		SoundUtil.button();

		TDungeonMapDto tDungeonMapDto = new TDungeonMapDto();
		tDungeonMapDto.posX = info.dungeonMovePosDto.posX;
		tDungeonMapDto.posY = info.dungeonMovePosDto.posY;
		tDungeonMapDto.dungeonObjectId = mDungeonObjectDto.dungeonObjectId;
		tDungeonMapDto.activateCnt = mDungeonObjectDto.activateCnt;
		new TDungeonMapDao(getApplicationContext()).insert(null, tDungeonMapDto);
		setDungeonMap(info);

		info.dungeonMovePosDto.downFlg = false;
		findViewById(R.id.ll_object).setVisibility(View.GONE);
		info.battlePart = Constant.BATTLE_MAP_PART;
	}

	/**
	 * マップのタッチ
	 * A support skill's target uses the skill; a target in range opens BattleStartDialog; another
	 * unit opens its details.
	 */
	private void touchMap(float x, float y) {
		UnitDto unitDto = MapPart.touchPosition(x, y);
		UnitDto active = Global.battleInfoDto.activeUnitDto;
		if (unitDto == null || active == null) {
			return;
		}
		if (unitDto.skillTargetFlg && !active.enemyFlg) {
			Global.battleInfoDto.actionTurnEndFlg = true;
			lvSupport.setVisibility(View.GONE);
			MapPart.useSupportSkill(unitDto);
		} else if (unitDto.atkTargetFlg && !active.enemyFlg) {
			Global.battleInfoDto.actionTurnEndFlg = true;
			new BattleStartDialog(this, active, unitDto).show();
		} else {
			new UnitDetailDialog(this, unitDto, true).show();
		}
	}

	/**
	 * サポートスキル選択
	 * With the AP for it and a unit in its range, the units in range become its targets; else a
	 * toast and nothing is spent.
	 */
	private void selectSupportSkill(MSupportSkillDto mSupportSkillDto) {
		UnitDto active = Global.battleInfoDto.activeUnitDto;
		if (active == null || active.enemyFlg || Global.battleInfoDto.actionTurnEndFlg) {
			return;
		}
		SoundUtil.button();
		if (SkillUtil.getSkillAp(active, mSupportSkillDto.ap) > active.ap) {
			ToastUtil.showToast(getString(R.string.battle_support_ap));
		} else if (!MapPart.setSkillTarget(active, mSupportSkillDto)) {
			ToastUtil.showToast(getString(R.string.battle_support_no_target));
		} else {
			txtInfo.setText(getString(R.string.battle_support_target, mSupportSkillDto.name));
		}
	}

	/**
	 * バトルのリスナー設定
	 * BattlePart and MapPart call them on the GL thread, so views change on the UI thread.
	 */
	private void setListeners() {
		// HP表示
		Global.dispHpListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				BattleDto battleDto = Global.battleDto;
				if (battleDto != null) {
					setText(txtInfo, getString(R.string.battle_hp, battleDto.activeUnitDto.name, battleDto.activeUnitDto.hp, battleDto.activeUnitDto.hpMax, battleDto.targetUnitDto.name, battleDto.targetUnitDto.hp, battleDto.targetUnitDto.hpMax));
				}
			}
		};

		// 表示切替（"1": a turn begins or the active unit moved, "4": it moves again, "5": a support skill is used, "9": the end with its result）
		Global.dispChangeListener = new CommonListener() {
			@Override
			public void callback(final Object... obj) {
				final BattleInfoDto info = Global.battleInfoDto;
				final UnitDto active = info.activeUnitDto;
				final UnitDto target = info.supportUnitDto;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("9".equals(obj[0])) {
							battleEnd((Integer) obj[1]);
						} else if ("5".equals(obj[0])) {
							txtInfo.setText(getString(R.string.battle_support, active.name, ((MSupportSkillDto) obj[1]).name, target.name));
						} else {
							dispTurn();
						}
					}
				});
			}
		};

		// 戦闘スキル表示
		Global.battleSkillListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				StringBuilder sb = new StringBuilder();
				for (Object unit : obj) {
					if (((UnitDto) unit).invBattleSkillList != null) {
						for (MBattleSkillDto mBattleSkillDto : ((UnitDto) unit).invBattleSkillList) {
							sb.append(mBattleSkillDto.name).append(" ");
						}
					}
				}
				setText(txtSkill, sb.toString());
			}
		};

		// 戦闘スキル表示クリア
		Global.battleSkillRemoveListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				setText(txtSkill, "");
			}
		};

		// 経験値（the ally, its opponent, and what to do next）
		Global.unitExpDialogListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				UnitDto unitDto = (UnitDto) obj[0];
				UnitDto opponent = (UnitDto) obj[1];
				// A defeat gives the kill formula (a whole level up to Lv3), a hit the normal one.
				int exp = UnitUtil.getExp(unitDto, opponent, opponent.deadFlg ? 2 : 1);
				String msg = getString(R.string.battle_exp, unitDto.name, exp);
				if (unitDto.tDungeonUnitDto != null) {
					// Dungeon units keep no EXP: 100 make a level, the rest is the chance (%) of one more.
					int lvup = exp / 100 + (CommonUtil.isRandomNum(100, exp % 100) ? 1 : 0);
					if (lvup > 0) {
						dungeonLvup(unitDto, lvup);
						msg = getString(R.string.battle_lv_up, unitDto.name, exp, unitDto.lv);
					}
				} else if (stageInfoDto.battleType == Constant.BATTLE_TYPE_NORMAL) {
					// T_UNIT keeps the EXP (stored at the end): 100 make a level, up to the unit's maximum.
					TUnitDto t = unitDto.tUnitDto;
					t.exp += exp;
					int lvup = Math.max(0, Math.min(t.exp / 100, unitDto.getMaxLv() - t.lv));
					t.exp -= lvup * 100;
					if (lvup > 0) {
						unitLvup(unitDto, lvup);
						msg = getString(R.string.battle_lv_up, unitDto.name, exp, unitDto.lv);
					}
				}
				setText(txtInfo, msg);
				((CommonListener) obj[2]).callback();
			}
		};

		// ダンジョンのマス選択
		Global.dungeonPosTouchListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				setText(txtInfo, getString(R.string.battle_place_pos, Global.battleInfoDto.dungeonMovePosDto.posX, Global.battleInfoDto.dungeonMovePosDto.posY));
			}
		};

		// ダンジョンオブジェクト情報
		Global.dispMapInfoListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				DungeonMapDto dungeonMapDto = (DungeonMapDto) obj[1];
				setText(txtInfo, getString(R.string.battle_object, dungeonMapDto.mDungeonObjectDto.name, dungeonMapDto.tDungeonMapDto.activateCnt, dungeonMapDto.mDungeonObjectDto.comment));
			}
		};
	}

	/** UIスレッドで文字設定 */
	private void setText(final TextView textView, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textView.setText(text);
			}
		});
	}

	/** ターン表示（the active unit, and the living enemies where they stand, * in range） */
	private void dispTurn() {
		BattleInfoDto info = Global.battleInfoDto;
		UnitDto unitDto = info.activeUnitDto;
		txtTurn.setText(getString(R.string.battle_turn, info.stageInfoDto.turn, info.stageInfoDto.mStageDto.turnCnt));
		txtName.setText(getString(R.string.battle_unit, unitDto.name, unitDto.lv, unitDto.tmpPosX, unitDto.tmpPosY, unitDto.hp, unitDto.hpMax));
		StringBuilder sb = new StringBuilder();
		for (UnitDto enemy : info.enemyUnitDtoList) {
			if (!enemy.deadFlg) {
				sb.append(getString(R.string.battle_enemy, enemy.name, enemy.tmpPosX, enemy.tmpPosY, enemy.atkTargetFlg ? "*" : ""));
			}
		}
		((TextView) findViewById(R.id.txt_enemy)).setText(sb.toString());
		btnTurnEnd.setVisibility(unitDto.enemyFlg ? View.INVISIBLE : View.VISIBLE);

		// 手番の味方のサポートスキル
		List<SkillDto> supportList = new ArrayList<SkillDto>();
		for (SkillDto skillDto : unitDto.skillDtoList) {
			if (skillDto.skillType == Constant.SKILL_TYPE_SUPPORT) {
				supportList.add(skillDto);
			}
		}
		lvSupport.setAdapter(new SkillListAdapter(this, R.layout.lst_skill, unitDto, supportList, false, true));
		lvSupport.setVisibility(unitDto.enemyFlg || supportList.isEmpty() || !info.stageStartFlg ? View.GONE : View.VISIBLE);
	}

	/**
	 * ダンジョンユニットのレベルアップ
	 * Grows T_DUNGEON_UNIT's row as dungeon units grow, and the unit in battle by as much.
	 */
	private void dungeonLvup(UnitDto unitDto, int lvup) {
		TDungeonUnitDto t = unitDto.tDungeonUnitDto;
		int maxHp = t.maxHp;
		int maxAp = t.maxAp;
		int pAtk = t.pAtk;
		int mAtk = t.mAtk;
		int pDef = t.pDef;
		int mDef = t.mDef;
		int hit = t.hit;
		int avd = t.avd;
		int crt = t.crt;
		UnitStatusUtil.setDungeonUnitLvup(t, unitDto.mUnitDto, lvup);
		t.lv += lvup;
		unitDto.lv = t.lv;
		unitDto.hp += t.maxHp - maxHp;
		unitDto.hpMax += t.maxHp - maxHp;
		unitDto.ap += t.maxAp - maxAp;
		unitDto.apMax += t.maxAp - maxAp;
		unitDto.pAtk += t.pAtk - pAtk;
		unitDto.mAtk += t.mAtk - mAtk;
		unitDto.pDef += t.pDef - pDef;
		unitDto.mDef += t.mDef - mDef;
		unitDto.hit += t.hit - hit;
		unitDto.avd += t.avd - avd;
		unitDto.crt += t.crt - crt;
	}

	/**
	 * ユニットのレベルアップ
	 * T_UNIT's stats grow as dungeon units grow (a TDungeonUnitDto of them stands in while
	 * dungeonLvup runs), and the unit in battle by as much.
	 */
	private void unitLvup(UnitDto unitDto, int lvup) {
		TUnitDto t = unitDto.tUnitDto;
		TDungeonUnitDto d = new TDungeonUnitDto();
		d.lv = t.lv;
		d.hp = t.hp;
		d.maxHp = t.hp;
		d.ap = t.ap;
		d.maxAp = t.ap;
		d.pAtk = t.pAtk;
		d.mAtk = t.mAtk;
		d.pDef = t.pDef;
		d.mDef = t.mDef;
		d.hit = t.hit;
		d.avd = t.avd;
		d.crt = t.crt;
		unitDto.tDungeonUnitDto = d;
		dungeonLvup(unitDto, lvup);
		unitDto.tDungeonUnitDto = null;
		t.lv = d.lv;
		t.hp = d.maxHp;
		t.ap = d.maxAp;
		t.pAtk = d.pAtk;
		t.mAtk = d.mAtk;
		t.pDef = d.pDef;
		t.mDef = d.mDef;
		t.hit = d.hit;
		t.avd = d.avd;
		t.crt = d.crt;
	}

	/**
	 * バトル終了
	 * Stores what the battle type keeps and shows the result; OK goes on to the next screen.
	 */
	private void battleEnd(int result) {
		boolean winFlg = result == Constant.BATTLE_RESULT_WIN;
		Intent intent = null;
		String winMsg = null;
		switch (stageInfoDto.battleType) {
			case Constant.BATTLE_TYPE_NORMAL:
				saveStage(winFlg);
				intent = new Intent(getApplicationContext(), QuestActivity.class);
				winMsg = getString(R.string.quest_win, stageInfoDto.mStageDto.coin);
				break;

			case Constant.BATTLE_TYPE_FIGHT:
				saveFight(result);
				intent = new Intent(getApplicationContext(), FightActivity.class);
				intent.putExtra("ARG_FIGHT_RESULT", result);
				winMsg = getString(R.string.fight_win);
				break;

			case Constant.BATTLE_TYPE_DUNGEON:
				saveDungeon(winFlg);
				intent = new Intent(getApplicationContext(), DungeonActivity.class);
				winMsg = getString(R.string.battle_win, tDungeonDto.wave);
				break;
		}

		final Intent next = intent;
		// the final state with the result
		if (Global.battleInfoDto.activeUnitDto != null) {
			dispTurn();
		}
		((TextView) findViewById(R.id.txt_result)).setText(winFlg ? winMsg : getString(R.string.battle_lose));
		btnTurnEnd.setVisibility(View.INVISIBLE);
		findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				if (next != null) {
					startActivity(next);
				}
				finish();
			}
		});
	}

	/**
	 * クエスト結果保存
	 * The units keep their EXP and levels (T_UNIT). A win also stores the stage as cleared
	 * (T_STAGE, once) and adds its coins to COIN and TOTAL_COIN and the defeated enemies to
	 * ENEMY_CNT.
	 */
	private void saveStage(boolean winFlg) {
		Context context = getApplicationContext();
		BattleInfoDto info = Global.battleInfoDto;
		TUnitDao tUnitDao = new TUnitDao(context);
		SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");
		try {
			db.beginTransaction();
			for (UnitDto unitDto : info.allyUnitDtoList) {
				tUnitDao.update(db, unitDto.tUnitDto);
			}
			if (winFlg) {
				if (stageInfoDto.tStageDto == null) {
					TStageDto tStageDto = new TStageDto();
					tStageDto.stageId = stageInfoDto.mStageDto.stageId;
					new TStageDao(context).insertBackup(db, tStageDto);
				}
				int enemyCnt = 0;
				for (UnitDto enemy : info.enemyUnitDtoList) {
					if (enemy.deadFlg) {
						enemyCnt++;
					}
				}
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				tUserDto.coin = Global.tUserDto.coin + stageInfoDto.mStageDto.coin;
				tUserDto.totalCoin = Global.tUserDto.totalCoin + stageInfoDto.mStageDto.coin;
				tUserDto.enemyCnt = Global.tUserDto.enemyCnt + enemyCnt;
				new TUserDao(context).update(db, tUserDto);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		CacheUtil.setUser(context);
	}

	/**
	 * ダンジョン結果保存
	 * A win moves T_DUNGEON to the next wave with the run's turns and damage (they start again at
	 * wave 1) and the best wave, keeps the units' level, HP, AP and stats and the objects' counts,
	 * and asks DungeonActivity to send the result. A loss counts a challenge.
	 */
	private void saveDungeon(boolean winFlg) {
		Context context = getApplicationContext();
		if (!winFlg) {
			PreferenceUtils.setInt(context, "CHALLENGE_DUNGEON_COUNT", PreferenceUtils.getInt(context, "CHALLENGE_DUNGEON_COUNT") + 1);
			return;
		}

		BattleInfoDto info = Global.battleInfoDto;
		int wave = tDungeonDto.wave;
		TDungeonDto dto = new TDungeonDto();
		dto.dungeonId = 1;
		dto.wave = wave + 1;
		dto.turn = (wave == 1 ? 0 : tDungeonDto.turn) + stageInfoDto.turn;
		dto.maxDamage = Math.max(wave == 1 ? 0 : tDungeonDto.maxDamage, info.damageMax);
		dto.totalDamage = (wave == 1 ? 0 : tDungeonDto.totalDamage) + info.damageTotal;
		if (wave > tDungeonDto.bestWave) {
			dto.bestWave = wave;
			dto.bestTurn = dto.turn;
			dto.bestMaxDamage = dto.maxDamage;
			dto.bestTotalDamage = dto.totalDamage;
		}

		TDungeonUnitDao tDungeonUnitDao = new TDungeonUnitDao(context);
		TDungeonMapDao tDungeonMapDao = new TDungeonMapDao(context);
		SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("YOUR_DB_PASSWORD");
		try {
			db.beginTransaction();
			new TDungeonDao(context).update(db, dto);
			for (UnitDto unitDto : info.allyUnitDtoList) {
				for (UnitDto u = unitDto; u != null; u = u.assistUnitDto) {
					u.tDungeonUnitDto.hp = u.hp;
					u.tDungeonUnitDto.ap = u.ap;
					tDungeonUnitDao.update(db, u.tDungeonUnitDto);
				}
			}
			for (DungeonMapDto dungeonMapDto : info.dungeonMapDtoList) {
				tDungeonMapDao.update(db, dungeonMapDto.tDungeonMapDto);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		PreferenceUtils.setBoolean(context, "IS_DUNGEON_UPDATE", true);
	}

	/**
	 * 対戦結果保存
	 * FIGHT_CNT rises, the result goes to the server and the entry is cleared.
	 */
	private void saveFight(int result) {
		Context context = getApplicationContext();
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		tUserDto.fightCnt = Global.tUserDto.fightCnt + 1;
		new TUserDao(context).update(null, tUserDto);
		CacheUtil.setUser(context);

		RequestQuery query = new RequestQuery();
		query.put("fight_entry_id", Global.fightEntryId);
		query.put("result", Integer.toString(result));
		Global.requestQueue.add(new GsonRequest<CommonResponse>(Request.Method.POST, "https://game.example/api/fight_result_update.php", CommonResponse.class, query, new ResponseListener<CommonResponse>() {
			@Override
			public void execute(CommonResponse response) {
			}
		}, apiErrorListener));
		Global.fightEntryId = null;
		Global.fightWaitDate = null;
	}

	/**
	 * BGM切替
	 * Picks what setMusic plays: the battle track during an exchange (battle part 3), else the
	 * map track.
	 */
	public void changeMusicPlayer() {
		battleMusicFlg = Global.battleInfoDto != null && Global.battleInfoDto.battlePart == Constant.BATTLE_BATTLE_PART;
	}

	/**
	 * BGM（戦闘中は戦闘BGMをGlobal.mediaPlayerで流し、マップBGMは止めておく）
	 */
	@Override
	public void setMusic() {
		if (!battleMusicFlg || Global.tUserDto.soundFlg != 1) {
			super.setMusic();
			return;
		}
		if (Global.mediaPlayerMap != null) {
			Global.mediaPlayerMap.pause();
		}
		if (Global.mediaPlayer == null) {
			Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bgm_battle);
			if (Global.mediaPlayer == null) {
				return;
			}
			Global.mediaPlayer.setLooping(true);
		}
		Global.mediaPlayer.start();
	}
}
