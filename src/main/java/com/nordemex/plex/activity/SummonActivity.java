/*
 * Spends gems or a ticket to add one randomly drawn master unit, and shows the featured (pick-up)
 * units fetched from the server. onCreate wires three buttons to summon through setSummonButton
 * and sends the pick-up request; responseListener later fills pickupIdList and the list view.
 * summon checks the cost, calls draw, then writes the reward and the cost in one database
 * transaction. Afterwards it reloads the user and refreshes the counts and the result view. draw
 * reads pickupIdList, so a summon before the response arrives uses the full pool only.
 */
package com.nordemex.plex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.nordemex.plex.R;
import com.nordemex.plex.adapter.RewardListAdapter;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.api.response.UnitPickupResponse;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dto.RewardDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MUnitDto;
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

/**
 * ユニット召喚: for Constant.UNIT_SUMMON_GEM gems, a summon ticket or a rare summon ticket, a random
 * master unit joins (a new one is stored, an owned one is limit-broken). The featured units
 * (pick up) come from the server and are drawn half the time; a rare ticket draws rank 3 and above.
 */
public class SummonActivity extends BaseActivity {

	/** 召喚種別 */
	private static final int SUMMON_GEM = 1;
	/**
	 * Kind codes passed from each button to summon; SUMMON_RARE also makes draw skip units below
	 * rank 3.
	 */
	private static final int SUMMON_TICKET = 2;
	private static final int SUMMON_RARE = 3;

	/** ﾋﾟｯｸｱｯﾌﾟﾕﾆｯﾄID */
	private List<String> pickupIdList = new ArrayList<String>();

	/**
	 * (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isCache()) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_summon);
		root = (RelativeLayout) findViewById(R.id.root);

		CommonUtil.setFontSegText(root, R.id.txt_header_title, "SUMMON");
		// Reads Global.tUserDto, so it relies on isCache() having passed above.
		setUser();

		// 召喚ﾎﾞﾀﾝ設定
		setSummonButton(R.id.btn_summon_gem, Constant.UNIT_SUMMON_GEM + " " + getString(R.string.gem), SUMMON_GEM);
		// The ticket buttons use the item names as their price text, while the gem button shows
		// the Constant.UNIT_SUMMON_GEM amount.
		setSummonButton(R.id.btn_summon_ticket, getString(R.string.item_type_7), SUMMON_TICKET);
		setSummonButton(R.id.btn_summon_rare, getString(R.string.item_type_8), SUMMON_RARE);

		// ﾎｰﾑﾎﾞﾀﾝ設定
		Button btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(SummonActivity.this, HomeActivity.class);
				// CLEAR_TOP together with SINGLE_TOP returns to a HomeActivity already in the
				// task, dropping the screens above it and reusing that instance instead of
				// creating a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		// ﾋﾟｯｸｱｯﾌﾟ取得
		GsonRequest<UnitPickupResponse> request = new GsonRequest<UnitPickupResponse>(Request.Method.POST, "https://api.example/api/unit_pickup_get.php", UnitPickupResponse.class, new RequestQuery(), responseListener, apiErrorListener);
		// The request is queued and answered asynchronously; until then pickupIdList stays empty.
		Global.requestQueue.add(request);
	}

	/* ﾋﾟｯｸｱｯﾌﾟのﾚｽﾎﾟﾝｽﾘｽﾅ */
	private ResponseListener<UnitPickupResponse> responseListener = new ResponseListener<UnitPickupResponse>() {
		@Override
		public void execute(UnitPickupResponse response) {
			// A null result keeps the previous pick-up list and leaves the list view unchanged.
			if (response.result == null) return;
			pickupIdList = response.result;

			List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();
			for (String unitId : pickupIdList) {
				// Ids arrive as strings and are parsed for RewardUtil, while draw compares them in
				// string form with unitId.toString().
				rewardDtoList.add(RewardUtil.getUnit(getApplicationContext(), Integer.parseInt(unitId)));
			}
			ListView lstMain = (ListView) findViewById(R.id.lst_main);
			lstMain.setAdapter(new RewardListAdapter(getApplicationContext(), R.layout.lst_plate, rewardDtoList));
		}
	};

