/*
 * Draws the battle dungeon board and turns a released tap into a selected cell. execute() paints
 * the map background, a translucent grid, each object that still has uses along with its remaining
 * count, and finally a highlight on the selected cell. touchPosition() maps the tap to a stage
 * cell and updates the same dungeonMovePosDto that execute() reads. Both read the shared
 * Global.battleInfoDto, so its cell sizes and lists must be set first.
 */
package com.nordemex.plex.view.battle;

import com.nordemex.plex.dto.DungeonMapDto;
import com.nordemex.plex.dto.entity.MStageMapDto;
import com.nordemex.plex.gl.GraphicUtil;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.util.PosUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * オブジェクト関係
 */
public class ObjectPart
{
	/**
	 * 実行
	 */
	public static void execute(GL10 gl)
	{
		// 背景
		GraphicUtil.setBasicTexture(gl, Global.battleInfoDto.squareSizeX * (Global.battleInfoDto.squareWidth / 2), Global.battleInfoDto.squareSizeY * (Global.battleInfoDto.squareHeight / 2), Global.battleInfoDto.squareSizeX * Global.battleInfoDto.squareWidth, Global.battleInfoDto.squareSizeY * Global.battleInfoDto.squareHeight, 0.0f, Global.battleInfoDto.texMap, 0, 0, Global.battleInfoDto.squareWidth * 0.03125f, Global.battleInfoDto.squareHeight * 0.03125f, 1.0f, 1.0f, 1.0f, 1.0f);

		// 区切り線
		drawLine(gl);

		// Each object is drawn at the centre of its cell, which is half a square plus pos squares.
		// Its source rectangle is 1/16 of the parts texture, stepped by 0.09375 per posX or posY
		// of the object master record.
		for(DungeonMapDto dungeonMapDto : Global.battleInfoDto.dungeonMapDtoList)
		{
			// 発動回数が残っていないオブジェクトは表示しない
			if(dungeonMapDto.mDungeonObjectDto.targetType != 3 && dungeonMapDto.tDungeonMapDto.activateCnt == 0)
			{
				// Type 3 objects are drawn even with zero uses left, and no count is drawn for
				// them below.
				continue;
			}

			// オブジェクト
			GraphicUtil.setBasicTexture(gl, Global.battleInfoDto.squareSizeX / 2.0f + Global.battleInfoDto.squareSizeX * dungeonMapDto.tDungeonMapDto.posX, Global.battleInfoDto.squareSizeY / 2.0f + Global.battleInfoDto.squareSizeY * dungeonMapDto.tDungeonMapDto.posY, Global.battleInfoDto.squareSizeX, Global.battleInfoDto.squareSizeY, 0.0f, Global.battleInfoDto.texDungeonParts, dungeonMapDto.mDungeonObjectDto.posX * 0.09375f, dungeonMapDto.mDungeonObjectDto.posY * 0.09375f, 1.0f / 16.0f, 1.0f / 16.0f, 1.0f, 1.0f, 1.0f, 1.0f);

	        // 発動可能回数
	        if(dungeonMapDto.mDungeonObjectDto.targetType != 3)
	        {
		        // The count sits 0.8 of the way across and down the cell, and the digit count
		        // comes from the decimal length, so 12 draws two digits.
		        GraphicUtil.drawNumbers(gl, Global.battleInfoDto.squareSizeX * dungeonMapDto.tDungeonMapDto.posX + Global.battleInfoDto.squareSizeX * 0.8f, Global.battleInfoDto.squareSizeY * dungeonMapDto.tDungeonMapDto.posY + Global.battleInfoDto.squareSizeY * 0.8f, 0.08f, 0.08f, Global.battleInfoDto.texNumber01, dungeonMapDto.tDungeonMapDto.activateCnt, Integer.toString(dungeonMapDto.tDungeonMapDto.activateCnt).length(), 1.0f, 1.0f, 1.0f, 1.0f);
	        }
		}

		// 選択中のマス
		if(Global.battleInfoDto.dungeonMovePosDto.downFlg)
		{
			// Drawn last so the highlight lies over the objects, and only while downFlg is set by
			// touchPosition().
			GraphicUtil.setBasicTexture(gl, Global.battleInfoDto.squareSizeX / 2.0f + Global.battleInfoDto.squareSizeX * Global.battleInfoDto.dungeonMovePosDto.posX, Global.battleInfoDto.squareSizeY / 2.0f + Global.battleInfoDto.squareSizeY * Global.battleInfoDto.dungeonMovePosDto.posY, Global.battleInfoDto.squareSizeX, Global.battleInfoDto.squareSizeY, 0.0f, Global.battleInfoDto.texDungeonSquare, 1, 1, 1, 1, 1, 1, 1, 1);
		}
	}

