/*
 * Draws the battle screen on the GL thread. A surface size change stores the size, sets aspect
 * correction and map size in Global.battleInfoDto, loads the battle textures and copies the speed
 * settings, then sets drawEndFlg. Each frame with drawEndFlg set builds an orthographic camera,
 * hands drawing to BattlePart, ObjectPart or MapPart according to battlePart, advances a looping
 * animation counter and sleeps to stretch the frame to Global.frameRate ms. drawEnd and drawStart
 * switch frame drawing off and on.
 */
package com.nordemex.plex.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.plex.R;
import com.nordemex.plex.constant.Constant;
import com.nordemex.plex.gl.GraphicUtil;
import com.nordemex.plex.util.CommonUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.view.battle.BattlePart;
import com.nordemex.plex.view.battle.MapPart;
import com.nordemex.plex.view.battle.ObjectPart;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BattleRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * True once setup has run: while true, size changes skip setup, and frames draw only while it
	 * is true.
	 */
	public boolean drawEndFlg;
	
	/**
	 * Surface size, kept for glViewport each frame.
	 */
	private int      width;
	private int      height;
	
	public BattleRenderer() {
		drawEndFlg = false;
	}
	
	/**
	 * Nothing is set up here; all setup waits for onSurfaceChanged, which knows the surface size.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	/**
	 * When Global.baseActivity is set, Global.battleInfoDto, its stageInfoDto and Global.tUserDto
	 * are used without null checks.
	 */
	@Override
	@SuppressLint("UseSparseArrays")
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// 画面サイズ保持
		this.width   = width;
		this.height  = height;

		// The size is stored above before this check, so the viewport follows the new size even
		// when setup is skipped.
		if (Global.baseActivity == null || drawEndFlg) {
			return;
		}
		
		// 画面補正調整
		int heightSize = (int)(height / 1.5f);
		// heightSize is the width a 2:3 screen of this height would have, matching the 2 by 3 view
		// below; for 1080x1920 it is 1280, so adjustY = 1280/1080 ≈ 1.19, and for 1440x1920
		// adjustX = 1440/1280 = 1.125. Only one of the two is set.
		if (heightSize < width) {
			Global.battleInfoDto.adjustX = (float)width / (float)heightSize;
		} else {
			Global.battleInfoDto.adjustY = (float)heightSize / (float)width;
		}
		
		// マップサイズ計算
		MapPart.setMapSize(0);
		// adjustSizeY is half the gap between 1.3 and 1.0 times 1.5 × unitSizeY, i.e. 0.225 ×
		// unitSizeY; unitSizeY 0.2 gives 0.045.
		float hitHeightMin = Global.battleInfoDto.unitSizeY * 1.5f * 1.0f;
		float hitHeightMax = Global.battleInfoDto.unitSizeY * 1.5f * 1.3f;
		Global.battleInfoDto.adjustSizeY = (hitHeightMax - hitHeightMin) / 2;
		
		// テクスチャロード
		Global.battleInfoDto.texMap = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("battle_map_" + String.format("%03d", Global.battleInfoDto.stageInfoDto.mStageDto.patternId)).intValue());
		Global.battleInfoDto.texMoveRange = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_01);
		Global.battleInfoDto.texAllyAtk  = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_02);
		Global.battleInfoDto.texAllySkill = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_05);
		Global.battleInfoDto.texEnemyMove    = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_03);
		Global.battleInfoDto.texEnemyAtk  = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_range_04);
		Global.battleInfoDto.texNumber01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_number_01);
		Global.battleInfoDto.texNumber02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_number_02);
		Global.battleInfoDto.texBattleParts01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_parts_01);
		Global.battleInfoDto.texParticle001 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_001);
		Global.battleInfoDto.texParticle002 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_002);
		Global.battleInfoDto.texParticle003 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_003);
		Global.battleInfoDto.texParticle004 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_004);
		Global.battleInfoDto.texParticle005 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_005);
		Global.battleInfoDto.texParticle006 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_006);
		Global.battleInfoDto.texParticle007 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_007);
		Global.battleInfoDto.texParticle008 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_008);
		Global.battleInfoDto.texParticle009 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_009);
		Global.battleInfoDto.texParticle010 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_010);
		Global.battleInfoDto.texParticle011 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_011);
		Global.battleInfoDto.texParticle012 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_012);
		Global.battleInfoDto.texParticle013 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_013);
		Global.battleInfoDto.texParticle014 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_014);
		Global.battleInfoDto.texParticle015 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_015);
		Global.battleInfoDto.texParticle016 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_016);
		Global.battleInfoDto.texParticle017 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_017);
		Global.battleInfoDto.texParticle018 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_018);
		Global.battleInfoDto.texParticle019 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_019);
		Global.battleInfoDto.texParticle020 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_020);
		Global.battleInfoDto.texParticle021 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_021);
		Global.battleInfoDto.texParticle022 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_022);
		Global.battleInfoDto.texBattleBack01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_01);
		Global.battleInfoDto.texBattleBack01_2 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_01_2);
		Global.battleInfoDto.texBattleBack02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_02);
		Global.battleInfoDto.texBattleBack03 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_03);
		Global.battleInfoDto.texBattleBack04 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_04);
		Global.battleInfoDto.texBattleBack05 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_05);
		Global.battleInfoDto.texBattleBack06 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_06);
		Global.battleInfoDto.texBattleBack07 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_back_07);
		Global.battleInfoDto.texBattleBack = 0;
		// The dungeon textures load only for dungeon battles; in other battles those fields keep
		// their earlier values.
		if (Global.battleInfoDto.stageInfoDto.battleType == Constant.BATTLE_TYPE_DUNGEON) {
			Global.battleInfoDto.texDungeonParts = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.dungeon_parts);
			Global.battleInfoDto.texDungeonSquare = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.dungeon_square_01);
		}
		
		MapPart.setMapInfo(gl);
		
		// 設定系
		Global.battleSpeed = Global.tUserDto.speedFlg;
		Global.battleSkip = Global.tUserDto.skipFlg;
		// Speed flag 1 gives a 10 ms frame target and any other value 25 ms.
		Global.frameRate = (Global.battleSpeed == 1) ? 10 : 25;
		
		// Set last, so frames draw only after all the setup above is done.
		drawEndFlg = true;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
		// An exception in a frame is printed and ends only that frame, so it does not leave this
		// method.
		try {
			// カラーバッファをクリア
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// The clear above still runs while drawing is off, so a paused surface shows only the
			// clear color.
			if (Global.baseActivity == null || Global.battleInfoDto == null || !drawEndFlg) {
				return;
			}
			
			// 開始時間取得
			long startTime = System.currentTimeMillis();
			
			gl.glViewport(0, 0, width, height);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			// The projection is rebuilt from identity each frame, and gluLookAt is multiplied into
			// it, not into the modelview matrix.
			gl.glLoadIdentity();
			
			if (Global.battleInfoDto.battlePart == Constant.BATTLE_BATTLE_PART) {
				// Zoom shows a 1.6 by 2.4 window of the 2 by 3 view, 80% of each side with the
				// same ratio.
				if (Global.battleDto.battleZomeFlg) {
					gl.glOrthof(0, 1.6f, 0, 2.4f, 0.5f, -0.5f);
				} else {
					gl.glOrthof(0, 2.0f, 0, 3.0f, 0.5f, -0.5f);
				}
				// The eye gets a random offset within ±0.05 in x every frame, and in y while
				// damage is positive; the look-at point stays fixed, so the view jitters.
				if (Global.battleDto.cameraMoveFlg) {
					// The 0.40 and 0.20 shifts move the window; with both set the zoomed view
					// covers x from 0.40 to 2.00 and y from 0.20 to 2.60.
					float eyeX1 = Global.battleDto.battleZomeEnemyFlg ? 0.40f : 0.00f;
					float eyeX2 = (CommonUtil.random.nextFloat() - 0.5f) * 0.1f;
					float eyeY1 = Global.battleDto.battleZomeFlg ? 0.20f : 0.00f;
					float eyeY2 = Global.battleDto.damage > 0 ? (CommonUtil.random.nextFloat() - 0.5f) * 0.1f : 0.00f;
					GLU.gluLookAt(gl, eyeX1 + eyeX2, eyeY1 + eyeY2, 0, 
							Global.battleDto.battleZomeEnemyFlg ? 0.40f : 0.00f, 
							Global.battleDto.battleZomeFlg ? 0.20f : 0.00f, -1, 0, 1, 0.5f);
				} else {
					GLU.gluLookAt(gl, Global.battleDto.battleZomeEnemyFlg ? 0.40f : 0.00f, 
							Global.battleDto.battleZomeFlg ? 0.20f : 0.00f, 0,
							Global.battleDto.battleZomeEnemyFlg ? 0.40f : 0.00f, 
							Global.battleDto.battleZomeFlg ? 0.20f : 0.00f, -1, 0, 1, 0.5f);
				}
			} else {
				// Outside the battle part, the full 2 by 3 view follows cameraX and cameraY.
				gl.glOrthof(0, 2.0f, 0, 3.0f, 0.5f, -0.5f);
				GLU.gluLookAt(gl, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, 0, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, -1, 0, 1, 0.5f);
			}
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			
			// Any battlePart other than the battle and object parts draws the map.
			switch (Global.battleInfoDto.battlePart) {
			case Constant.BATTLE_BATTLE_PART:
				BattlePart.execute(gl);
				break;
			case Constant.BATTLE_OBJECT_PART:
				ObjectPart.execute(gl);
				break;
			default:
				MapPart.execute(gl);
				break;
			}
			
			Global.battleInfoDto.animCnt++;
			// animCnt cycles 0 to 99, one step per drawn frame; at the 25 ms target with fast
			// drawing it wraps about every 2.5 s.
			if (Global.battleInfoDto.animCnt >= 100) {
				Global.battleInfoDto.animCnt = 0;
			}
			
			// ウェイト調整
			long sleepTime = System.currentTimeMillis() - startTime;
			// sleepTime holds the time spent drawing, and the sleep tops the frame up to frameRate
			// ms: 7 ms at 25 sleeps 18, while slower frames do not sleep.
			if (sleepTime < Global.frameRate) {
				sleep(Global.frameRate - (int)sleepTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 待機(ms) */
	private void sleep(int sleep_time) {
		// Waits of zero or less are skipped; an interrupt ends the wait early and is printed.
		if (sleep_time > 0) {
			try {
				Thread.sleep(sleep_time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** サーフェス描画終了 */
	public void drawEnd() {
		// Stops frame drawing and makes the next onSurfaceChanged rerun setup, reloading every
		// texture.
		drawEndFlg = false;
	}
	
	/** サーフェス描画開始 */
	public void drawStart() {
		// Resumes drawing without running setup.
		drawEndFlg = true;
	}
}