	/**
	 * 召喚ﾎﾞﾀﾝ設定
	 */
	private void setSummonButton(int id, String price, final int kind) {
		Button button = (Button) findViewById(id);
		// The price text is formatted into the R.string.summon label.
		button.setText(getString(R.string.summon, price));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				summon(kind);
			}
		});
	}

	/**
	 * 召喚: too few gems or no ticket spends nothing
	 */
	private void summon(int kind) {

		// ﾙｰﾙﾁｪｯｸ
		if (kind == SUMMON_GEM && Global.tUserDto.gem < Constant.UNIT_SUMMON_GEM) {
			// Too few gems stops the summon before anything is drawn or spent.
			ToastUtil.showToast(getString(R.string.short_gem));
			return;
		}
		if ((kind == SUMMON_TICKET && Global.tUserDto.itemSummon < 1) || (kind == SUMMON_RARE && Global.tUserDto.itemSummonRare < 1)) {
			// The ticket kinds need at least one matching ticket; a gem summon never reaches this
			// branch.
			ToastUtil.showToast(getString(R.string.short_ticket));
			return;
		}
		// Runs only after the rule checks pass; when on() returns false nothing is drawn, and
		// after a true result the finally block below calls off().
		if (ButtonUtil.on() == false) return;

		// The unit is drawn before the transaction opens, so the choice does not depend on the
		// database write.
		MUnitDto mUnitDto = draw(kind == SUMMON_RARE);

		// ﾕﾆｯﾄ入手と消費を一度に反映
		SQLiteDatabase db = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");
		try {
			// The reward and the spent cost share this transaction, so both are committed together
			// or both are rolled back by endTransaction.
			db.beginTransaction();

			RewardUtil.reflectReward(getApplicationContext(), db, RewardUtil.getUnit(getApplicationContext(), mUnitDto.unitId));

			// Only userId and the field spent for this kind are set; for example, with 12 gems and
			// a price of 5, gem is written as 7.
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			if (kind == SUMMON_GEM) tUserDto.gem = Global.tUserDto.gem - Constant.UNIT_SUMMON_GEM;
			if (kind == SUMMON_TICKET) tUserDto.itemSummon = Global.tUserDto.itemSummon - 1;
			if (kind == SUMMON_RARE) tUserDto.itemSummonRare = Global.tUserDto.itemSummonRare - 1;
			new TUserDao(getApplicationContext()).update(db, tUserDto);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the rollback leaves units, gems and tickets as they were, and the
			// screen is not refreshed; finally still ends the transaction and calls
			// ButtonUtil.off().
			return;
		} finally {
			db.endTransaction();
			ButtonUtil.off();
		}

		// ﾕｰｻﾞｰ情報の再取得
		Global.tUserDto = null;
		// Global.tUserDto is cleared before CacheUtil.setUser is asked to fill it again, and
		// setUser then shows the new gem and ticket counts.
		CacheUtil.setUser(getApplicationContext());
		setUser();

		// 結果表示
		((ImageView) findViewById(R.id.img_unit)).setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", mUnitDto.unitId)));
		// The picture above uses the key unit_c_ plus the id padded to three digits (unit 7 gives
		// unit_c_007); the text names the drawn unit.
		CommonUtil.setFontHosoText(root, R.id.txt_result, getString(R.string.get_item, mUnitDto.name));
	}

	/**
	 * 召喚ﾕﾆｯﾄ抽選
	 */
	private MUnitDto draw(boolean rare) {
		// The pool holds the units from selectUnitList(null, 1), without those below rank 3 for a
		// rare draw; pick-up units that survive that filter also go into a second pool.
		List<MUnitDto> list = new ArrayList<MUnitDto>();
		List<MUnitDto> pickupList = new ArrayList<MUnitDto>();
		for (UnitDto unitDto : new TUnitDao(getApplicationContext()).selectUnitList(null, 1)) {
			if (rare && unitDto.mUnitDto.rank < 3) continue;
			list.add(unitDto.mUnitDto);
			if (pickupIdList.contains(unitDto.mUnitDto.unitId.toString())) pickupList.add(unitDto.mUnitDto);
		}
		// ﾋﾟｯｸｱｯﾌﾟは半分の確率
		if (!pickupList.isEmpty() && CommonUtil.random.nextBoolean()) list = pickupList;
		// Half the time the pick-up pool is used alone, otherwise the full pool, which still
		// includes the pick-ups. With 2 pick-ups among 20 units, each pick-up's chance is 1/2 *
		// 1/2 + 1/2 * 1/20 = 0.275. An empty pool makes nextInt(0) throw IllegalArgumentException.
		return list.get(CommonUtil.random.nextInt(list.size()));
	}

	/**
	 * ｼﾞｪﾑとﾁｹｯﾄ数の表示
	 */
	private void setUser() {
		// Header shows gems; the item text shows both ticket counts on two lines.
		CommonUtil.setFontSegText(root, R.id.txt_header_option, Global.tUserDto.gem.toString() + " " + getString(R.string.gem));
		CommonUtil.setFontHosoText(root, R.id.txt_item, getString(R.string.item_type_7) + " x" + Global.tUserDto.itemSummon
				+ "\n" + getString(R.string.item_type_8) + " x" + Global.tUserDto.itemSummonRare);
	}
}
