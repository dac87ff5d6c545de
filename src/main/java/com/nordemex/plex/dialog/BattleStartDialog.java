/*
 * Shows a bottom-anchored panel before an attack that compares the acting unit with its target:
 * levels, names, HP, predicted damage and selectable battle skills. The constructor marks which
 * side attacks, fills the views and slides both portraits in. Once the layout is measured, a
 * background thread animates the HP bars by posting frames to the main handler. The assist and
 * no-assist options copy the selected skills onto the units through setBattleSkill, start the
 * battle through MapPart and close. getBattleDamage builds a preview by briefly filling the global
 * battle state and the attacker's skill list, then clearing both.
 */
package com.nordemex.plex.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.plex.R;
import com.nordemex.plex.dto.BattleDto;
import com.nordemex.plex.dto.SkillDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.helper.BattleInfoHelper;
import com.nordemex.plex.helper.holder.BattleInfoViewHolder;
import com.nordemex.plex.listener.CommonListener;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.ImageUtil;
import com.nordemex.plex.util.SkillUtil;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.TutorialUtil;
import com.nordemex.plex.util.UnitUtil;
import com.nordemex.plex.view.battle.MapPart;

import java.util.ArrayList;

public class BattleStartDialog extends Dialog {

	private Context context;

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that builds
	 * the dialog; the HP animation thread posts every bar change here so that views are only
	 * touched on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Assigned later in this constructor by BattleInfoHelper.initView, before any layout pass can
	 * fire the listener that reads it; getBattleDamage and setBattleSkill read its skillDtoList to
	 * decide which skills are selected.
	 */
	private BattleInfoViewHolder battleInfoViewHolder;

	/**
	 * コンストラクター
	 * 
	 * @param activity アクティビティ
	 */
	public BattleStartDialog(final Activity activity, final UnitDto activeUnitDto, final UnitDto targetUnitDto) {
		super(activity, R.style.theme_dialog_3);
		// The application context is used for helpers and animations, while the activity itself is
		// only captured for showing the tutorial dialog.
		context = activity.getApplicationContext();

		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_battle_start);

