/*
 * Runs the home screen of the game. It shows coin, gem and unread-mail counts, opens the other
 * screens, shares the player's party, and runs a reward tile that grants an item either after a
 * rewarded video or directly on tap. onCreate builds the views and listeners once. Each onResume
 * refreshes the counts, may send the player to the opening screen, re-arms the reward tile, runs
 * the daily checks and, when the last sync is at least five minutes old, posts the user's progress
 * to the server. The server's reply stores new mails and the sync date, then runs the daily checks
 * again. Global.tUserDto is the shared cached user: after each database write it is set to null
 * and reloaded through CacheUtil.setUser. adRewardId carries the chosen reward from the method
 * that offers it to the method that grants it.
 */
package com.nordemex.plex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.nordemex.plex.R;
import com.nordemex.plex.api.request.GsonRequest;
import com.nordemex.plex.api.request.RequestQuery;
import com.nordemex.plex.api.request.UserShareData;
import com.nordemex.plex.api.response.ResponseListener;
import com.nordemex.plex.api.response.UserShareInsertResponse;
import com.nordemex.plex.api.response.UserUpdateResponse;
import com.nordemex.plex.api.response.child.Mail;
import com.nordemex.plex.dao.entity.MBonusDao;
import com.nordemex.plex.dao.entity.TDungeonDao;
import com.nordemex.plex.dao.entity.TMailDao;
import com.nordemex.plex.dao.entity.TStageDao;
import com.nordemex.plex.dao.entity.TUnitDao;
import com.nordemex.plex.dao.entity.TUnitSkillDao;
import com.nordemex.plex.dao.entity.TUserDao;
import com.nordemex.plex.dialog.ActionDialog;
import com.nordemex.plex.dialog.BonusDialog;
import com.nordemex.plex.dialog.MailDialog;
import com.nordemex.plex.dto.AdRewardDto;
import com.nordemex.plex.dto.StageInfoDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.dto.entity.MBonusDto;
import com.nordemex.plex.dto.entity.TMailDto;
import com.nordemex.plex.dto.entity.TUnitDto;
import com.nordemex.plex.dto.entity.TUserDto;
import com.nordemex.plex.helper.DBConnection;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.ButtonUtil;
import com.nordemex.plex.util.CacheUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.DateUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PreferenceUtils;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.ToastUtil;
import com.nordemex.plex.util.UnitStatusUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

//////////////////////////////////////////
///																								   ///
///      ホーム画面																				///
///																								  ///
/////////////////////////////////////////
public class HomeActivity extends BaseActivity {

	/**
	 * Read from the launching intent in onCreate, and cleared in onResume once the opening screen
	 * has been started, so this instance redirects at most once.
	 */
	private boolean isOpening;

	/**
	 * Kept as fields because later methods rewrite them: txtVideo holds the reward tile's label,
	 * and txtUnget is the unread-mail badge.
	 */
	private TextView txtVideo, txtUnget;
	private RelativeLayout rlVideo;
	/**
	 * Holds the offered reward; 0 means none. Codes 1–8 are hourly video rewards and 101–105 daily
	 * video rewards. Code 200 is the monthly direct reward and 201–206 are daily direct rewards.
	 * The init methods set it, the update methods consume it and reset it to 0, and onResume also
	 * clears it.
	 */
	private int adRewardId;
	private ImageView imgVideo;
	/**
	 * Assigned only in onCreate's video-ad branch. It is dereferenced only under the same string
	 * check.
	 */
	private RewardedVideoAd mRewardedVideoAd;
	/**
	 * Limits the reload after a failed ad load to one attempt per onResume, because onResume
	 * resets this flag.
	 */
	private boolean isAdRestart;
	/**
	 * Set when a reward is granted. The video path shows it as a toast when the ad closes; the
	 * direct path shows it at once. Both paths then clear it.
	 */
	private String rewardMsg;
	/**
	 * Both dialogs are kept so a second tap or call can see that one is already showing and skip
	 * opening another.
	 */
	private MailDialog mailDialog;
	private BonusDialog bonusDialog;

