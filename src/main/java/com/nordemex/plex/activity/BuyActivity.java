/*
 * Shows the user's gem count and a list of the three gem packs in GEM_PACK, and starts a store
 * purchase when a pack is tapped. The purchase listener only reports the outcome in a toast and
 * changes no local data, so the header count stays as read in onCreate. The home button returns to
 * HomeActivity and closes this screen.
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

import com.nordemex.plex.R;
import com.nordemex.plex.adapter.RewardListAdapter;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import billing.Billing;

/**
 * ジェム購入: the gem packs are bought through the store's billing. Nothing is granted here: bought
 * gems reach the game as the server's mails (buy_gem), which Home receives.
 */
public class BuyActivity extends BaseActivity {

	/** ジェムパック */
	private static final int[] GEM_PACK = {100, 500, 1200};

	/**
	 * (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isCache() reports false, onCreate returns before any view is set, so the screen
		// stays empty.
		if (!isCache()) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_buy);
		root = (RelativeLayout) findViewById(R.id.root);

		CommonUtil.setFontSegText(root, R.id.txt_header_title, "GEM");
		CommonUtil.setFontSegText(root, R.id.txt_header_option, Global.tUserDto.gem.toString() + " " + getResources().getString(R.string.gem));

		// ｼﾞｪﾑﾊﾟｯｸ一覧
		final List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();
		// Each pack becomes a RewardDto with the same type and the pack size as value, so the rows
		// keep GEM_PACK's order and a tapped position maps straight back to a pack; the second
		// row, for example, asks the store for the product "gem_500".
		for (int gem : GEM_PACK) {
			RewardDto rewardDto = new RewardDto();
			rewardDto.type = 5;
			rewardDto.value = gem;
			rewardDtoList.add(rewardDto);
		}
		ListView lstMain = (ListView) findViewById(R.id.lst_main);
		lstMain.setAdapter(new RewardListAdapter(getApplicationContext(), R.layout.lst_plate, rewardDtoList));
		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();
				// 購入 (支払い済みのｼﾞｪﾑはｻｰﾊﾞｰからﾒｰﾙで届く)
				Billing.purchase(BuyActivity.this, "gem_" + rewardDtoList.get(position).value, new Billing.PurchaseListener() {
					@Override
					public void onPurchase(String productId, boolean paid) {
						// paid picks the buy_done text, otherwise buy_unpaid; the product id
						// passed back is not used.
						ToastUtil.showToast(getResources().getString(paid ? R.string.buy_done : R.string.buy_unpaid));
					}
				});
			}
		});

		// ﾎｰﾑﾎﾞﾀﾝ設定
		Button btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(BuyActivity.this, HomeActivity.class);
				// CLEAR_TOP with SINGLE_TOP drops any screens above an existing HomeActivity and
				// hands it this intent instead of building a new one; finish() then closes this
				// screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
