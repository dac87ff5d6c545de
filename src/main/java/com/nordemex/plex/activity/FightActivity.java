/*
 * Shows the active party and the fight count, uploads the party as a fight entry and asks the
 * server for the paired rows. entry() sends the party, stores the returned id in
 * Global.fightEntryId and the time in Global.fightWaitDate, shows the waiting text and asks for
 * the fight units; onCreate repeats that ask whenever an entry id is already set. A non-empty
 * answer starts BattleActivity with a fight-type StageInfoDto and the rows, and this screen
 * closes; an empty answer leaves the wait showing.
 */
package com.nordemex.plex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.nordemex.plex.R;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.response.FightEntryInsertResponse;
import com.nordemex.plex.api.response.FightUnitGetResponse;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.api.response.child.DebuffData;
import com.nordemex.plex.api.response.child.FightUnit;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.StageInfoDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MStageDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.DateUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;
import com.nordemex.plex.util.UnitStatusUtil;

import org.apache.commons.codec.binary.Base64;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 対戦画面: the active party and the fight count. ENTRY uploads the party (each unit's UnitData and
 * DebuffData, Base64 JSON in FightUnit rows) and keeps the entry in Global.fightEntryId and
 * fightWaitDate. Once the server has paired the entry with another user's, both entries' rows come
 * back and the fight runs in BattleActivity (battle type 2), the opponent's units acting by the
 * enemy AI; its result (ARG_FIGHT_RESULT) is shown here.
 */
public class FightActivity extends BaseActivity {

	/** アップロードする配置（相手の画面ではここに立つ） */
	private static final int ENTRY_POS_X = 8;
	/**
	 * The i-th party unit is placed at (ENTRY_POS_X + i, ENTRY_POS_Y), so a three-unit party, for
	 * example, stands at (8,15), (9,15) and (10,15).
	 */
	private static final int ENTRY_POS_Y = 15;

	/** 本隊 */
	private List<UnitDto> unitDtoList;

	private TextView txtStatus;
	private Button btnEntry;

	/**
	 * (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isCache()) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_fight);
		root = (RelativeLayout) findViewById(R.id.root);

		CommonUtil.setFontSegText(root, R.id.txt_header_title, "FIGHT");
		CommonUtil.setFontSegText(root, R.id.txt_header_option, getString(R.string.fight_cnt, Global.tUserDto.fightCnt));
		((TextView) findViewById(R.id.txt_party_label)).setText(getString(R.string.fight_party, Global.tUserDto.actPartyNo));

		// 本隊
		unitDtoList = UnitStatusUtil.getAllyUnitList(getApplicationContext(), Global.tUserDto.actPartyNo, null, true, 0, 0);
		StringBuilder sb = new StringBuilder();
		for (UnitDto unitDto : unitDtoList) {
			sb.append(getString(R.string.fight_unit, unitDto.name, unitDto.lv)).append("\n");
		}
		((TextView) findViewById(R.id.txt_party)).setText(sb.toString().trim());

		// 前回の結果
		txtStatus = (TextView) findViewById(R.id.txt_status);
		// -1 marks a start without a result; any value other than BATTLE_RESULT_WIN shows the loss
		// text.
		int result = getIntent().getIntExtra("ARG_FIGHT_RESULT", -1);
		if (result >= 0) {
			txtStatus.setText(result == Constant.BATTLE_RESULT_WIN ? R.string.fight_win : R.string.fight_lose);
		}

		// ｴﾝﾄﾘｰﾎﾞﾀﾝ設定
		btnEntry = (Button) findViewById(R.id.btn_entry);
		btnEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				entry();
			}
		});

		// ﾎｰﾑﾎﾞﾀﾝ設定
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(FightActivity.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		// エントリー中なら相手を確認
		if (Global.fightEntryId != null) {
			// setWait runs before the request so the entry button is already hidden and no second
			// entry can be uploaded while the answer is pending.
			setWait();
			connectFightUnitGet();
		}
	}

	/**
	 * 待機表示
	 */
	private void setWait() {
		btnEntry.setVisibility(View.GONE);
		// The button stays hidden for the life of this screen; the text gives the time the entry
		// was made as hours and minutes.
		txtStatus.setText(getString(R.string.fight_wait, DateUtil.date2string(Global.fightWaitDate, "HH:mm")));
	}

