package com.nordemex.plex.view.motion;

import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.dto.DamageDto;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.gl.GraphicUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.UnitUtil;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットモーション基底
 * The default attack walks in for 20 frames, strikes for 20 (damage on its 6th frame) and ends at
 * BASE_MOTION_END, which leaves the 20-frame damage popup room to finish. Sprite sheets hold
 * 0.5 x 0.1875 frames as UnitUtil places them; row 0 of the move column is the standing pose.
 */
public abstract class AbstractMotion implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 既定の終了フレーム */
	private static final int DEFAULT_MOTION_END = 50;

	/** 歩き終わりフレーム */
	private static final int WALK_END = 20;

	/** 攻撃終わりフレーム */
	private static final int STRIKE_END = 40;

	/** 攻撃の当たるフレーム（攻撃区間内） */
	private static final int STRIKE_HIT = 5;

	/** 1フレームの歩き幅 */
	private static final float WALK_X = 0.03f;

	/**
	 * Motion end frame. Not final: a subclass may rewrite it in init().
	 */
	protected int BASE_MOTION_END = DEFAULT_MOTION_END;

	/** フレームカウント */
	protected int frameCnt = 0;

	/** ユニット */
	protected UnitDto unitDto;

	/**
	 * ユニット設定
	 */
	public void setUnitDto(UnitDto unitDto)
	{
		this.unitDto = unitDto;
	}

	/**
	 * 初期化
	 */
	public void init()
	{
		frameCnt = 0;
		BASE_MOTION_END = DEFAULT_MOTION_END;
		unitDto.battleMotionCnt = 1;
		initMotionCnt();
	}

	/**
	 * 攻撃モーション（既定）
	 */
	public boolean critical(GL10 gl, UnitDto targetUnitDto)
	{
		float walkX = unitDto.enemyFlg ? WALK_X : -WALK_X;

		if(frameCnt < WALK_END)
		{
			// 歩いてくる
			stand(gl, targetUnitDto);
			drawUnit(gl, unitDto, walkX * frameCnt, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt), 1.0f);
		}
		else if(frameCnt < STRIKE_END)
		{
			if(frameCnt == WALK_END)
			{
				initMotionCnt();
			}

			if(unitDto.battleSectionCnt == STRIKE_HIT)
			{
				// ダメージ
				damage(100);

				SoundUtil.battleSe(13);

				Global.battleDto.cameraMoveFlg = true;
			}

			if(unitDto.battleSectionCnt < STRIKE_HIT)
			{
				stand(gl, targetUnitDto);
			}
			else
			{
				damageMotion(gl, targetUnitDto, true);
			}

			// Sprite frame 1 before the hit, 2 on it, 3 after.
			int atkMotionCnt = unitDto.battleSectionCnt < STRIKE_HIT ? 1 : (unitDto.battleSectionCnt < STRIKE_HIT + 3 ? 2 : 3);
			drawUnit(gl, unitDto, walkX * WALK_END, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(atkMotionCnt), 1.0f);
		}
		else if(frameCnt < BASE_MOTION_END)
		{
			if(frameCnt == STRIKE_END)
			{
				initMotionCnt();

				// カメラ移動を無効
				Global.battleDto.cameraMoveFlg = false;
			}

			sectionEnd(gl, targetUnitDto);
		}
		else
		{
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		plusMotion();

		return frameCnt >= STRIKE_END;
	}

	/**
	 * 立ちモーション
	 */
	public void stand(GL10 gl, UnitDto unitDto)
	{
		drawUnit(gl, unitDto, 0.0f, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(0), 1.0f);
	}

	/**
	 * 援護防御モーション（攻撃列の構え）
	 */
	public void standAssistDef(GL10 gl, UnitDto unitDto)
	{
		drawUnit(gl, unitDto, 0.0f, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(0), 1.0f);
	}

	/**
	 * 死亡モーション
	 * The hit pose fades out over DEAD_FRAME frames.
	 */
	public void dead(GL10 gl)
	{
		if(frameCnt < Constant.DEAD_FRAME)
		{
			drawUnit(gl, unitDto, 0.0f, UnitUtil.getHitMotionX(unitDto.enemyFlg), UnitUtil.getHitMotionY(), 1.0f - (float) frameCnt / Constant.DEAD_FRAME);
		}

		frameCnt++;
	}

	/**
	 * ダメージモーション
	 * @param shakeFlg 揺れ
	 */
	protected void damageMotion(GL10 gl, UnitDto targetUnitDto, boolean shakeFlg)
	{
		float shakeX = shakeFlg ? (CommonUtil.random.nextFloat() - 0.5f) * 0.02f : 0.0f;

		drawUnit(gl, targetUnitDto, shakeX, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(), 1.0f);
	}

	/**
	 * 終了区間
	 * The attacker is back in place and the target holds its hit pose.
	 */
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto)
	{
		stand(gl, unitDto);
		damageMotion(gl, targetUnitDto, false);
	}

	/**
	 * ダメージ発生
	 * Rolls a hit from BattleDto.hit, then a critical (x1.5) from BattleDto.crt and, on a critical,
	 * the extreme hit (x2) from what crt has above 100. A side that hits again keeps its combo:
	 * combo% more damage, and 20% more when its attribute repeats the previous one. A miss breaks
	 * the attacker's combo.
	 * @param percent BattleDto.damageの割合
	 */
	public void damage(int percent)
	{
		DamageDto damageDto = new DamageDto();
		damageDto.atkActionDrawCnt = Constant.BATTLE_DAMAGE_DRAW_CNT;

		int comboType = unitDto.enemyFlg ? 2 : 1;

		if(!CommonUtil.isRandomNum(100, Global.battleDto.hit))
		{
			// ミス
			damageDto.missFlg = true;

			if(Global.battleInfoDto.comboType == comboType)
			{
				Global.battleInfoDto.combo = 0;
			}
		}
		else
		{
			int damage = Global.battleDto.damage * percent / 100;

			// コンボ補正
			if(Global.battleInfoDto.comboType == comboType)
			{
				damage = damage * (100 + Global.battleInfoDto.combo) / 100;
				if(unitDto.attr != 0 && unitDto.attr == Global.battleInfoDto.comboAttrTypeBefore)
				{
					damage = damage * 120 / 100;
				}
				Global.battleInfoDto.combo++;
			}
			else
			{
				Global.battleInfoDto.comboType = comboType;
				Global.battleInfoDto.combo = 1;
			}

			// クリティカル
			if(CommonUtil.isRandomNum(100, Global.battleDto.crt))
			{
				damageDto.crtFlg = true;
				damage = damage * 3 / 2;

				// 会心の一撃
				if(CommonUtil.isRandomNum(100, Global.battleDto.crt - 100))
				{
					damageDto.extremeFlg = true;
					damage = damage * 2;

					Global.battleDto.extremeFlg = true;
					Global.battleDto.extremeFrame = Constant.BATTLE_DAMAGE_DRAW_CNT;
				}
			}

			damageDto.damage = damage;

			Global.battleDto.damageTotal += damage;

			// Only ally damage counts towards the battle's max and total.
			if(!unitDto.enemyFlg)
			{
				Global.battleInfoDto.damageTmp += damage;
			}
		}

		Global.battleDto.damageDtoList.add(damageDto);
	}

	/**
	 * フレーム加算
	 */
	public void addFrameCnt()
	{
		frameCnt++;
	}

	/**
	 * 攻撃終了判定
	 * The frame at BASE_MOTION_END itself is still drawn (both units standing).
	 */
	public boolean isAttackEnd()
	{
		return frameCnt > BASE_MOTION_END;
	}

	/**
	 * スキップ時のフレーム設定
	 * Leaves exactly the damage popup's frames before the end.
	 */
	public void setSkipFrameCnt()
	{
		frameCnt = BASE_MOTION_END - Constant.BATTLE_DAMAGE_DRAW_CNT;
	}

	/**
	 * 区間カウント初期化
	 */
	protected void initMotionCnt()
	{
		unitDto.battleSectionCnt = 0;
	}

	/**
	 * モーション加算
	 * The sprite frame (battleMotionCnt 1-3) changes every 4 frames.
	 */
	protected void plusMotion()
	{
		frameCnt++;
		unitDto.battleSectionCnt++;
		unitDto.battleMotionCnt = frameCnt / 4 % 3 + 1;
	}

	/**
	 * ユニット描画
	 */
	protected void drawUnit(GL10 gl, UnitDto unitDto, float offsetX, float u, float v, float alpha)
	{
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + offsetX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, u, v, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, alpha);
	}
}