	/**
	 * 区切り線
	 */
	private static void drawLine(GL10 gl)
	{
		// Source-alpha blending is on only for the grid, so lines with 0.4 as their last colour
		// argument come out see-through.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// 21 lines, from 0 through 20 inclusive, bound a fixed 20 by 20 grid whatever squareWidth
		// and squareHeight hold.
		for(int i = 0; i <= 20; i++)
		{
			GraphicUtil.drawLine(gl, 0.0f, i * Global.battleInfoDto.squareSizeY, 20.0f * Global.battleInfoDto.squareSizeX, i * Global.battleInfoDto.squareSizeY, 0.0f, 0.0f, 0.1f, 0.4f);
		}

		for(int i = 0; i <= 20; i++)
		{
			GraphicUtil.drawLine(gl, i * Global.battleInfoDto.squareSizeX, 0.0f, i * Global.battleInfoDto.squareSizeX, 20.0f * Global.battleInfoDto.squareSizeY, 0.0f, 0.0f, 0.1f, 0.4f);
		}
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * マスのタッチ判定
	 */
	public static synchronized void touchPosition(boolean touchFlg, float tX, float tY)
	{
		// Only a release, with touchFlg false, is handled; a press leaves the selection as it is.
		if(touchFlg)
		{
			return;
		}

		for(MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList)
		{
			// The touch, shifted by the camera offset, is a 0.001 box and each cell is half a
			// square around its centre. The centre is size*(pos+1) minus half a square, so posX 3
			// with size 0.2 gives 0.7, where execute() draws it.
			float x1 = 0.001f;
			float x2 = Global.battleInfoDto.squareSizeX / 2.0f;
			float y1 = 0.001f;
			float y2 = Global.battleInfoDto.squareSizeY / 2.0f;
			float x3 = tX + Global.battleInfoDto.cameraX;
			float x4 = Global.battleInfoDto.squareSizeX * (mStageMapDto.posX + 1) - Global.battleInfoDto.squareSizeX / 2.0f;
			float y3 = tY + Global.battleInfoDto.cameraY;
			float y4 = Global.battleInfoDto.squareSizeY * (mStageMapDto.posY + 1) - Global.battleInfoDto.squareSizeY / 2.0f;

			if(PosUtil.rectCollision(x1, x2, y1, y2, x3, x4, y3, y4))
			{
				// タッチがONになったもののみ処理
				if(!touchFlg)
				{
					// 同じ場所をタッチされた場合はON/OFFを切り替える
					if(Global.battleInfoDto.dungeonMovePosDto.posX == mStageMapDto.posX && Global.battleInfoDto.dungeonMovePosDto.posY == mStageMapDto.posY)
					{
						// Tapping the selected cell again flips downFlg, so a second tap hides the
						// highlight and a third shows it.
						Global.battleInfoDto.dungeonMovePosDto.downFlg = Global.battleInfoDto.dungeonMovePosDto.downFlg == true ? false : true;
					}
					else
					{
						Global.battleInfoDto.dungeonMovePosDto.posX = mStageMapDto.posX;
						Global.battleInfoDto.dungeonMovePosDto.posY = mStageMapDto.posY;

						Global.battleInfoDto.dungeonMovePosDto.downFlg = true;
					}

					Global.dungeonPosTouchListener.callback("");

					// Each object on the tapped cell goes to the info listener, so an empty cell
					// gives no call; the method then returns, handling one cell at most.
					for(DungeonMapDto dungeonMapDto : Global.battleInfoDto.dungeonMapDtoList)
					{
						if(dungeonMapDto.tDungeonMapDto.posX == mStageMapDto.posX && dungeonMapDto.tDungeonMapDto.posY == mStageMapDto.posY)
						{
							Global.dispMapInfoListener.callback("", dungeonMapDto);
						}
					}
				}

				return;
			}
		}
	}
}
