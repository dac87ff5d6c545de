/*
 * Lists every achievement in a ListView, one three-line entry each: the name with a mark when it
 * is achieved, its comment, and the nonzero stat bonuses built by plus. onCreate first checks the
 * cached user through isCache and stops there if it is gone. The home button returns to
 * HomeActivity.
 */
package com.nordemex.plex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.plex.R;
import com.nordemex.plex.dao.AchieveDao;
import com.nordemex.plex.dto.AchieveDto;
import com.nordemex.plex.dto.entity.MAchieveDto;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * アチーブメント一覧: every achievement with its status bonus (added to every owned unit by
 * UnitStatusUtil once achieved); the achieved ones are marked.
 */
public class AchieveActivity extends BaseActivity {

	/**
	 * (非 Javadoc)
	 * @see com.nordemex.plex.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On false, isCache has already started MainActivity and finished this screen, so no
		// layout is set.
		if (!isCache()) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_achieve);
		root = (RelativeLayout) findViewById(R.id.root);

		CommonUtil.setFontSegText(root, R.id.txt_header_title, "ACHIEVE");

		// 一覧ﾃﾞｰﾀ設定
		List<String> list = new ArrayList<String>();
		for (AchieveDto achieveDto : new AchieveDao(getApplicationContext()).selectList(null)) {
			MAchieveDto m = achieveDto.mAchieveDto;
			String bonus = plus("HP", m.hp) + plus("AP", m.ap) + plus(getString(R.string.p_atk), m.pAtk) + plus(getString(R.string.m_atk), m.mAtk)
					+ plus(getString(R.string.p_def), m.pDef) + plus(getString(R.string.m_def), m.mDef) + plus(getString(R.string.hit), m.hit)
					+ plus(getString(R.string.avd), m.avd) + plus(getString(R.string.crt), m.crt);
			// A non-null tAchieveDto marks the achievement as achieved. trim drops the last
			// bonus's trailing spaces, and with no bonus the third line is empty.
			list.add(m.name + (achieveDto.tAchieveDto != null ? "  " + getString(R.string.achieved) : "") + "\n" + m.comment + "\n" + bonus.trim());
		}
		ListView lstMain = (ListView) findViewById(R.id.lst_main);
		lstMain.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.lst_text, R.id.txt_name, list));

		// ﾎｰﾑﾎﾞﾀﾝ設定
		Button btnHome = (Button) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(AchieveActivity.this, HomeActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task is brought
				// back and the screens above it are cleared, rather than a new one being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * ボーナス表示 ("P.ATK +5 "; none when 0)
	 */
	private static String plus(String name, int value) {
		// Zero and negative values show nothing. For example, hp 10 and pAtk 5 with the rest 0 and
		// p_atk reading "P.ATK" give "HP +10  P.ATK +5  ", which the caller trims.
		return value > 0 ? name + " +" + value + "  " : "";
	}
}