		// タッチイベント
		final RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		// The panel spans the stored screen width and wraps its content height, so with the bottom
		// gravity it sits along the lower edge.
		root.setLayoutParams(new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Tapping the panel background closes it without starting a battle; the dismiss override
		// still resets the turn-end flag.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ダイアログを閉じる
				dismiss();
			}
		});

		// 表示が完了した際に表示処理を行う
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs after a layout pass, when the bar widths are measured, and removes itself at
			// the end so the animation and tutorial run only once.
			@Override
			public void onGlobalLayout() {
				// サイズの取得
				if (Global.width == null || Global.height == null) {
					Global.width = root.getWidth();
					Global.height = root.getHeight();
				}

				// Each frame sets a bar to fullWidth * hp / hpMax * bar / 50, evaluated left to
				// right in integer math; with width 300, hp 60 and hpMax 100 the target is 180, so
				// frame 25 gives 90.
				final Runnable hpAnimator = new Runnable() {
					@Override
					@SuppressLint("HandlerLeak")
					public void run() {
						// HPバー最大値
						final int enemyHpWidth = battleInfoViewHolder.llHpBarEnemy.getWidth();
						final int allyHpWidth = battleInfoViewHolder.llHpBarAlly.getWidth();

						// 表示
						for (int i = 0; i < 50; i++) {
							final int bar = i;
							handler.post(new Runnable() {
								@Override
								public void run() {
									// HPバーの変更（敵）
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(enemyHpWidth * targetUnitDto.hp / targetUnitDto.hpMax * bar / 50, LinearLayout.LayoutParams.MATCH_PARENT);
									battleInfoViewHolder.llHpBarEnemy.setLayoutParams(lp);

									// HPバーの変更（味方）
									lp = new LinearLayout.LayoutParams(allyHpWidth * activeUnitDto.hp / activeUnitDto.hpMax * bar / 50, LinearLayout.LayoutParams.MATCH_PARENT);
									battleInfoViewHolder.llHpBarAlly.setLayoutParams(lp);
								}
							});
							// The sleep only paces the posts on this worker thread; an interrupt
							// is ignored and the loop carries on.
							try { Thread.sleep(10); } catch (Exception e) {/** 処理なし */}
						}

						handler.post(new Runnable() {
							@Override
							public void run() {
								// HPバーの変更（敵）
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(enemyHpWidth * targetUnitDto.hp / targetUnitDto.hpMax, LinearLayout.LayoutParams.MATCH_PARENT);
								battleInfoViewHolder.llHpBarEnemy.setLayoutParams(lp);

								// HPバーの変更（味方）
								lp = new LinearLayout.LayoutParams(allyHpWidth * activeUnitDto.hp / activeUnitDto.hpMax, LinearLayout.LayoutParams.MATCH_PARENT);
								battleInfoViewHolder.llHpBarAlly.setLayoutParams(lp);
							}
						});
					}
				};

				// HPバーのアニメーション
				new Thread(hpAnimator).start();

				// HP表記
				handler.post(new Runnable() {
					@Override
					public void run() {
						battleInfoViewHolder.txtHpEnemy.setText(Integer.toString(targetUnitDto.hp));
						battleInfoViewHolder.txtHpAlly.setText(Integer.toString(activeUnitDto.hp));
						// Integer division truncates the percentage, for example hp 37 of 120
						// gives 3700 / 120 = 30%.
						battleInfoViewHolder.txtHpPerEnemy.setText(Integer.toString(targetUnitDto.hp * 100 / targetUnitDto.hpMax) + "%");
						battleInfoViewHolder.txtHpPerAlly.setText(Integer.toString(activeUnitDto.hp * 100 / activeUnitDto.hpMax) + "%");
						
				        // チュートリアル対応
				        if (Global.battleInfoDto != null && Global.battleInfoDto.stageInfoDto != null && Global.battleInfoDto.stageInfoDto.mStageDto != null && Global.battleInfoDto.stageInfoDto.mStageDto.stageId != null && Global.battleInfoDto.stageInfoDto.mStageDto.stageId == 1) {
				        	// Tutorial step 2 is shown only on stage 1; the null checks before it
				        	// short-circuit when no stage is loaded.
				        	TutorialUtil.showTutorialDialog(activity, 2, 0, R.string.tutorial_2);
				        }
					}
				});

				// Listener を解除する
				root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// 共通処理
		battleInfoViewHolder = BattleInfoHelper.initView(context, root);
        // The active unit is always flagged to attack, so its damage preview is always computed.
        activeUnitDto.attackedFlg = true;
        // The target is flagged only if it can counterattack; when it cannot, its damage preview
        // shows "-".
        targetUnitDto.attackedFlg = UnitUtil.isCounterAttackReserveUnit(activeUnitDto, targetUnitDto, false);

		// フォント設定
		CommonUtil.getFontSegTextView(root, R.id.txt_lv_enemy_label);
		CommonUtil.getFontSegTextView(root, R.id.txt_lv_ally_label);
		CommonUtil.getFontHosoTextView(root, R.id.txt_assist_off);
		CommonUtil.getFontHosoTextView(root, R.id.txt_assist_on);

		// 表示（Lv）
		CommonUtil.setFontSegText(root, R.id.txt_lv_enemy, Integer.toString(targetUnitDto.lv));
		CommonUtil.setFontSegText(root, R.id.txt_lv_ally, Integer.toString(activeUnitDto.lv));

		// ステータス
		((TextView) root.findViewById(R.id.txt_name_enemy)).setText(targetUnitDto.mUnitDto.name);
		((TextView) root.findViewById(R.id.txt_name_ally)).setText(activeUnitDto.mUnitDto.name);
		// The assist count is shown next to its maximum as "n / max".
		CommonUtil.setFontSegText(root, R.id.txt_assist, Integer.toString(activeUnitDto.assistCnt));
		CommonUtil.setFontSegText(root, R.id.txt_assist_total, "/ " + activeUnitDto.assistMaxCnt);

		// フォント設定（ダメージ）
		CommonUtil.getFontHosoTextView(root, R.id.txt_dmg_enemy_label);
		CommonUtil.getFontHosoTextView(root, R.id.txt_dmg_ally_label);

		// ステータスの表示（ダメージ）
		CommonUtil.setFontSegText(root, R.id.txt_dmg_enemy, getBattleDamage(targetUnitDto, activeUnitDto));
		// The ally damage view is kept so the skill callback below can refresh it; the enemy
		// damage is computed only once.
		final TextView txtDmgAlly = CommonUtil.getFontSegTextView(root, R.id.txt_dmg_ally);
		txtDmgAlly.setText(getBattleDamage(activeUnitDto, targetUnitDto));

		// スキルセット
		BattleInfoHelper.setView(context, battleInfoViewHolder, activeUnitDto, targetUnitDto, true, new CommonListener() {
			@Override
			public void callback(Object... objects) {
		        // ダメージの再表示
				txtDmgAlly.setText(getBattleDamage(activeUnitDto, targetUnitDto));
			}
		});

		// イメージ取得
		final ImageView imgEnemyUnit = (ImageView) findViewById(R.id.img_enemy_unit);
		final ImageView imgAllyUnit = (ImageView) findViewById(R.id.img_ally_unit);
		final ImageView imgEnemyUnitShadow = (ImageView) findViewById(R.id.img_enemy_unit_shadow);
		final ImageView imgAllyUnitShadow = (ImageView) findViewById(R.id.img_ally_unit_shadow);

		// イメージ変更
		Bitmap enemybmp = ImageUtil.getImageReverse(Global.baseActivity.getResources(), Global.drawableMap.get("unit_l_" + String.format("%03d", targetUnitDto.mUnitDto.unitId)));
		// The enemy image is a mirrored bitmap reused for its shadow; keys are "unit_l_" plus the
		// unit id padded to three digits, so unit 7 maps to "unit_l_007".
		imgEnemyUnit.setImageBitmap(enemybmp);
		imgAllyUnit.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", activeUnitDto.mUnitDto.unitId)));
		imgEnemyUnitShadow.setImageBitmap(enemybmp);
		imgAllyUnitShadow.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", activeUnitDto.mUnitDto.unitId)));

		// アニメーション設定
		Animation leftIn = AnimationUtils.loadAnimation(Global.baseActivity, R.anim.left_in);
		// When the slide-in ends, the hidden shadow is revealed and given the scale_basic
		// animation; the ally side below does the same after right_in.
		leftIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
            public void onAnimationStart(Animation arg0) {
				/** 処理なし */
            }
			@Override
            public void onAnimationRepeat(Animation animation) {
				/** 処理なし */
            }
			@Override
            public void onAnimationEnd(Animation arg0) {
				imgEnemyUnitShadow.setVisibility(View.VISIBLE);
				imgEnemyUnitShadow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_basic));
            }
		});

		Animation rightIn = AnimationUtils.loadAnimation(Global.baseActivity, R.anim.right_in);
		rightIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
            public void onAnimationStart(Animation arg0) {
				/** 処理なし */
            }
			@Override
            public void onAnimationRepeat(Animation animation) {
				/** 処理なし */
            }
			@Override
            public void onAnimationEnd(Animation arg0) {
				imgAllyUnitShadow.setVisibility(View.VISIBLE);
				imgAllyUnitShadow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_basic));
            }
		});

		// アニメーション実行
		imgEnemyUnit.startAnimation(leftIn);
		imgAllyUnit.startAnimation(rightIn);

		// リスナーの設定（補助スキルあり）
		((LinearLayout) findViewById(R.id.ll_assist_on)).setOnClickListener(new View.OnClickListener() {
			// Skills are applied before the battle starts so the battle reads them; assist is
			// requested only while assistCnt is above zero.
			@Override
			public void onClick(View view) {
				// 効果音
				SoundUtil.button();

				// バトルスキル選択
				setBattleSkill(activeUnitDto);

				// 戦闘画面を表示する
				MapPart.startBattlePart(activeUnitDto, targetUnitDto, activeUnitDto.assistCnt > 0);

				// 補助回数の減算
				if (activeUnitDto.assistCnt > 0) {
					// The count is reduced only after the battle start call, and the guard keeps
					// it from dropping below zero.
					activeUnitDto.assistCnt--;
				}

				// ダイアログを閉じる
				dismiss();
			}
		});

		// リスナーの設定（補助スキルなし）
		((LinearLayout) findViewById(R.id.ll_assist_off)).setOnClickListener(new View.OnClickListener() {
			// Same skill handling as the assist option, but assist is always off and the assist
			// count is left unchanged.
			@Override
			public void onClick(View view) {
				// 効果音
				SoundUtil.button();

				// バトルスキル選択
				setBattleSkill(activeUnitDto);

				// 戦闘画面を表示する
				MapPart.startBattlePart(activeUnitDto, targetUnitDto, false);

				// ダイアログを閉じる
				dismiss();
			}
		});

		// リスナーの設定（閉じる）
		((Button) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
			// Closing here applies no skills and starts no battle, although the attack flags set
			// above stay as they are.
			@Override
			public void onClick(View view) {
				// 効果音
				SoundUtil.button();

				// ダイアログを閉じる
				dismiss();
			}
		});
	}

	/**
	 * Every close path, including a background tap, both start options and the close button, runs
	 * through here and clears actionTurnEndFlg after the dialog closes.
	 */
	@Override
    public void dismiss() {
	    super.dismiss();
	    Global.battleInfoDto.actionTurnEndFlg = false;
    }
	
	/**
	 * ダメージの取得
	 *
	 * @param atkUnitDto ユニット情報DTO
	 * @param defUnitDto ユニット情報DTO
	 * @return ダメージ
	 */
	private String getBattleDamage(UnitDto atkUnitDto, UnitDto defUnitDto) {
		// 攻撃しない場合
		if (!atkUnitDto.attackedFlg) {
			// "-" marks a side that will not attack in this exchange.
			return "-";
		}

		// Stays 0 if anything inside the try throws, so the preview then shows "0".
		int ret = 0;
		try {
			// A fresh global BattleDto carries the critical rate while UnitUtil computes the
			// damage; it is set back to null below.
			Global.battleDto = new BattleDto();

			// 戦闘スキル（共鳴スキルと維持スキルは除く）
			atkUnitDto.invBattleSkillList = new ArrayList<>();
			// Only selected skills that are neither keep skills nor ids 53–56 are placed on the
			// attacker's list for this calculation.
			for (SkillDto skillDto : battleInfoViewHolder.skillDtoList) {
				if (skillDto.isSelect && skillDto.mBattleSkillDto.keepFlg != 1 && skillDto.mBattleSkillDto.battleSkillId != 53 && skillDto.mBattleSkillDto.battleSkillId != 54 && skillDto.mBattleSkillDto.battleSkillId != 55 && skillDto.mBattleSkillDto.battleSkillId != 56) {
					atkUnitDto.invBattleSkillList.add(skillDto.mBattleSkillDto);
				}
			}

			// 会心
			Global.battleDto.crt = (atkUnitDto.crt + atkUnitDto.crtUp);

			// ダメージ取得
	        ret = UnitUtil.getBattleDamage(atkUnitDto, defUnitDto, false);
			
			// コンボ補正
			if ((!atkUnitDto.enemyFlg && Global.battleInfoDto.comboType == 1) || (atkUnitDto.enemyFlg && Global.battleInfoDto.comboType == 2)) {
				// 補正
				ret = ret * (100 + Global.battleInfoDto.combo) / 100;
				// With a matching combo, for example ret 200 and combo 15, ret becomes 200 * 115 /
				// 100 = 230; if the attacker has a nonzero attribute equal to the previous combo
				// attribute, it becomes 230 * 120 / 100 = 276.
				if (atkUnitDto.attr != 0 && atkUnitDto.attr == Global.battleInfoDto.comboAttrTypeBefore) {
					ret = ret * 120 / 100;
				}
			}
		} catch (Exception e) {
			// The error is only printed; the reset below still runs, and the partial or zero
			// result is returned.
			e.printStackTrace();
		}

		// 初期化
		atkUnitDto.invBattleSkillList = new ArrayList<>();
		// Both resets run on success and failure, so the preview leaves no skills on the unit and
		// no global battle state; setBattleSkill rebuilds the list when the battle really starts.
		Global.battleDto = null;

		return Integer.toString(ret);
	}

	/**
	 * バトルスキル取得
	 *
	 * @param unitDto ユニット情報DTO
	 */
	private void setBattleSkill(UnitDto unitDto) {
		// The lists are rebuilt from empty, so repeated calls do not stack skills from earlier
		// selections.
		unitDto.invBattleSkillList = new ArrayList<>();
		unitDto.invKeepSkillList = new ArrayList<SkillDto>();
		// The assist unit's list is reset only when an assist unit exists.
		if (unitDto.assistUnitDto != null) {
			unitDto.assistUnitDto.invBattleSkillList = new ArrayList<>();
		}
		// Every selected skill costs AP through SkillUtil.getSkillAp, including skills that are
		// handed to the assist unit.
		for (SkillDto skillDto : battleInfoViewHolder.skillDtoList) {
			if (skillDto.isSelect) {
				// APの減算
				unitDto.ap -= SkillUtil.getSkillAp(unitDto, skillDto.mBattleSkillDto.ap);

				// 共鳴スキルは補助ユニットに設定
				if (unitDto.assistUnitDto != null && (skillDto.mBattleSkillDto.battleSkillId == 53 || skillDto.mBattleSkillDto.battleSkillId == 54 || skillDto.mBattleSkillDto.battleSkillId == 55 || skillDto.mBattleSkillDto.battleSkillId == 56)) {
					// With an assist unit, ids 53–56 go only to the assist list and set
					// isResonance; without one, they fall through to the normal handling below.
					unitDto.isResonance = true;
					unitDto.assistUnitDto.invBattleSkillList.add(skillDto.mBattleSkillDto);
					continue;
				}

				// Keep skills are stored as the whole SkillDto in the keep list, and all other
				// skills as their battle skill DTO.
				if (skillDto.mBattleSkillDto.keepFlg == 1) {
					unitDto.invKeepSkillList.add(skillDto);
				} else {
					unitDto.invBattleSkillList.add(skillDto.mBattleSkillDto);
				}

				// With an assist unit, ids 16–19 go to both the attacker's list and the assist
				// unit's list.
				if (unitDto.assistUnitDto != null && (skillDto.mBattleSkillDto.battleSkillId == 16 || skillDto.mBattleSkillDto.battleSkillId == 17 || skillDto.mBattleSkillDto.battleSkillId == 18 || skillDto.mBattleSkillDto.battleSkillId == 19)) {
					unitDto.assistUnitDto.invBattleSkillList.add(skillDto.mBattleSkillDto);
				}
			}
		}
	}
}
