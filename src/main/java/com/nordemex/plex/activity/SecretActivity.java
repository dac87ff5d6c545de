/*
 * Shows a shop list built from shop rows that have no purchase record yet, and lets the player buy
 * one entry through a confirm dialog. onCreate loads the rows once and turns each into a RewardDto
 * that keeps its source row. It hands the shared rewardDtoList to the list adapter, and the click
 * handler reads from and removes from that same list, so the two stay in step. A purchase writes
 * the reward, the purchase record and, for coin items, the new balance in one database
 * transaction. It then reloads the cached user into Global.tUserDto and refreshes the header coin
 * text through setCoin.
 */
package com.nordemex.plex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.RewardListAdapter;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dao.entity.TWorldShopDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.dto.WorldShopDto;
import com.nordemex.plex.dto.entity.TUserDto;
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

public class SecretActivity extends BaseActivity {

	/**
	 * ｱｸｼｮﾝﾀﾞｲｱﾛｸﾞ
	 */
	private ActionDialog actionDialog = null;

	/**
	 * ｺｲﾝﾃｷｽﾄ
	 */
	private TextView txtHeaderOption = null;

	/**
	 * ｼｮｯﾌﾟﾘｽﾄ
	 */
	private List<RewardDto> rewardDtoList = null;

	/**
	 * (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When the cache check fails, onCreate returns before any layout is set, so nothing below
		// may assume views exist on that path.
		super.onCreate(savedInstanceState);

		// ｷｬｯｼｭ存在ﾁｪｯｸ
		if(isCache() == false){
			return;
		}

		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_secret);
		root = (RelativeLayout)findViewById(R.id.root);

		// ﾍｯﾀﾞｰﾀｲﾄﾙ部分の設定
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "SHOP");

		// ｺｲﾝﾃｷｽﾄ設定
		txtHeaderOption = CommonUtil.getFontSegTextView(root, R.id.txt_header_option);
		// setCoin reads Global.tUserDto, so it depends on the cache check above having passed.
		setCoin();

		ListView lstMain = (ListView)findViewById(R.id.lst_main);
		lstMain.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// The footer adds one extra row after the data rows, at position rewardDtoList.size(),
		// which the click handler ignores.
		lstMain.addFooterView(this.getLayoutInflater().inflate(R.layout.inc_list_footer, null));

		// ｼｮｯﾌﾟ情報取得
		final TWorldShopDao tWorldShopDao = new TWorldShopDao(getApplicationContext());
		List<WorldShopDto> worldShopDtoList = tWorldShopDao.selectShopList(null);

		// 一覧ﾃﾞｰﾀ設定
		rewardDtoList = new ArrayList<RewardDto>();
		// A row whose tWorldShopDto is non-null is treated as already bought and skipped.
		for(int i = 0; i < worldShopDtoList.size(); i++) {

			WorldShopDto worldShopDto = worldShopDtoList.get(i);

			// 未購入のもののみ一覧に表示
			if(worldShopDto.tWorldShopDto != null) continue;
			// au・softbank版ではｼﾞｪﾑ商品を表示しない
			if(("au".equals("production") || "softbank".equals("production")) && worldShopDto.mWorldShopDto.gem > 0) continue;

			// The entry starts empty, and each matching branch below replaces it, so the later
			// branch wins; a row with unitId 3 and equipId 5 ends as the equip reward.
			RewardDto rewardDto = new RewardDto();

			// 仲間
			if(worldShopDto.mWorldShopDto.unitId > 0) {
				rewardDto = RewardUtil.getUnit(getApplicationContext(), worldShopDto.mWorldShopDto.unitId);
			}

			// 装備
			if(worldShopDto.mWorldShopDto.equipId > 0) {
				rewardDto = RewardUtil.getEquip(getApplicationContext(), worldShopDto.mWorldShopDto.equipId);
			}

			// ﾌﾟﾚｰﾄ召喚LV
			if(worldShopDto.mWorldShopDto.skillId > 0 && worldShopDto.mWorldShopDto.skillType > 0 && worldShopDto.mWorldShopDto.skillLv > 0) {
				rewardDto = RewardUtil.getPlateLv(worldShopDto.mWorldShopDto.skillId, worldShopDto.mWorldShopDto.skillType, worldShopDto.mWorldShopDto.skillLv);
			}

			// ｱｲﾃﾑ
			if(worldShopDto.mWorldShopDto.itemType > 0) {
				// The item branch does not replace the entry; it overwrites type on whatever entry
				// is current and fixes the quantity at 1.
				rewardDto.type = worldShopDto.mWorldShopDto.itemType;
				rewardDto.value = 1;
			}

			// Keeping the source row on the entry lets the click handler read its prices and
			// worldShopId later.
			rewardDto.worldShopDto = worldShopDto;
			rewardDtoList.add(rewardDto);
		}

		// 配置ｱﾀﾞﾌﾟﾀ初期化
		final RewardListAdapter rewardListAdapter = new RewardListAdapter(getApplicationContext(), R.layout.lst_plate, rewardDtoList);
		lstMain.setAdapter(rewardListAdapter);

		// ﾘｽﾄ選択制御
		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// A tap on the footer gives position == size; returning here keeps get(position)
				// in range.
				if(rewardDtoList.size() == position) return;

				// 表示中は処理しない
				if(actionDialog != null && actionDialog.isShowing() == true) return;
				SoundUtil.button();
				
				// 選択したﾃﾞｰﾀを取得
				final RewardDto rewardDto = rewardDtoList.get(position);

				// ﾙｰﾙﾁｪｯｸ
				if(rewardDto.worldShopDto.mWorldShopDto.gem > 0 && Global.tUserDto.buyGem < rewardDto.worldShopDto.mWorldShopDto.gem) return;
				// A gem item stops silently when buyGem is below the price. A coin item shows a
				// toast when the balance would go negative: coin 80 and price 100 gives -20 and
				// stops, while 100 and 100 gives 0 and passes.
				if(rewardDto.worldShopDto.mWorldShopDto.coin > 0 && Global.tUserDto.coin - rewardDto.worldShopDto.mWorldShopDto.coin < 0) {
					ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.short_coin));
					return;
				}

				// 確認ﾒｯｾｰｼﾞ
				String msg = "";
				// Gem items get a present message with only the name; coin items append the price
				// formatted by CommonUtil.getNumberFormatComma.
				if(rewardDto.worldShopDto.mWorldShopDto.gem > 0) {
					msg = getApplicationContext().getResources().getString(R.string.shop_present, rewardDto.getName(getApplicationContext()));
				} else {
					msg = getApplicationContext().getResources().getString(R.string.shop_confirm, rewardDto.getName(getApplicationContext())) + CommonUtil.getNumberFormatComma(rewardDto.worldShopDto.mWorldShopDto.coin);
				}

				// 確認ﾀﾞｲｱﾛｸﾞ表示
				actionDialog = new ActionDialog(SecretActivity.this);
				actionDialog.setMsg(msg);
				actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// When ButtonUtil.on returns false the tap is ignored; after that point
						// the finally block always calls ButtonUtil.off.
						if(ButtonUtil.on() == false) return;

						// DB接続
						SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");

						try {

							// The reward, the purchase record and the coin change share one
							// transaction, so either all of them are kept or none is.
							db.beginTransaction();

							// ﾌﾟﾚｾﾞﾝﾄ
							RewardUtil.reflectReward(getApplicationContext(), db, rewardDto);

							// 購入を反映
							tWorldShopDao.insert(db, rewardDto.worldShopDto.mWorldShopDto.worldShopId);

							// ｺｲﾝ消費の場合は差引
							if(rewardDto.worldShopDto.mWorldShopDto.coin > 0) {
								TUserDao tUserDao = new TUserDao(getApplicationContext());
								TUserDto tUserDto = new TUserDto();
								tUserDto.userId = Global.tUserDto.userId;
								// The new balance comes from the cached user: coin 500 and price
								// 120 stores 380. Only userId and coin are set on this fresh dto.
								tUserDto.coin = Global.tUserDto.coin - rewardDto.worldShopDto.mWorldShopDto.coin;
								tUserDao.update(db, tUserDto);
							}

							// From here on the writes are committed by endTransaction, even if a
							// later UI step throws.
							db.setTransactionSuccessful();

							// ﾕｰｻﾞｰ情報の再取得
							Global.tUserDto = null;
							CacheUtil.setUser(getApplicationContext());

							// 購入したものはﾘｽﾄから削除
							rewardDtoList.remove(position);

							rewardListAdapter.notifyDataSetChanged();
							setCoin();
							ToastUtil.showToast(getApplicationContext().getResources().getString(R.string.get_item, rewardDto.getName(getApplicationContext())));
							actionDialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// endTransaction commits when the transaction was marked successful
							// and rolls back otherwise; on failure the dialog stays open.
							db.endTransaction();
							ButtonUtil.off();
						}
					}
				});
				actionDialog.show();
			}
		});

		// ﾎｰﾑﾎﾞﾀﾝ設定
		Button btnHome =(Button)findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// CLEAR_TOP with SINGLE_TOP brings back an existing HomeActivity and closes the
				// screens above it; finish also closes this one.
				Intent intent = new Intent(SecretActivity.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

	}

	// ｺｲﾝを更新する
	public void setCoin() {
		// Formats the cached user's coin count with a trailing " G"; call it only once
		// Global.tUserDto is loaded.
		txtHeaderOption.setText(Global.tUserDto.coin.toString() + " G");
	}
}
