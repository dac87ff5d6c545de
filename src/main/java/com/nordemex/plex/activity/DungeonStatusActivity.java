/*
 * Lists the dungeon status upgrades stored locally, with the player's coins and gems shown in the
 * header. Tapping a row that has no purchase record opens DungeonStatusDialog. The dialog's
 * callback refreshes the header from Global.tUserDto and redraws the list from the same list the
 * adapter holds. Already purchased rows and the footer row ignore taps.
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
import com.nordemex.plex.adapter.DungeonStatusListAdapter;
import com.nordemex.plex.dao.entity.TDungeonStatusDao;
import com.nordemex.plex.dialog.DungeonStatusDialog;
import com.nordemex.plex.dto.DungeonStatusDto;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;

import java.util.List;

public class DungeonStatusActivity extends BaseActivity {
	private TextView txtCoin;
	private TextView txtGem;
	private DungeonStatusDialog dungeonStatusDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isCache()) {
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_dungeon_status);

		root = (RelativeLayout)findViewById(R.id.root);

		// Header
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "DUNGEON");
		txtCoin = CommonUtil.getFontSegTextView(root, R.id.txt_coin);
		txtGem = CommonUtil.getFontSegTextView(root, R.id.txt_gem);

		CommonUtil.getFontHosoTextView(root, R.id.txt_info);

		// Must come after txtCoin and txtGem are assigned, because setCoinGem writes into both.
		setCoinGem();

		// MainListView
		final ListView lstMain = (ListView)findViewById(R.id.lst_main);
		lstMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lstMain.addFooterView(getLayoutInflater().inflate(R.layout.inc_list_footer, null));

		// Loaded once and shared with the adapter, so rows change on screen only through
		// notifyDataSetChanged in the dialog callback.
		List<DungeonStatusDto> dungeonStatusDtoList = new TDungeonStatusDao(getApplicationContext()).selectList(null);
		final DungeonStatusListAdapter adapter = new DungeonStatusListAdapter(getApplicationContext(), R.layout.lst_dungeon_status, dungeonStatusDtoList);
		lstMain.setAdapter(adapter);

		lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the list size is the footer row.
				if (dungeonStatusDtoList.size() == position) {
					return;
				}

				// Prevents opening a second dialog while one is already showing.
				if (dungeonStatusDialog != null && dungeonStatusDialog.isShowing()) {
					return;
				}

				SoundUtil.button();

				final DungeonStatusDto dungeonStatusDto = dungeonStatusDtoList.get(position);

				// 購入済
				if (dungeonStatusDto.tDungeonStatusDto != null) {
					return;
				}

				// The callback refreshes the header balances and redraws the list, for example
				// after a purchase changes a row.
				dungeonStatusDialog = new DungeonStatusDialog(DungeonStatusActivity.this, dungeonStatusDto, new CommonListener() {
					@Override
					public void callback(Object...arg) {
						setCoinGem();
						adapter.notifyDataSetChanged();
					}
				});
				dungeonStatusDialog.show();
			}
		});
	}

	/* コイン・ジェム更新 */
	public void setCoinGem() {
		txtCoin.setText(Global.tUserDto.coin.toString() + " G");
		txtGem.setText(Global.tUserDto.gem.toString());
	}
}
