/*
 * Shows every stage as one text row and starts a battle for a stage the player may enter. onCreate
 * loads the normal stages (type 1) and then the boss stages (type 2) into one list, finds the
 * first stage without a clear record, and builds the row labels. The click listener uses that same
 * list and index, so a row position maps straight to its StageInfoDto. Cleared rows and the first
 * uncleared row open BattleActivity, and this screen finishes.
 */
package com.nordemex.plex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TStageDao;
import com.nordemex.plex.dto.StageInfoDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * クエスト画面
 * The normal stages, then the boss stages, in order, each cleared or not. The cleared ones and
 * the first uncleared one can be started: a tap starts BattleActivity (battle type 1) with that
 * stage and the active party; the battle's end opens this screen again.
 */
public class QuestActivity extends BaseActivity {

	/**
	 * (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops before the layout is set or Global.tUserDto is read when isCache() reports false.
		if (!isCache()) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_quest);
		root = (RelativeLayout) findViewById(R.id.root);

		CommonUtil.setFontSegText(root, R.id.txt_header_title, "QUEST");
		CommonUtil.setFontSegText(root, R.id.txt_coin, CommonUtil.getNumberFormatComma(Global.tUserDto.coin) + " G");

		// ステージ一覧（通常→ボス）
		TStageDao tStageDao = new TStageDao(getApplicationContext());
		final List<StageInfoDto> stageList = tStageDao.selectAllList(null, 1);
		// Boss stages are appended after all normal ones, so list position, the shown number i + 1
		// and the unlock check all follow this combined order; with 3 normal and 2 boss stages,
		// the boss rows are numbered 4 and 5.
		stageList.addAll(tStageDao.selectAllList(null, 2));
		// When every stage is cleared this equals the list size, which no row index reaches, so no
		// row is marked open and every row is enterable through its clear record.
		final int first = getFirstUncleared(stageList);

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < stageList.size(); i++) {
			StageInfoDto dto = stageList.get(i);
			String name = dto.mStageDto.stageType == 2 ? getString(R.string.quest_boss, dto.mStageDto.name) : dto.mStageDto.name;
			// A row with a tStageDto is cleared; without one it is open only at index first and
			// locked after it.
			String state = getString(dto.tStageDto != null ? R.string.quest_cleared : i == first ? R.string.quest_open : R.string.quest_locked);
			list.add(getString(R.string.quest_stage, i + 1, name, dto.mStageDto.coin, state));
		}
		ListView lstMain = (ListView) findViewById(R.id.lst_main);
		lstMain.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.lst_text, R.id.txt_name, list));

		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StageInfoDto stageInfoDto = stageList.get(position);
				// 未開放
				if (stageInfoDto.tStageDto == null && position != first) {
					ToastUtil.showToast(getString(R.string.quest_locked_info));
					return;
				}
				SoundUtil.button();
				stageInfoDto.battleType = Constant.BATTLE_TYPE_NORMAL;
				Intent intent = new Intent(getApplicationContext(), BattleActivity.class);
				intent.putExtra("ARG_STAGE_INFO_DTO", stageInfoDto);
				startActivity(intent);
				// Finishing removes the quest screen, so the battle takes its place rather than
				// sitting above it.
				finish();
			}
		});
	}

	/**
	 * 最初の未クリアステージ（全クリアならリストの件数）
	 */
	private static int getFirstUncleared(List<StageInfoDto> stageList) {
		// Linear scan: with clear records on rows 0 and 1 and none on row 2, it returns 2; an
		// empty list returns 0.
		for (int i = 0; i < stageList.size(); i++) {
			if (stageList.get(i).tStageDto == null) {
				return i;
			}
		}
		return stageList.size();
	}
}