	/**
	 * エントリー: the party, placed where it stands on the opponent's map, as FightUnit rows
	 */
	private void entry() {
		if (unitDtoList.size() == 0) {
			ToastUtil.showToast(getString(R.string.fight_no_party));
			return;
		}
		Gson gson = new Gson();
		List<FightUnit> fightUnitList = new ArrayList<FightUnit>();
		for (int i = 0; i < unitDtoList.size(); i++) {
			UnitDto unitDto = unitDtoList.get(i);
			// Positions are written into the shared UnitDto before conversion, so the uploaded
			// UnitData carries them.
			unitDto.posX = ENTRY_POS_X + i;
			unitDto.posY = ENTRY_POS_Y;
			FightUnit fightUnit = new FightUnit();
			fightUnit.unit_id = Integer.toString(unitDto.mUnitDto.unitId);
			fightUnit.unit_data = encode(gson.toJson(UnitStatusUtil.convertFightUnitData(unitDto)));
			DebuffData debuffData = UnitStatusUtil.convertFightDebuffData(unitDto);
			// debuff_data is left unset when the unit has no DebuffData.
			if (debuffData != null) {
				fightUnit.debuff_data = encode(gson.toJson(debuffData));
			}
			fightUnitList.add(fightUnit);
		}

		RequestQuery query = new RequestQuery();
		// The whole row list goes as one JSON string in the fight_unit field.
		query.put("fight_unit", gson.toJson(fightUnitList));
		GsonRequest<FightEntryInsertResponse> request = new GsonRequest<FightEntryInsertResponse>(Request.Method.POST, "https://game.example/api/fight_entry_insert.php", FightEntryInsertResponse.class, query, new ResponseListener<FightEntryInsertResponse>() {
			@Override
			public void execute(FightEntryInsertResponse response) {
				// A response without fight_entry_id changes nothing, so the button stays visible
				// and the party can be entered again.
				if (response.fight_entry_id == null) return;
				Global.fightEntryId = response.fight_entry_id;
				Global.fightWaitDate = new Date();
				setWait();
				connectFightUnitGet();
			}
		}, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/** Base64 (UTF-8) */
	private static String encode(String json) {
		// The JSON is encoded as UTF-8 bytes before Base64; the output is ASCII, so new String
		// with the default charset reads it unchanged.
		return new String(Base64.encodeBase64(json.getBytes(Charset.forName("UTF-8"))));
	}

	/**
	 * 対戦ユニット取得: none while the entry waits for a partner
	 */
	private void connectFightUnitGet() {
		RequestQuery query = new RequestQuery();
		query.put("fight_entry_id", Global.fightEntryId);
		GsonRequest<FightUnitGetResponse> request = new GsonRequest<FightUnitGetResponse>(Request.Method.POST, "https://game.example/api/fight_unit_get.php", FightUnitGetResponse.class, query, new ResponseListener<FightUnitGetResponse>() {
			@Override
			public void execute(FightUnitGetResponse response) {
				// No rows means no partner yet: nothing changes, and the next visit to this screen
				// asks again because onCreate calls this while an entry id is set.
				if (response.result == null || response.result.size() == 0) return;
				startFight(response.result);
			}
		}, apiErrorListener);
		Global.requestQueue.add(request);
	}

	/**
	 * 対戦開始 (battle type 2 on the quest map)
	 */
	private void startFight(List<FightUnit> fightUnitList) {
		StageInfoDto stageInfoDto = new StageInfoDto();
		// The stage record is built here rather than read from the stored stages, and
		// BattleActivity receives it along with the row list.
		stageInfoDto.battleType = Constant.BATTLE_TYPE_FIGHT;
		stageInfoDto.mStageDto = new MStageDto();
		stageInfoDto.mStageDto.stageId = 0;
		stageInfoDto.mStageDto.stageType = 1;
		stageInfoDto.mStageDto.clearType = 1;
		stageInfoDto.mStageDto.patternId = 1;
		stageInfoDto.mStageDto.retryFlg = 0;
		stageInfoDto.mStageDto.turnCnt = 100;

		Intent intent = new Intent(getApplicationContext(), BattleActivity.class);
		intent.putExtra("ARG_STAGE_INFO_DTO", stageInfoDto);
		intent.putExtra("ARG_FIGHT_UNIT_LIST", (Serializable) fightUnitList);
		startActivity(intent);
		// finish() takes this screen off the stack, so going back from the battle does not return
		// to the waiting view.
		finish();
	}
}
