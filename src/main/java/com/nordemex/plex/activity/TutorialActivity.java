/*
 * Shows a fixed list of nineteen tutorial topics and opens the chosen one in a TutorialDialog.
 * onCreate builds the TutorialDto entries in display order and hands them to a
 * TutorialListAdapter. It keeps the same list in tutorialList, so the click listener can map a row
 * position back to its entry. The most recent dialog is kept in tutorialDialog, so taps are
 * ignored while it is still showing. The home button goes back to HomeActivity and closes this
 * screen.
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
import com.nordemex.plex.adapter.TutorialListAdapter;
import com.nordemex.plex.dialog.TutorialDialog;
import com.nordemex.plex.dto.TutorialDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseActivity{
		
	/**
	 * Shared by the adapter and the item click listener; row position N is entry N because both
	 * use this one list.
	 */
	private List<TutorialDto> tutorialList;
	private TutorialDialog tutorialDialog;
	
	/**
	 * OnCreate
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When isCache() returns false, onCreate stops here, so no layout, adapter or listeners
		// are set up.
		if (!super.isCache()) return;
		// requestWindowFeature has to run before setContentView, or Android throws at runtime.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.act_tutorial);
		
		//共通初期化
		super.root = (RelativeLayout) this.findViewById(R.id.root);
		
		//ヘッダー設定
		CommonUtil.setFontSegText(root, R.id.txt_header_title, "TUTORIAL");
		
		//リストビュー設定
		final ListView listView = (ListView) this.findViewById(R.id.lst_main);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The footer row adds one position past the last entry, which the click listener has to
		// skip.
		listView.addFooterView(getLayoutInflater().inflate(R.layout.inc_list_footer, null));
		this.tutorialList = new ArrayList<TutorialDto>();
		this.addTutorialDto(R.string.tutorial_title_1, R.drawable.tutorial_1, R.string.tutorial_1);
		// Entries without a picture pass 0 as the drawable id: here, 6 to 11 and 14 to 19.
		this.addTutorialDto(R.string.tutorial_title_2, 0, R.string.tutorial_2);
		this.addTutorialDto(R.string.tutorial_title_3, R.drawable.tutorial_3, R.string.tutorial_3);
		this.addTutorialDto(R.string.tutorial_title_4, R.drawable.tutorial_4, R.string.tutorial_4);
		this.addTutorialDto(R.string.tutorial_title_5, R.drawable.tutorial_5, R.string.tutorial_5);
		this.addTutorialDto(R.string.tutorial_title_6, 0, R.string.tutorial_6);
		this.addTutorialDto(R.string.tutorial_title_7, 0, R.string.tutorial_7);
		this.addTutorialDto(R.string.tutorial_title_8, 0, R.string.tutorial_8);
		this.addTutorialDto(R.string.tutorial_title_9, 0, R.string.tutorial_9);
		this.addTutorialDto(R.string.tutorial_title_10, 0, R.string.tutorial_10);
		this.addTutorialDto(R.string.tutorial_title_11, 0, R.string.tutorial_11);
		this.addTutorialDto(R.string.tutorial_title_12, R.drawable.tutorial_12, R.string.tutorial_12);
		this.addTutorialDto(R.string.tutorial_title_13, R.drawable.tutorial_13, R.string.tutorial_13);
		this.addTutorialDto(R.string.tutorial_title_14, 0, R.string.tutorial_14);
		this.addTutorialDto(R.string.tutorial_title_15, 0, R.string.tutorial_15);
		this.addTutorialDto(R.string.tutorial_title_16, 0, R.string.tutorial_16);
		this.addTutorialDto(R.string.tutorial_title_17, 0, R.string.tutorial_17);
		this.addTutorialDto(R.string.tutorial_title_18, 0, R.string.tutorial_18);
		this.addTutorialDto(R.string.tutorial_title_19, 0, R.string.tutorial_19);
		listView.setAdapter(new TutorialListAdapter(getApplicationContext(), R.layout.lst_tutorial, this.tutorialList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// A tap on the footer arrives with position equal to tutorialList.size(), for
				// example 19; get(19) would throw.
				if (TutorialActivity.this.tutorialList.size() == position) return;
				// While a dialog is open, further taps neither play a sound nor open a second
				// dialog.
				if (TutorialActivity.this.tutorialDialog != null && TutorialActivity.this.tutorialDialog.isShowing()) return;
				SoundUtil.button();
				final TutorialDto dto = TutorialActivity.this.tutorialList.get(position);
				TutorialActivity.this.tutorialDialog = new TutorialDialog(TutorialActivity.this, dto.drawableId, dto.stringId);
				TutorialActivity.this.tutorialDialog.show();
			}
		});

		final Button btnHome = (Button) this.findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				SoundUtil.button();
				final Intent intent = new Intent(TutorialActivity.this, HomeActivity.class);
				// With CLEAR_TOP and SINGLE_TOP together, an existing HomeActivity in the task is
				// brought forward and the activities above it are removed, instead of a new copy
				// being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				TutorialActivity.this.startActivity(intent);
				TutorialActivity.this.finish();
			}
		});
	}
	
	/**
	 * TutorialDtoを追加
	 */
	private void addTutorialDto(final int stringTitleId, final int drawableId, final int stringId) {
		final TutorialDto dto = new TutorialDto();
		// The title is resolved to text now for the list row, while stringId stays a resource id
		// for the dialog body.
		dto.name = this.getResources().getString(stringTitleId);
		dto.drawableId = drawableId;
		dto.stringId = stringId;
		this.tutorialList.add(dto);
	}
}
