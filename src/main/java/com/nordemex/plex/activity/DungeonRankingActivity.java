/*
 * Shows the player's dungeon ranking fetched from the server. onCreate builds the header and list
 * and wires the reward panel, then sends the request. The request runs asynchronously: its
 * listener fills in the rank, wave label and ranking rows, and then shows the reward panel. The
 * panel's click handler and the listener share userDungeonGetResult, so tapping the panel opens
 * the reward dialog only after a usable response has been stored.
 */
package com.nordemex.plex.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.nordemex.plex.R;
import com.nordemex.plex.adapter.DungeonRankingListAdapter;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.api.response.UserDungeonGetResponse;
import com.nordemex.plex.dialog.DungeonRankingDialog;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;

import org.apache.commons.lang.StringUtils;

public class DungeonRankingActivity extends BaseActivity {
	private ListView lstMain;
	private DungeonRankingListAdapter dungeonRankingListAdapter;
	private LinearLayout llReward;
	/**
	 * Null until a response with at least one ranking row arrives, and the reward click handler
	 * relies on that null to ignore taps made before then.
	 */
	private UserDungeonGetResponse.UserDungeonGetResult userDungeonGetResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isCache() is false, onCreate stops here, so no layout is set and no request is
		// sent.
		if (!isCache()) {
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_dungeon_ranking);

		root = (RelativeLayout)findViewById(R.id.root);

		// Header
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "DUNGEON");

		lstMain = (ListView)findViewById(R.id.lst_main);
		lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The footer adds one extra row after the ranking rows.
		lstMain.addFooterView(getLayoutInflater().inflate(R.layout.inc_list_footer, null));

		CommonUtil.getFontHosoTextView(root, R.id.txt_ranking_label);

		llReward = (LinearLayout)findViewById(R.id.ll_reward);
		llReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				if (userDungeonGetResult == null) {
					return;
				}

				// Repeated taps would otherwise stack a second dialog over the one already
				// showing.
				if (dungeonRankingDialog != null && dungeonRankingDialog.isShowing()) {
					return;
				}

				dungeonRankingDialog = new DungeonRankingDialog(DungeonRankingActivity.this, userDungeonGetResult);
				dungeonRankingDialog.show();
			}
		});

		// 通信
		connectUserDungeonGet();
	}

	// ---------------------------------------------------------------------------------------------
	// ■ダンジョン・ランキング取得
	// ---------------------------------------------------------------------------------------------

	/* 通信 */
	private void connectUserDungeonGet() {
		Class<?> responseClass = UserDungeonGetResponse.class;
		String url = "https://game.example/api/user_dungeon_get.php";

		RequestQuery requestQuery = new RequestQuery();

		// The POST carries an empty RequestQuery. Volley runs it on the shared
		// Global.requestQueue, delivers the parsed UserDungeonGetResponse to responseListener and
		// sends failures to the inherited apiErrorListener, so onCreate returns before any data is
		// shown.
		GsonRequest gsonRequest = new GsonRequest(Request.Method.POST, url, responseClass, requestQuery, responseListener, apiErrorListener);
		Global.requestQueue.add(gsonRequest);
	}

	/* レスポンスリスナ */
	private ResponseListener<UserDungeonGetResponse> responseListener = new ResponseListener<UserDungeonGetResponse>() {
		@Override
		public void execute(UserDungeonGetResponse response) {
			// A missing result or an empty user_dungeon list leaves the screen untouched: the
			// rank, wave and list stay blank, the reward panel is not made visible and
			// userDungeonGetResult stays null.
			if (response.result == null || response.result.user_dungeon.size() == 0) {
				return;
			}

			// Stored first so the reward dialog receives the same result the screen displays.
			userDungeonGetResult = response.result;

			// ランキング順位
			CommonUtil.setFontSegText(root, R.id.txt_ranking, StringUtils.isEmpty(response.result.rank) ? "-" : response.result.rank);

			// WAVE
			CommonUtil.setFontSegText(root, R.id.txt_wave, "WAVE  " + (StringUtils.isEmpty(response.result.wave) ? "-" : response.result.wave));

			// The adapter gets the response's own user_dungeon list, so each row maps to one entry
			// of that list.
			dungeonRankingListAdapter = new DungeonRankingListAdapter(getApplicationContext(), R.layout.lst_dungeon_ranking, response.result.user_dungeon);
			lstMain.setAdapter(dungeonRankingListAdapter);

			llReward.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Read and replaced only by the reward panel's click handler, to keep at most one dialog open.
	 */
	private DungeonRankingDialog dungeonRankingDialog;
}
