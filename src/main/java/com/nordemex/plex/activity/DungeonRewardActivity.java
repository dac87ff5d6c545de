/*
 * Builds the dungeon reward list from the local database and lets the player claim rewards they
 * have reached. Each stored reward row is turned into a RewardDto and flagged as claimable when
 * its wave is at most the player's best wave. Tapping an eligible row opens a confirmation dialog.
 * Confirming writes the reward and a claimed record in one SQLCipher transaction, then marks the
 * row claimed in memory and redraws the list. rewardDtoList and tDungeonDto.bestWave are shared by
 * the list build, the adapter and the click handler.
 */
package com.nordemex.plex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.RewardListAdapter;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TDungeonRewardDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.dto.DungeonRewardDto;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.dto.entity.TDungeonDto;
import com.nordemex.plex.dto.entity.TDungeonRewardDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.util.ButtonUtil;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.RewardUtil;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DungeonRewardActivity extends BaseActivity {
	private TextView txtHeaderOption;
	private ActionDialog actionDialog;
	/**
	 * Index-aligned with the list rows, and the adapter holds this same list, so changes made to
	 * its elements appear after notifyDataSetChanged.
	 */
	private List<RewardDto> rewardDtoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isCache()) {
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_dungeon_reward);

		root = (RelativeLayout)findViewById(R.id.root);

		// Header
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "DUNGEON");
		txtHeaderOption = CommonUtil.getFontSegTextView(root, R.id.txt_header_option);

		// MainListView
		final ListView lstMain = (ListView)findViewById(R.id.lst_main);
		lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lstMain.addFooterView(getLayoutInflater().inflate(R.layout.inc_list_footer, null));

		// The single dungeon progress row whose bestWave decides both the initial isGet flag and
		// the tap check below.
		TDungeonDto tDungeonDto = new TDungeonDao(getApplicationContext()).select(null);
		final TDungeonRewardDao tDungeonRewardDao = new TDungeonRewardDao(getApplicationContext());
		List<DungeonRewardDto> dungeonRewardDtoList = tDungeonRewardDao.selectList(null);
		rewardDtoList = new ArrayList<RewardDto>();

		// The checks run in a fixed order (coin, sp, gem, unit, equip, plate, item), and a later
		// match wins. For example, a row with coin 100 and gem 5 ends as type 5 with value 5.
		// Unit, equip and plate matches replace the whole object, while a positive itemType then
		// overwrites only the type and sets value to 1.
		for (int i = 0; i < dungeonRewardDtoList.size(); i ++) {
			DungeonRewardDto dungeonRewardDto = dungeonRewardDtoList.get(i);
			RewardDto rewardDto = new RewardDto();

			if (dungeonRewardDto.mDungeonRewardDto.coin > 0) {
				rewardDto.type = 4;
				rewardDto.value = dungeonRewardDto.mDungeonRewardDto.coin;
			}

			if (dungeonRewardDto.mDungeonRewardDto.sp > 0) {
				rewardDto.type = 6;
				rewardDto.value = dungeonRewardDto.mDungeonRewardDto.sp;
			}

			if (dungeonRewardDto.mDungeonRewardDto.gem > 0) {
				rewardDto.type = 5;
				rewardDto.value = dungeonRewardDto.mDungeonRewardDto.gem;
			}

			// ユニット
			if (dungeonRewardDto.mDungeonRewardDto.unitId > 0) {
				rewardDto = RewardUtil.getUnit(getApplicationContext(), dungeonRewardDto.mDungeonRewardDto.unitId);
			}

			// 装備
			if (dungeonRewardDto.mDungeonRewardDto.equipId > 0) {
				rewardDto = RewardUtil.getEquip(getApplicationContext(), dungeonRewardDto.mDungeonRewardDto.equipId);
			}

			// プレートLv最大
			if (dungeonRewardDto.mDungeonRewardDto.skillId > 0 && dungeonRewardDto.mDungeonRewardDto.skillType > 0 && dungeonRewardDto.mDungeonRewardDto.skillLv > 0) {
				rewardDto = RewardUtil.getPlateLv(dungeonRewardDto.mDungeonRewardDto.skillId, dungeonRewardDto.mDungeonRewardDto.skillType, dungeonRewardDto.mDungeonRewardDto.skillLv);
			}

			// アイテム
			if (dungeonRewardDto.mDungeonRewardDto.itemType > 0) {
				rewardDto.type = dungeonRewardDto.mDungeonRewardDto.itemType;
				rewardDto.value = 1;
			}

			// Links the display object to its source row so the adapter and the click handler can
			// reach the wave and claimed state.
			rewardDto.dungeonRewardDto = dungeonRewardDto;

			// 未入手の場合は到達WAVEで取得可否を判定
			if (dungeonRewardDto.tDungeonRewardDto == null) {
				rewardDto.dungeonRewardDto.isGet = rewardDto.dungeonRewardDto.mDungeonRewardDto.wave <= tDungeonDto.bestWave;
			}

			rewardDtoList.add(rewardDto);
		}

		final RewardListAdapter rewardListAdapter = new RewardListAdapter(getApplicationContext(), R.layout.lst_plate, rewardDtoList);
		lstMain.setAdapter(rewardListAdapter);

		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A position equal to the list size is the footer row.
				if (rewardDtoList.size() == position) {
					return;
				}

				if (actionDialog != null && actionDialog.isShowing()) {
					return;
				}

				SoundUtil.button();

				final RewardDto rewardDto = rewardDtoList.get(position);

				// 未達成または入手済 > 何もしない
				if (rewardDto.dungeonRewardDto.mDungeonRewardDto.wave > tDungeonDto.bestWave || rewardDto.dungeonRewardDto.tDungeonRewardDto != null) {
					return;
				}

				String msg = getApplicationContext().getResources().getString(R.string.dungeon_reward_confirm, rewardDto.getName(getApplicationContext()));
				actionDialog = new ActionDialog(DungeonRewardActivity.this);
				actionDialog.setMsg(msg);
				actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ButtonUtil.on and ButtonUtil.off bracket the whole claim so a double tap
						// cannot run it twice, and the finally block always releases it.
						if (!ButtonUtil.on()) {
							return;
						}

						SQLiteDatabase sqliteDatabase = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_PASSPHRASE");
						try {
							// Applying the reward and inserting the claimed record share one
							// transaction, so a failure in either one, before the transaction is
							// marked successful, rolls both back when endTransaction runs.
							sqliteDatabase.beginTransaction();

							// 報酬反映
							RewardUtil.reflectReward(getApplicationContext(), sqliteDatabase, rewardDto);

							// 入手済更新
							tDungeonRewardDao.insert(sqliteDatabase, rewardDto.dungeonRewardDto.mDungeonRewardDto.dungeonRewardId);

							sqliteDatabase.setTransactionSuccessful();

							// Global.tUserDto is dropped and then refilled through
							// CacheUtil.setUser after the reward has been written.
							Global.tUserDto = null;
							CacheUtil.setUser(getApplicationContext());

							// 所持状態
							rewardDto.dungeonRewardDto.tDungeonRewardDto = new TDungeonRewardDto();

							rewardListAdapter.notifyDataSetChanged();

							String toastMsg = getApplicationContext().getResources().getString(R.string.get_item, rewardDto.getName(getApplicationContext()));
							ToastUtil.showToast(toastMsg);

							actionDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs on every path, so the transaction never stays open and the
							// button lock is always cleared.
							sqliteDatabase.endTransaction();
							ButtonUtil.off();
						}
					}
				});
				actionDialog.show();
			}
		});
	}
}
