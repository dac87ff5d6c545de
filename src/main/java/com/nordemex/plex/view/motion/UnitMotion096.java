/*
 * Plays a special attack in which the unit walks in, leaps toward the target in an arc with
 * trailing after-images and a particle stream, lands a hit, then ends. critical() is called once
 * per frame and splits frameCnt into phases at 28, 72 and 85, calling initMotionCnt() at each
 * boundary before that section draws. The unit's atkCounter, replaced on frame 0, holds the
 * particle system that effect() fills.
 */
package com.nordemex.plex.view.motion;

import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.gl.Counter;
import com.nordemex.plex.gl.GraphicUtil;
import com.nordemex.plex.gl.ParticleSystem;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.SoundUtil;
import com.nordemex.plex.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 096
 */
public class UnitMotion096 extends AbstractMotion implements UnitMotion
{
	private static final long serialVersionUID = 1L;

	@Override
	public void init()
	{
		// The superclass field is set to 85, the same value as this class's own constant that
		// critical() reads.
		super.init();

		// 書き換え
		super.BASE_MOTION_END = 85;
	}

	/**
	 * Phases: walk before 28, leap until 72, end section until 85, then both units stand.
	 */
	protected final static int BASE_MOTION_END	= 85;

	protected final static int MOTION_1	= 28;

	protected final static int MOTION_2	= 72;

	/**
	 * 必殺技
	 */
	@Override
	public boolean critical(GL10 gl, UnitDto targetUnitDto)
	{
		// A new Counter each time the move starts, so particle state from an earlier use is not
		// carried over.
		if(frameCnt == 0)
		{
			// 攻撃カウンター
			unitDto.atkCounter = new Counter();

		}

		// ジャンプ準備
		if(frameCnt < MOTION_1)
		{
			section01(gl, targetUnitDto);
		}
		else if(frameCnt < MOTION_2)
		{
			if(frameCnt == MOTION_1)
			{
				initMotionCnt();

				SoundUtil.battleSe(24);
			}

			section02(gl, targetUnitDto);
		}
		else if(frameCnt < BASE_MOTION_END)
		{
			// Camera movement, turned on at the impact in section02(), is turned off for the end
			// section.
			if(frameCnt == MOTION_2)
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

		// Reports true from frame 72 on, once the leap and hit are done, while drawing goes on
		// through the end section.
		return frameCnt >= MOTION_2;
	}

	// ジャンプ フレーム単位
	protected static final float SECTION1_UP_X[] = {0.06f, 0.12f, 0.18f, 0.24f, 0.30f, 0.36f, 0.42f, 0.48f, 0.54f, 0.60f, 0.66f, 0.72f, 0.78f, 0.84f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.90f, 0.95f, 1.00f, 1.05f, 1.10f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f, 1.15f};
	/**
	 * Both tables hold 44 per-frame offsets, one per frame from 28 to 71. Y rises to about 1.1,
	 * holds, and reaches 0 at index 30, one frame before the damage. X is added for enemy units
	 * and subtracted otherwise.
	 */
	protected static final float SECTION1_UP_Y[] = {0.05f, 0.35f, 0.60f, 0.80f, 0.95f, 1.05f, 1.08f, 1.10f, 1.12f, 1.13f, 1.13f, 1.12f, 1.12f, 1.12f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 1.10f, 0.90f, 0.65f, 0.35f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f};

	// 前歩けフレーム
	protected void section01(GL10 gl, UnitDto targetUnitDto)
	{
		// 立ちモーション
		stand(gl, targetUnitDto);

		// 歩いてくる
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	// アタックフレーム
	protected void section02(GL10 gl, UnitDto targetUnitDto)
	{
		// The target stands until index 28, when the unit is coming down, then shows its hit
		// motion.
		if(unitDto.battleSectionCnt < 28)
		{
			// 立ちモーション
			stand(gl, targetUnitDto);
		}
		else
		{
			// ダメージモーション
			damageMotion(gl, targetUnitDto, true);
		}

		// エフェクト
		effect(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt] : -SECTION1_UP_X[unitDto.battleSectionCnt]), unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt]);

		// ガーン
		if(unitDto.battleSectionCnt == 28)
		{
			// カメラ移動を有効
			Global.battleDto.cameraMoveFlg = true;
		}

		// Damage 100 and sound effect 13 happen once, at index 31, just after landing.
		if(unitDto.battleSectionCnt == 31)
		{
			// ダメージ
			damage(100);

			SoundUtil.battleSe(13);
		}

		// Attack pose 1 up to index 27, pose 2 for 28 to 34, pose 3 from 35.
		int atkMotionCnt = 1;

		if(unitDto.battleSectionCnt > 34)
		{
			atkMotionCnt = 3;
		}
		else if(unitDto.battleSectionCnt > 27)
		{
			atkMotionCnt = 2;
		}

		// 影
		if(unitDto.battleSectionCnt >= 6)
		{
			// After-images replay the path 6, 4 and 2 frames behind, each guarded so the index
			// stays at 0 or above. They use smaller last four arguments than the body, which is
			// drawn last.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 6] : -SECTION1_UP_X[unitDto.battleSectionCnt - 6]), unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt - 6], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(atkMotionCnt), 0.5f, 0.1875f, 0.6f, 0.6f, 1.0f, 0.4f);
		}
		if(unitDto.battleSectionCnt >= 4)
		{
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 4] : -SECTION1_UP_X[unitDto.battleSectionCnt - 4]), unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt - 4], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(atkMotionCnt), 0.5f, 0.1875f, 0.6f, 0.6f, 1.0f, 0.4f);
		}
		if(unitDto.battleSectionCnt >= 2)
		{
			GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 2] : -SECTION1_UP_X[unitDto.battleSectionCnt - 2]), unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt - 2], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(atkMotionCnt), 0.5f, 0.1875f, 0.8f, 0.8f, 1.0f, 0.6f);
		}

		// 本体
		GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt] : -SECTION1_UP_X[unitDto.battleSectionCnt]), unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(atkMotionCnt), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * 必殺技エフェクト
	 */
	protected boolean effect(GL10 gl, float x, float y)
	{
		if(unitDto.atkCounter.effectCnt == 0)
		{
			// On the counter's first effect frame: a particle system built with 400 and 15, its
			// texture, and an end count of 72.
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 15);

			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;

			unitDto.atkCounter.effectEndCnt = 72;
		}

		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt)
		{
			// Five particles per call spawn around (x, y−0.1), spread ±0.05 in x and ±0.15 in y.
			// The fourth argument's sign follows enemyFlg like the leap.
			for(int i = 0; i < 5; i++)
			{
				unitDto.atkCounter.ps1.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f, y - 0.1f + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? -0.05f : 0.05f), (CommonUtil.random.nextFloat() - 0.5f) * 0.05f, 1.0f, 1.0f, CommonUtil.random.nextFloat() / 2);
			}
		}

		// Returns whatever particleEnd() reports after drawing; critical() ignores it.
		boolean endFlg = unitDto.atkCounter.particleEnd(gl);

		return endFlg;
	}
}