	/**
	 * Shared by setMailCount and by the sync response listener, which inserts the mails it
	 * receives.
	 */
	private TMailDao tMailDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When isCache() returns false, onCreate stops here, before the layout, the view fields
		// and every listener are set up.
		if (isCache() == false) return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_home);

		// コンテントView
		root = (RelativeLayout)findViewById(R.id.root);

		// オープングからの画面遷移
		isOpening = getIntent().getBooleanExtra("ARG_OPENING", false);

		// バージョンアップチェックを行う
		Global.isVersionGet = false;

		// フォント設定
		CommonUtil.getFontDotTextView(root, R.id.txt_trial);
		CommonUtil.getFontDotTextView(root, R.id.txt_fight);
		CommonUtil.getFontDotTextView(root, R.id.txt_achieve);
		CommonUtil.getFontDotTextView(root, R.id.txt_edit);
		CommonUtil.getFontDotTextView(root, R.id.txt_unit);
		CommonUtil.getFontDotTextView(root, R.id.txt_item);
		CommonUtil.getFontDotTextView(root, R.id.txt_quest);
		CommonUtil.getFontDotTextView(root, R.id.txt_setting);
		CommonUtil.getFontDotTextView(root, R.id.txt_summon);
		CommonUtil.getFontDotTextView(root, R.id.txt_buy);
		// Only these two labels and the icon are kept; the other labels just get their font set.
		txtVideo = CommonUtil.getFontDotTextView(root, R.id.txt_video);
		txtUnget = CommonUtil.getFontSegTextView(root, R.id.txt_unget);
		imgVideo = (ImageView)findViewById(R.id.img_icon_ad);

		// タイトル設定
		TextView txtTitle = (TextView)findViewById(R.id.txt_header_title);
		txtTitle.setText(Global.tUserDto.name);
		CommonUtil.getFontSegTextView(root, R.id.txt_quest_back_1);

		// ビデオ広告（au・ソフトバンク版以外）
		if (!"au".equals("production") && !"softbank".equals("production")) {
			mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		}
		adRewardId = 0;

		// メール
		tMailDao = new TMailDao(getApplicationContext());
		// Depends on tMailDao, so the DAO must be created on the line above first.
		setMailCount();

		// 編成画面
		RelativeLayout rlEdit = (RelativeLayout)findViewById(R.id.rl_edit);
		rlEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), UnitEditActivity.class);
				startActivity(intent);
			}
		});

		// ユニット画面
		RelativeLayout rlUnit = (RelativeLayout)findViewById(R.id.rl_unit);
		rlUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), UnitListActivity.class);
				startActivity(intent);
			}
		});

		// クエスト画面
		RelativeLayout rlQuest = (RelativeLayout)findViewById(R.id.rl_quest);
		rlQuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// While either fight field on Global is set, the quest screen is refused and a
				// toast is shown instead.
				if (Global.fightEntryId != null || Global.fightWaitDate != null) {
					ToastUtil.showToast(getResources().getString(R.string.fight_entry_info));
				} else {
					Intent intent = new Intent(getApplicationContext(), QuestActivity.class);
					startActivity(intent);
				}
			}
		});

		// 装備画面
		RelativeLayout rlEquip = (RelativeLayout)findViewById(R.id.rl_item);
		rlEquip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), EquipActivity.class);
				startActivity(intent);

			}
		});

		// 召喚画面
		RelativeLayout rlSummon = (RelativeLayout)findViewById(R.id.rl_summon);
		rlSummon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), SummonActivity.class);
				startActivity(intent);
			}
		});

		// 試練画面
		RelativeLayout rlTrial = (RelativeLayout)findViewById(R.id.rl_trial);
		rlTrial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				// データが完全にマスターにインストールされていない場合弾く
				boolean isData = true;
				try {
					TDungeonDao tDungeonDao = new TDungeonDao(getApplicationContext());
					if (tDungeonDao.select(null) == null) isData = false;
				} catch (Exception e) {
					isData = false;
				}

				if (isData) {
					Intent intent = new Intent(getApplicationContext(), DungeonActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.showToast(getResources().getString(R.string.trial_wait));
				}
			}
		});

		// バトル画面
		RelativeLayout rlFight = (RelativeLayout)findViewById(R.id.rl_fight);
		rlFight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), FightActivity.class);
				startActivity(intent);
			}
		});

		// 成果ボタン
		LinearLayout llAchieve = (LinearLayout)findViewById(R.id.ll_achieve);
		llAchieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), AchieveActivity.class);
				startActivity(intent);
			}
		});

		// システムメール
		RelativeLayout rlMail = (RelativeLayout)findViewById(R.id.rl_mail);
		rlMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Returns early so that repeated taps do not stack mail dialogs. The callback
				// refreshes the currency and the badge, because taking mail can change both.
				if (mailDialog != null && mailDialog.isShowing()) return;

				mailDialog = new MailDialog(HomeActivity.this, new CommonListener() {
					@Override
					public void callback(Object... obj) {
						setCoinGem();
						setMailCount();
					}
				});
				mailDialog.show();
			}
		});

		// ツィッター
		RelativeLayout rlTwitter = (RelativeLayout)findViewById(R.id.rl_twitter);
		rlTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				// 編成している場合のみ立ち位置情報を取得する
				List<UnitDto> allyList = UnitStatusUtil.getAllyUnitList(
						getApplicationContext(), Global.tUserDto.actPartyNo, null, true, 0, 0);
				// An empty party list sends the generic share text, and no request is made.
				if (allyList.size() == 0) {
					generalShare(getResources().getString(R.string.share_2));
					return;
				}

				// ユーザ編成情報
				RequestQuery requestQuery = new RequestQuery();
				UserShareData userShare = new UserShareData();
				// Sums the power of every main and assist unit in slots 1–4. For example, slot 1
				// main with pow 120 plus an assist with pow 30, and slot 2 main with pow 80 and no
				// assist, gives 230. Slot 2's sub fields keep their defaults in that case.
				int power = 0;


				userShare.token = Global.tUserDto.token;
				for (UnitDto allyDto : allyList) {
					// The party sort value picks the slot. Units with any other sort value are
					// skipped and add nothing to power.
					switch (allyDto.tPartyDto.sort) {
						case 1:
							userShare.mainUnitId1 = allyDto.mUnitDto.unitId;
							userShare.mainUnitPow1 = allyDto.getPow();
							power += userShare.mainUnitPow1;
							if (allyDto.assistUnitDto != null) {
								userShare.subUnitId1 = allyDto.assistUnitDto.mUnitDto.unitId;
								userShare.subUnitPow1 = allyDto.assistUnitDto.getPow();
								power += userShare.subUnitPow1;
							}
							break;
						case 2:
							userShare.mainUnitId2 = allyDto.mUnitDto.unitId;
							userShare.mainUnitPow2 = allyDto.getPow();
							power += userShare.mainUnitPow2;
							if (allyDto.assistUnitDto != null) {
								userShare.subUnitId2 = allyDto.assistUnitDto.mUnitDto.unitId;
								userShare.subUnitPow2 = allyDto.assistUnitDto.getPow();
								power += userShare.subUnitPow2;
							}
							break;
						case 3:
							userShare.mainUnitId3 = allyDto.mUnitDto.unitId;
							userShare.mainUnitPow3 = allyDto.getPow();
							power += userShare.mainUnitPow3;
							if (allyDto.assistUnitDto != null) {
								userShare.subUnitId3 = allyDto.assistUnitDto.mUnitDto.unitId;
								userShare.subUnitPow3 = allyDto.assistUnitDto.getPow();
								power += userShare.subUnitPow3;
							}
							break;
						case 4:
							userShare.mainUnitId4 = allyDto.mUnitDto.unitId;
							userShare.mainUnitPow4 = allyDto.getPow();
							power += userShare.mainUnitPow4;
							if (allyDto.assistUnitDto != null) {
								userShare.subUnitId4 = allyDto.assistUnitDto.mUnitDto.unitId;
								userShare.subUnitPow4 = allyDto.assistUnitDto.getPow();
								power += userShare.subUnitPow4;
							}
							break;
						default:
							break;
					}
				}
				userShare.power = power;

				// 汎用ツィートを出す
				if (power == 0) {
					generalShare(getResources().getString(R.string.share_2));
					return;
				}

				try {
					Gson gson = new Gson();

					// The share data goes to the server as UTF-8 JSON, Base64-encoded, in the
					// single "data" field. If encoding throws, the stack trace is printed and
					// nothing is shared.
					byte[] base64Byte = Base64.encodeBase64(gson.toJson(userShare).getBytes("UTF-8"));
					requestQuery.put("data", new String(base64Byte));
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				// 共有情報を登録してツイートする
				GsonRequest userShareInsertRequest = new GsonRequest<UserShareInsertResponse>(
						Request.Method.POST,
						"https://api.example/api/user_share_insert.php",
						UserShareInsertResponse.class,
						requestQuery,
						new ResponseListener<UserShareInsertResponse>() {
							@Override
							public void execute(UserShareInsertResponse response) {
								// First sends the text to the one package named in the intent. If
								// that throws, for example because no activity matches, it retries
								// without a package so any app that accepts plain text can take
								// it. A second failure is only printed.
								try {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_SEND);
									intent.setPackage("com.twitter.android");
									intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_3, response.text, response.url));
									intent.setType("text/plain");
									startActivityForResult(intent, 0);
								} catch (Exception e) {
									try {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_SEND);
										intent.setType("text/plain");
										intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_3, response.text, response.url));
										startActivity(intent);
									} catch (Exception e2) {
										e2.printStackTrace();
									}
								}
							}
						},
						apiErrorListener
				);

				// Sent on the shared request queue; failures go to apiErrorListener instead of
				// this listener.
				Global.requestQueue.add(userShareInsertRequest);
			}
		});

		// 宝箱
		rlVideo = (RelativeLayout)findViewById(R.id.rl_video);
		rlVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// A tap only shows the ad, and only once it has loaded; the reward itself is
				// granted later by onRewarded. The other branch grants the direct reward at once.
				if (!"au".equals("production") && !"softbank".equals("production")) {
					if (mRewardedVideoAd.isLoaded()) {
						mRewardedVideoAd.show();
					} else {
						ToastUtil.showToast("video ad loading...");
					}
				} else {
					updateAuReward();
				}
			}
		});

		// ショップ
		RelativeLayout rlBuy = (RelativeLayout)findViewById(R.id.rl_buy);
		rlBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// The same string check picks which shop screen opens.
				if (!"au".equals("production") && !"softbank".equals("production")) {
					Intent intent = new Intent(getApplicationContext(), BuyActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), SecretActivity.class);
					startActivity(intent);
				}
			}
		});

		// 設定
		RelativeLayout rlSetting = (RelativeLayout)findViewById(R.id.rl_setting);
		rlSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/// <summary>
	/// ユーザ情報をセットする
	/// </summary>
	private void setCoinGem() {

		// Reads from Global.tUserDto, so callers must reload that cache first if they want newly
		// written values to show.
		CommonUtil.setFontSegText(root, R.id.txt_coin, CommonUtil.getNumberFormatComma(Global.tUserDto.coin) + " G");
		CommonUtil.setFontSegText(root, R.id.txt_gem, CommonUtil.getNumberFormatComma(Global.tUserDto.gem));
	}

	/// <summary>
	/// 未読のシステムメールをチェックする
	/// </summary>
	private void setMailCount() {

		// Uses a DTO with only getFlg = 0 as the filter. The badge shows the number of matching
		// mails, such as "3", and is hidden when there are none.
		TMailDto tMailDto = new TMailDto();
		tMailDto.getFlg = 0;
		List<TMailDto> mailList = tMailDao.selectList(null, tMailDto);
		if (mailList.size() > 0) {
			txtUnget.setText(Integer.toString(mailList.size()));
			txtUnget.setVisibility(View.VISIBLE);
		} else {
			txtUnget.setVisibility(View.GONE);
		}
	}


	/**
	 * Picks the next video reward and arms the tile. It first rolls over the daily, two-hour and
	 * three-minute windows and saves them, then offers an unclaimed daily reward, else an
	 * unclaimed hourly one. It returns at once when an offer is already held, so that offer is not
	 * re-rolled.
	 */
	private void initAdReward() {

		// 既にセットされている場合は弾く
		if (adRewardId != 0) return;

		imgVideo.setImageResource(R.drawable.icon_home_ad);
		// The tile stays disabled unless an offer is picked and an ad load is requested below.
		rlVideo.setEnabled(false);

		AdRewardDto adRewardDto = AdRewardDto.newInstance(getApplicationContext());
		// Dates are compared as plain numbers with the layout yyyymmdd, yyyymmddhh or
		// yyyymmddhhmm. Because the layout runs from year down to minute, a later time always
		// gives a larger number. calcDateMin is the minute stamp of three minutes ago.
		long nowDate = DateUtil.getYyyymmdd(new Date());
		long calcDate = DateUtil.getYyyymmddhh(new Date());
		long calcDateMin = DateUtil.getYyyymmddhhmm(new Date(System.currentTimeMillis() - 3 * 60 * 1000));

		// 日替わり
		if (adRewardDto.dailyDateTime < nowDate) {
			adRewardDto.initDaily();
			adRewardDto.dailyDateTime = nowDate;
			adRewardDto.isDailyReward = false;
		}

		// 時間切り替え
		if (adRewardDto.hourDateTime <= DateUtil.getYyyymmddhh(new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000))) {
			adRewardDto.initHour();
			adRewardDto.hourDateTime = calcDate;
			adRewardDto.isHourReward = false;
		}

		// 最低待ち切り替え
		if (adRewardDto.hourNextDateTime <= calcDateMin) {
			adRewardDto.isMinReward = false;
		}


		// Saved before any branch returns, so window resets persist even when no offer is made.
		adRewardDto.save(getApplicationContext());

		// 最低待ち
		if (!adRewardDto.isHourReward && adRewardDto.isMinReward) {
			txtVideo.setText("0:03:00");
			return;
		}

		// アイテムあり
		if (!adRewardDto.isDailyReward) {

			// Builds the list of unclaimed daily codes and picks one uniformly. For example, if
			// only isDailyGem1 is set, the list is [101, 102, 103, 105], and nextInt(4) = 3 picks
			// 105.
			List<Integer> list = new ArrayList<>();
			if (!adRewardDto.isDailyItemSummon) {
				list.add(101);
			}
			if (!adRewardDto.isDailyItemMaster) {
				list.add(102);
			}
			if (!adRewardDto.isDailyItemRare) {
				list.add(103);
			}
			if (!adRewardDto.isDailyGem1) {
				list.add(104);
			}
			if (!adRewardDto.isDailyGem2) {
				list.add(105);
			}

			if (list.size() > 0) {
				int nextInt = CommonUtil.random.nextInt(list.size());
				adRewardId = list.get(nextInt);

				txtVideo.setText(getResources().getString(R.string.present));
				switch (adRewardId) {
					case 101:
						imgVideo.setImageResource(R.drawable.icon_item_summon);
						break;
					case 102:
						imgVideo.setImageResource(R.drawable.icon_item_master);
						break;
					case 103:
						imgVideo.setImageResource(R.drawable.icon_item_rare);
						break;
					case 104:
						imgVideo.setImageResource(R.drawable.icon_gem);
						break;
					case 105:
						imgVideo.setImageResource(R.drawable.icon_gem);
						break;
					default:break;
				}
				// The load is only requested here; the tile is enabled at once, and the click
				// handler checks isLoaded before showing the ad.
				mRewardedVideoAd.loadAd(
						getResources().getString(R.string.ad_reward_id),
						new AdRequest.Builder().build()
				);
				rlVideo.setEnabled(true);
				return;
			} else {
				// 全て受け取り済みとみなす
				adRewardDto.isDailyReward = true;
				adRewardDto.save(getApplicationContext());
			}
		}

		// 時間報酬
		if (!adRewardDto.isHourReward) {

			// The same pick over the eight hourly codes. Each pair of codes, such as 1 and 2, has
			// its own flag, so a reward can be granted twice per window.
			List<Integer> list = new ArrayList<>();
			if (!adRewardDto.isHourSp1) {
				list.add(1);
			}
			if (!adRewardDto.isHourSp2) {
				list.add(2);
			}
			if (!adRewardDto.isHourCoin1) {
				list.add(3);
			}
			if (!adRewardDto.isHourCoin2) {
				list.add(4);
			}
			if (!adRewardDto.isHourItemDrop) {
				list.add(5);
			}
			if (!adRewardDto.isHourItemExp) {
				list.add(6);
			}
			if (!adRewardDto.isHourItemLv1) {
				list.add(7);
			}
			if (!adRewardDto.isHourItemLv2) {
				list.add(8);
			}

			if (list.size() > 0) {
				int nextInt = CommonUtil.random.nextInt(list.size());
				adRewardId = list.get(nextInt);

				txtVideo.setText(getResources().getString(R.string.present));
				switch (adRewardId) {
					case 1:
						imgVideo.setImageResource(R.drawable.icon_sp);
						break;
					case 2:
						imgVideo.setImageResource(R.drawable.icon_sp);
						break;
					case 3:
						imgVideo.setImageResource(R.drawable.icon_coin);
						break;
					case 4:
						imgVideo.setImageResource(R.drawable.icon_coin);
						break;
					case 5:
						imgVideo.setImageResource(R.drawable.icon_item_drop);
						break;
					case 6:
						imgVideo.setImageResource(R.drawable.icon_item_exp);
						break;
					case 7:
						imgVideo.setImageResource(R.drawable.icon_item_lv);
						break;
					case 8:
						imgVideo.setImageResource(R.drawable.icon_item_lv);
						break;
					default:break;
				}
				mRewardedVideoAd.loadAd(
						getResources().getString(R.string.ad_reward_id),
						new AdRequest.Builder().build()
				);
				rlVideo.setEnabled(true);
				return;
			} else {
				// 全て受け取り済みとみなす
				adRewardDto.isHourReward = true;
				adRewardDto.save(getApplicationContext());
			}
		}

		// Reached only when both the daily and hourly sets are used up; the tile stays disabled
		// with this fixed text.
		txtVideo.setText("1:30:00");
	}

	/**
	 * Arms the tile for the direct-grant path, which has no video, no load and no cooldown. The
	 * monthly gem reward comes before the daily items. Unlike initAdReward, it does not return
	 * early when an offer is already held.
	 */
	private void initAuReward() {

		AdRewardDto adRewardDto = AdRewardDto.newInstance(getApplicationContext());
		long monthDate = DateUtil.getYyyymm(new Date());
		long nowDate = DateUtil.getYyyymmdd(new Date());

		// プレゼントの切り替え
		if (adRewardDto.monthlyDateTime < monthDate) {
			adRewardDto.monthlyDateTime = monthDate;
			adRewardDto.isMonthlyReward = false;
		}

		// 日替わり
		if (adRewardDto.dailyDateTime < nowDate) {
			adRewardDto.initDaily();
			adRewardDto.dailyDateTime = nowDate;
			adRewardDto.isDailyReward = false;
		}
		adRewardDto.save(getApplicationContext());

		// The tile is disabled by default, and only the branches that set adRewardId enable it.
		imgVideo.setImageResource(R.drawable.ic_notification);
		rlVideo.setEnabled(false);

		// 本日報酬済
		if (adRewardDto.isMonthlyReward && adRewardDto.isDailyReward) {

			txtVideo.setText("また明日");
			return;
		}

		// プレゼント
		if (!adRewardDto.isMonthlyReward) {

			adRewardId = 200;
			imgVideo.setImageResource(R.drawable.icon_gem);
			txtVideo.setText("プレゼント");
			rlVideo.setEnabled(true);
			return;
		}

		// アイテムあり
		if (!adRewardDto.isDailyReward) {

			// The daily direct codes 201–206 are drawn the same way as in initAdReward, with a
			// different set of flags.
			List<Integer> list = new ArrayList<>();
			if (!adRewardDto.isDailyItemSummon) {
				list.add(201);
			}
			if (!adRewardDto.isDailyItemMaster) {
				list.add(202);
			}
			if (!adRewardDto.isDailyItemRare) {
				list.add(203);
			}
			if (!adRewardDto.isDailyItemDrop) {
				list.add(204);
			}
			if (!adRewardDto.isDailyItemExp) {
				list.add(205);
			}
			if (!adRewardDto.isDailyItemLv) {
				list.add(206);
			}

			if (list.size() > 0) {
				int nextInt = CommonUtil.random.nextInt(list.size());
				adRewardId = list.get(nextInt);

				txtVideo.setText(getResources().getString(R.string.present));
				switch (adRewardId) {
					case 201:
						imgVideo.setImageResource(R.drawable.icon_item_summon);
						break;
					case 202:
						imgVideo.setImageResource(R.drawable.icon_item_master);
						break;
					case 203:
						imgVideo.setImageResource(R.drawable.icon_item_rare);
						break;
					case 204:
						imgVideo.setImageResource(R.drawable.icon_item_drop);
						break;
					case 205:
						imgVideo.setImageResource(R.drawable.icon_item_exp);
						break;
					case 206:
						imgVideo.setImageResource(R.drawable.icon_item_lv);
						break;
					default:break;
				}
				txtVideo.setText("プレゼント");
				rlVideo.setEnabled(true);

				return;
			} else {
				// 全て受け取り済みとみなす
				adRewardDto.isDailyReward = true;
				adRewardDto.save(getApplicationContext());
			}
		}
	}

	/// <summary>
	/// 広告報酬
	/// </summary>
	private void updateAdReward() {

		// Called from the ad's onRewarded callback. With no offer held it does nothing, so a
		// repeated callback after the reset below grants nothing.
		if (adRewardId == 0) return;

		TUserDao tUserDao = new TUserDao(getApplicationContext());
		// A new DTO carries the user id plus only the fields that this reward changes. Each new
		// value is the cached value plus the reward.
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		AdRewardDto adRewardDto = AdRewardDto.newInstance(getApplicationContext());
		long nowDateTimeMin = DateUtil.getYyyymmddhhmm(new Date());
		// Stores the grant minute, which starts the three-minute cooldown that initAdReward
		// checks.
		adRewardDto.hourNextDateTime = nowDateTimeMin;


		switch (adRewardId) {
			case 1:
			case 2:
				if (adRewardId == 1) {
					adRewardDto.isHourSp1 = true;
				} else {
					adRewardDto.isHourSp2 = true;
				}
				// SP is added to both the current and the lifetime totals, 50 each.
				tUserDto.sp = Global.tUserDto.sp + 50;
				tUserDto.totalSp = Global.tUserDto.totalSp + 50;
				rewardMsg = getResources().getString(R.string.get_item, "SP 50");
				break;
			case 3:
			case 4:
				if (adRewardId == 3) {
					adRewardDto.isHourCoin1 = true;
				} else {
					adRewardDto.isHourCoin2 = true;
				}

				// stageId ends one past the last cleared stage, stopping at the first entry
				// without tStageDto, and stays 1 when none is cleared. For example, last cleared 9
				// gives stageId 10; a roll of 15 then gives 1000 + 15·10·5 = 1750 coins.
				TStageDao tStageDao = new TStageDao(getApplicationContext());
				int stageId = 1;
				List<StageInfoDto> stageList = tStageDao.selectAllList(null, 1);
				for (StageInfoDto stageInfoDto : stageList) {
					if (stageInfoDto.tStageDto == null) {
						break;
					}
					stageId = stageInfoDto.tStageDto.stageId + 1;
				}

				int rand = CommonUtil.randomRange(stageId, stageId + 20);
				int getCoin = 1000 + (rand * stageId * 5);

				tUserDto.coin = Global.tUserDto.coin + getCoin;
				tUserDto.totalCoin = Global.tUserDto.totalCoin + getCoin;
				rewardMsg = getResources().getString(R.string.get_item, getCoin + " G");
				break;
			case 5:
				adRewardDto.isHourItemDrop = true;
				tUserDto.itemDrop = Global.tUserDto.itemDrop + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_10));
				break;
			case 6:
				adRewardDto.isHourItemExp = true;
				tUserDto.itemExp = Global.tUserDto.itemExp + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_12));
				break;
			case 7:
				adRewardDto.isHourItemLv1 = true;
				tUserDto.itemLv = Global.tUserDto.itemLv + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_9));
				break;
			case 8:
				// Codes 7 and 8 both add one itemLv; only the flag that is set differs.
				adRewardDto.isHourItemLv2 = true;
				tUserDto.itemLv = Global.tUserDto.itemLv + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_9));
				break;

			case 101:
				adRewardDto.isDailyItemSummon = true;
				tUserDto.itemSummon = Global.tUserDto.itemSummon + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_7));
				break;
			case 102:
				adRewardDto.isDailyItemMaster = true;
				tUserDto.itemMaster = Global.tUserDto.itemMaster + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_13));
				break;
			case 103:
				adRewardDto.isDailyItemRare = true;
				tUserDto.itemRare = Global.tUserDto.itemRare + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_11));
				break;
			case 104:
				adRewardDto.isDailyGem1 = true;
				// Codes 104 and 105 each add 5 gems under separate flags.
				tUserDto.gem = Global.tUserDto.gem + 5;
				rewardMsg = getResources().getString(R.string.get_item, "5 " + getResources().getString(R.string.gem));
				break;
			case 105:

				adRewardDto.isDailyGem2 = true;
				tUserDto.gem = Global.tUserDto.gem + 5;
				rewardMsg = getResources().getString(R.string.get_item, "5 " + getResources().getString(R.string.gem));
				break;
			default:break;
		}

		// The database is written first. The cache is then dropped and reloaded so that setCoinGem
		// below shows the new totals.
		tUserDao.update(null, tUserDto);

		// ユーザーキャッシュを更新
		Global.tUserDto = null;
		CacheUtil.setUser(getApplicationContext());

		// Starts the cooldown. It is saved together with the claim flag set in the switch.
		adRewardDto.isMinReward = true;
		adRewardDto.save(getApplicationContext());

		// Cleared so the same offer cannot be granted twice before the tile is re-armed.
		adRewardId = 0;
		setCoinGem();
	}

	/// <summary>
	/// 広告報酬
	/// </summary>
	private void updateAuReward() {

		if (adRewardId == 0) return;
		// Gated by ButtonUtil. The matching ButtonUtil.off() call comes at the end of the method.
		if (!ButtonUtil.on()) return;

		TUserDao tUserDao = new TUserDao(getApplicationContext());
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;
		AdRewardDto adRewardDto = AdRewardDto.newInstance(getApplicationContext());


		switch (adRewardId) {
			case 200:
				// The monthly direct reward is 300 gems.
				adRewardDto.isMonthlyReward = true;
				tUserDto.gem = Global.tUserDto.gem + 300;
				rewardMsg = getResources().getString(R.string.get_item, "300 " + getResources().getString(R.string.gem));
				break;
			case 201:
				adRewardDto.isDailyItemSummon = true;
				tUserDto.itemSummon = Global.tUserDto.itemSummon + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_7));
				break;
			case 202:
				adRewardDto.isDailyItemMaster = true;
				tUserDto.itemMaster = Global.tUserDto.itemMaster + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_13));
				break;
			case 203:
				adRewardDto.isDailyItemRare = true;
				tUserDto.itemRare = Global.tUserDto.itemRare + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_11));
				break;
			case 204:
				adRewardDto.isDailyItemDrop = true;
				tUserDto.itemDrop = Global.tUserDto.itemDrop + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_10));
				break;
			case 205:
				adRewardDto.isDailyItemExp = true;
				tUserDto.itemExp = Global.tUserDto.itemExp + 1;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_12));
				break;
			case 206:
				adRewardDto.isDailyItemLv = true;
				// This path adds 5 to itemLv, while the video path adds 1.
				tUserDto.itemLv = Global.tUserDto.itemLv + 5;
				rewardMsg = getResources().getString(R.string.get_item, getResources().getString(R.string.item_type_9));
				break;
			default:break;
		}

		tUserDao.update(null, tUserDto);

		// ユーザーキャッシュを更新
		Global.tUserDto = null;
		CacheUtil.setUser(getApplicationContext());

		// The claim flags are saved after the user row is written and the cache reloaded.
		adRewardDto.save(getApplicationContext());

		adRewardId = 0;

		// 報酬通知
		ToastUtil.showToast(rewardMsg);
		rewardMsg = null;

		// The tile stays claimed and disabled until the next onResume re-arms it.
		txtVideo.setText("取得済み");
		rlVideo.setEnabled(false);
		setCoinGem();

		ButtonUtil.off();
	}


	/**
	 * Runs on every return to the screen: it refreshes the counts, may redirect to the opening
	 * screen, re-arms the reward tile, runs the daily checks and may sync.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// コイン、ジェム設定
		setCoinGem();

		// オープニング遷移
		if (isOpening && !PreferenceUtils.getBoolean(getApplicationContext(), "IS_OPENING")) {
			isOpening = false;

			// オープニング画面へ遷移
			Intent intent = new Intent(getApplicationContext(), OpeningActivity.class);
			startActivity(intent);
			return;
		}

		// 装飾アニメーション
		View view = findViewById(R.id.img_icon_fight);
		// Each icon picks one of the two shake animations at random.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_ad);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_mail);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_twitter);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_achieve);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_edit);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_unit);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_item);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_setting);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_summon);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);
		view = findViewById(R.id.img_icon_buy);
		animation = AnimationUtils.loadAnimation(getApplicationContext(), (CommonUtil.random.nextBoolean()) ? R.anim.shake_1 : R.anim.shake_2);
		view.startAnimation(animation);

		// 報酬クリア
		imgVideo.setImageResource(0);
		adRewardId = 0;
		isAdRestart = false;

		// Uses the sync date already cached. The sync response listener calls executeDaily again
		// with the fresh one.
		executeDaily();

		connectUserUpdate();

		// ビデオ広告
		if (!"au".equals("production") && !"softbank".equals("production")) {
			// The listener is replaced on each resume. When an ad opens, the shared map player is
			// stopped and released; when it closes, setMusic is called.
			mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
				}

				@Override
				public void onRewardedVideoAdOpened() {
					if (Global.mediaPlayerMap != null) {
						Global.mediaPlayerMap.stop();
						Global.mediaPlayerMap.reset();
						Global.mediaPlayerMap.release();
						Global.mediaPlayerMap = null;
					}
				}

				@Override
				public void onRewardedVideoStarted() {
				}

				@Override
				public void onRewardedVideoAdClosed() {
					// Shows the reward message only if onRewarded has already set it by the time
					// the ad closes.
					if (StringUtils.isNotEmpty(rewardMsg)) {
						ToastUtil.showToast(rewardMsg);
						rewardMsg = null;
					}
					setMusic();
				}

				@Override
				public void onRewarded(RewardItem rewardItem) {
					updateAdReward();
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int i) {
					if (!isAdRestart) {
						// Retries the load once after a failure; isAdRestart then blocks further
						// retries until the next onResume.
						mRewardedVideoAd.loadAd(getResources().getString(R.string.ad_reward_id), new AdRequest.Builder().build());
						isAdRestart = true;
					}
				}

				@Override
				public void onRewardedVideoCompleted() {
				}
			});
			// Called after the listener is set, so load callbacks for the ad requested inside it
			// reach this listener.
			initAdReward();
		} else {
			initAuReward();
		}
	}

	/**
	 * Decides whether a new day has started by comparing the stored loginDay with the sync date
	 * formatted as yyyyMMdd. On a new day it may show the login bonus and resets the daily
	 * counters in preferences; otherwise it may show the review prompt.
	 */
	private void executeDaily() {

		// 日次初期化
		String loginDayStr = Global.tUserDto.loginDay.toString();
		String todayStrDate = DateUtil.date2string(Global.tUserDto.syncDate, "yyyyMMdd");
		if (Global.tUserDto.syncDate != null && !loginDayStr.equals(todayStrDate)) {

			// When a bonus dialog is already showing, this returns before the daily counters are
			// reset.
			if (bonusDialog != null && bonusDialog.isShowing()) return;

			// ボーナス
			MBonusDao mBonusDao = new MBonusDao(getApplicationContext());
			List<MBonusDto> mBonusList = mBonusDao.select(null);
			bonusDialog = new BonusDialog(HomeActivity.this, mBonusList, new CommonListener() {
				@Override
				public void callback(Object... obj) {
					// コイン・ジェム反映
					setCoinGem();
				}
			});
			// The dialog is built every time but shown only while loginCnt is below the number of
			// bonus rows. With 7 rows and loginCnt 7 it is not shown, but the counters below are
			// still reset.
			if (Global.tUserDto.loginCnt < mBonusList.size()) {
				bonusDialog.show();
			}

			// デイリークエスト
			PreferenceUtils.setInt(getApplicationContext(), "DAILY_QUEST_COUNT", 0);
			PreferenceUtils.setInt(getApplicationContext(), "DAILY_QUEST_REWARD", 0);

			// デイリーバトル
			PreferenceUtils.setInt(getApplicationContext(), "DAILY_FIGHT_COUNT", 0);
			PreferenceUtils.setInt(getApplicationContext(), "DAILY_FIGHT_REWARD", 0);

			// デイリーダンジョン
			PreferenceUtils.setInt(getApplicationContext(), "DAILY_DUNGEON_COUNT", 0);
		} else {

			// レビュー
			if (!"au".equals("production") && !"softbank".equals("production")) {
				showReviewDialog();
			}
		}
	}


	/// <summary>
	/// レビュー
	/// </summary>
	private void showReviewDialog() {

		if (reviewDialog != null && reviewDialog.isShowing()) return;

		// The prompt appears only if the user has not reviewed and at least two days have passed
		// since it was last shown.
		if (Global.tUserDto.reviewFlg == 0) {

			// 前回表示から2日以上経過で表示
			if (2 <= DateUtil.differenceDays(new Date(), Global.tUserDto.reviewDispDate)) {
				reviewDialog = new ActionDialog(HomeActivity.this);
				reviewDialog.setMsg(getString(R.string.review_confirm));
				reviewDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtil.button();
						TUserDao tUserDao = new TUserDao(getApplicationContext());
						TUserDto tUserDto = new TUserDto();
						tUserDto.userId = Global.tUserDto.userId;
						// Writes reviewFlg = 1 and 30 extra gems to the database, then copies both
						// values into the cached user directly instead of reloading the cache.
						tUserDto.reviewFlg = 1;
						tUserDto.gem = Global.tUserDto.gem + 30;

						tUserDao.update(null, tUserDto);
						Global.tUserDto.reviewFlg = tUserDto.reviewFlg;
						Global.tUserDto.gem = tUserDto.gem;

						// ストアのレビュー画面へ
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nordemex.plex"));
						startActivityForResult(intent, 0);

						// ジェム更新
						setCoinGem();

						reviewDialog.dismiss();
					}
				});
				reviewDialog.show();

				// Records when the prompt was shown, which starts the next two-day wait.
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				tUserDto.reviewDispDate = new Date();

				tUserDao.update(null, tUserDto);
				Global.tUserDto.reviewDispDate = tUserDto.reviewDispDate;
			}
		}
	}

	private ResponseListener<UserUpdateResponse> responseListener = new ResponseListener<UserUpdateResponse>() {
		// Applies the sync reply inside one transaction. It stores the new mails, credits buy_gem
		// and sp from them, runs the skill reset if any mail asks for it, and writes the sync
		// date. If any step throws, setTransactionSuccessful is never reached, so endTransaction
		// rolls everything back. executeDaily runs afterwards either way, but not when the reply
		// has no result.
		@Override
		public void execute(UserUpdateResponse response) {

			if (response == null || response.result == null) {
				return;
			}

			boolean isSkillReset = false;
			SQLiteDatabase sqlDB = DBConnection.getInstance(getApplication()).getWritableDatabase("DB_PASSWORD");
			try {
				sqlDB.beginTransaction();
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;

				// システムメール
				int mailId = Global.tUserDto.mailId;
				if (response.result.mail != null) {
					int sumSp = 0;
					int sumGem = 0;

					for (Mail mail : response.result.mail) {

						TMailDto tMailDto = new TMailDto();
						// Integer.valueOf throws on a non-numeric field, which rolls back the
						// whole reply.
						tMailDto.mailId = Integer.valueOf(mail.id);
						tMailDto.title = mail.title;
						tMailDto.comment = mail.comment;
						// Coin, gem, unit, equip, skill and item values are stored on the mail
						// itself. buy_gem and sp are summed and added straight to the user.
						if (mail.coin != null) {
							tMailDto.coin = Integer.valueOf(mail.coin);
						}
						if (mail.gem != null) {
							tMailDto.gem = Integer.valueOf(mail.gem);
						}
						if (mail.buy_gem != null) {
							sumGem += Integer.valueOf(mail.buy_gem);
						}
						if (mail.unit_id != null) {
							tMailDto.unitId = Integer.valueOf(mail.unit_id);
						}
						if (mail.equip_id != null) {
							tMailDto.equipId = Integer.valueOf(mail.equip_id);
						}
						if (mail.skill_id != null) {
							tMailDto.skillId = Integer.valueOf(mail.skill_id);
						}
						if (mail.skill_type != null) {
							tMailDto.skillType = Integer.valueOf(mail.skill_type);
						}
						if (mail.skill_lv != null) {
							tMailDto.skillLv = Integer.valueOf(mail.skill_lv);
						}
						if (mail.item_type != null) {
							tMailDto.itemType = Integer.valueOf(mail.item_type);
						}
						if (mail.is_skill_reset != null) {
							// The reset runs when any one mail in the reply has is_skill_reset
							// equal to "1".
							if ("1".equals(mail.is_skill_reset)) {
								isSkillReset = true;
							}
						}
						if (mail.sp != null) {
							sumSp += Integer.valueOf(mail.sp);
						}

						tMailDao.insert(sqlDB, tMailDto);

						if (mailId < tMailDto.mailId) {
							mailId = tMailDto.mailId;
						}
					}

					if (mailId > 0) {
						tUserDto.mailId = mailId;
					}
					if (sumGem > 0) {
						tUserDto.buyGem = Global.tUserDto.buyGem + sumGem;
					}

					if (sumSp > 0) {
						tUserDto.sp = Global.tUserDto.sp + sumSp;
					}
				}

				// スキルのレベルリセット
				if (isSkillReset) {
					// For every owned unit, deletes its skill rows and sets its sp to 0, using the
					// same transaction.
					TUnitSkillDao tUnitSkillDao = new TUnitSkillDao(getApplicationContext());
					TUnitDao tUnitDao = new TUnitDao(getApplicationContext());
					List<TUnitDto> tUnitList = tUnitDao.selectAll(sqlDB);
					for (TUnitDto tUnitDto : tUnitList) {
						tUnitSkillDao.delete(sqlDB, tUnitDto.unitId);
						TUnitDto tUnitDtoUpdate = new TUnitDto();
						tUnitDtoUpdate.unitId = tUnitDto.unitId;
						tUnitDtoUpdate.sp = 0;
						tUnitDao.update(sqlDB, tUnitDtoUpdate);
					}
				}

				// 同期日
				tUserDto.syncDate = DateUtil.string2date(response.result.sync_date, "yyyyMMddHHmmss");

				// 更新
				tUserDao.update(sqlDB, tUserDto);
				sqlDB.setTransactionSuccessful();

				// Set only after the commit is marked. It starts the five-minute wait that
				// connectUserUpdate checks.
				PreferenceUtils.setLong(getApplicationContext(), "SYSTEM_DATE", System.currentTimeMillis());

				// キャッシュを再取得
				Global.tUserDto = null;
				// The cache is reloaded after the user row is written, so the mail badge and later
				// readers see the synced values.
				CacheUtil.setUser(getApplicationContext());
				setMailCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally  {
				sqlDB.endTransaction();
			}


			executeDaily();
		}
	};

	/**
	 * Posts the user's counters and progress to the server, unless less than five minutes have
	 * passed since the last successful sync. Integer division means 4 min 59 s counts as 4, so the
	 * post is skipped.
	 */
	private void connectUserUpdate() {

		// 前回同期から5分未満なら送信しない
		long dateTime = PreferenceUtils.getLong(getApplicationContext(), "SYSTEM_DATE");
		long minutes = (System.currentTimeMillis() - dateTime) / 1000 / 60;
		if (minutes < 5) return;

		TUnitDao tUnitDao = new TUnitDao(getApplicationContext());
		TStageDao tStageDao = new TStageDao(getApplicationContext());
		List<StageInfoDto> stageList = tStageDao.selectAllList(null, 1);
		List<StageInfoDto> bossStageList = tStageDao.selectAllList(null, 2);


		// 進捗状況取得
		RequestQuery requestQuery = new RequestQuery();
		String deviceToken = PreferenceUtils.getString(getApplicationContext(), "DEVICE_TOKEN");
		// The device token is included only when one is stored.
		if (StringUtils.isNotEmpty(deviceToken)) {
			requestQuery.put("device_token", deviceToken);
		}
		requestQuery.put("push_flg", Global.tUserDto.pushFlg.toString());
		requestQuery.put("coin", Global.tUserDto.coin.toString());
		requestQuery.put("gem", Global.tUserDto.gem.toString());
		requestQuery.put("buy_gem", Global.tUserDto.buyGem.toString());
		requestQuery.put("item_summon", Global.tUserDto.itemSummon.toString());
		requestQuery.put("item_summon_rare", Global.tUserDto.itemSummonRare.toString());
		requestQuery.put("item_lv", Global.tUserDto.itemLv.toString());
		requestQuery.put("item_drop", Global.tUserDto.itemDrop.toString());
		requestQuery.put("item_rare", Global.tUserDto.itemRare.toString());
		requestQuery.put("item_exp", Global.tUserDto.itemExp.toString());
		requestQuery.put("item_master", Global.tUserDto.itemMaster.toString());
		requestQuery.put("unit_cnt", Integer.toString(tUnitDao.getCount(null)));
		requestQuery.put("fight_cnt", Global.tUserDto.fightCnt.toString());
		requestQuery.put("enemy_cnt", Global.tUserDto.enemyCnt.toString());
		requestQuery.put("total_coin", Global.tUserDto.totalCoin.toString());
		requestQuery.put("total_sp", Global.tUserDto.totalSp.toString());
		requestQuery.put("max_damage", Global.tUserDto.maxDamage.toString());
		// Sends the id of the last cleared stage before the first entry without tStageDto, or 0 if
		// none is cleared. The boss list is handled the same way.
		int tmpStageId = 0;
		for (StageInfoDto stageInfoDto : stageList) {
			if (stageInfoDto.tStageDto == null) {
				break;
			}
			tmpStageId = stageInfoDto.tStageDto.stageId;
		}
		requestQuery.put("stage_id", Integer.toString(tmpStageId));
		tmpStageId = 0;
		for (StageInfoDto stageInfoDto : bossStageList) {
			if (stageInfoDto.tStageDto == null) {
				break;
			}
			tmpStageId = stageInfoDto.tStageDto.stageId;
		}
		requestQuery.put("boss_stage_id", Integer.toString(tmpStageId));
		requestQuery.put("mail_id", Global.tUserDto.mailId.toString());

		// レビュー済みフラグ
		requestQuery.put("review_flg", Global.tUserDto.reviewFlg.toString());

		// 訪問日数
		requestQuery.put("login_day", Global.tUserDto.loginDay.toString());
		requestQuery.put("login_cnt", Global.tUserDto.loginCnt.toString());

		GsonRequest userUpdateRequest = new GsonRequest<UserUpdateResponse>(
				Request.Method.POST,
				"https://api.example/api/user_update.php",
				UserUpdateResponse.class,
				requestQuery,
				responseListener,
				apiErrorListener
		);

		// The reply is handled by responseListener and errors by apiErrorListener.
		Global.requestQueue.add(userUpdateRequest);
	}
}
