package com.nordemex.plex.view.battle;

import com.nordemex.plex.dto.UnitDto;

import javax.microedition.khronos.opengles.GL10;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class MapPart {
	public static void setMapSize(int i) {}
	public static void setMapInfo(GL10 gl) {}
	public static void execute(GL10 gl) {}
	public static boolean isAnnihilation() { return false; }
	public static boolean isClear() { return false; }
	public static void turnEnd() {}
	public static void turnEndRun() {}
	public static void setActiveTurn(UnitDto u) {}
	public static void clearMove(boolean b) {}
	public static void startBattlePart(UnitDto a, UnitDto t, boolean b) {}
}
