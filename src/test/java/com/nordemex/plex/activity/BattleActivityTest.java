package com.nordemex.plex.activity;

import com.nordemex.plex.host.Host;
import com.nordemex.plex.util.Global;
import com.nordemex.plex.dto.UnitDto;
import com.nordemex.plex.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BattleActivityTest {

	static void touch(Host host, int cx, int cy) {
		android.view.View v = host.find("gl_battle");
		host.run("touch " + (cx + 0.5f) * Global.battleInfoDto.squareSizeX / 2 * v.getWidth() + " " + (v.getHeight() - (cy + 0.5f) * Global.battleInfoDto.squareSizeY / 3 * v.getHeight()));
	}

	@Test
	public void explore() throws Exception {
		Host host = new Host(false);
		PreferenceUtils.setBoolean(RuntimeEnvironment.getApplication(), "IS_OPENING", true);
		host.run("wait", "type edt_nickname Taro", "tap btn_register", "wait");
		while (host.dialog() != null) host.dialog().dismiss();
		host.run("tap rl_trial", "wait", "tap btn_close", "tap btn_start", "wait", "frames 2", "tap root", "tap btn_close", "show");
		android.view.View v = host.find("gl_battle");
		System.out.println("GL " + v.getWidth() + "x" + v.getHeight() + " sq " + Global.battleInfoDto.squareSizeX + "x" + Global.battleInfoDto.squareSizeY);
		host.run("tap btn_object_1");
		touch(host, 1, 15);
		host.run("show", "tap btn_place", "show", "frames 1", "show");
		for (UnitDto u : Global.battleInfoDto.unitList) System.out.println(u.name + " " + u.posX + "," + u.posY + " hp " + u.hp + " af " + u.actForce + " enemy " + u.enemyFlg + " ai " + (u.mDeployDto != null ? u.mDeployDto.aiAction : 0) + " range " + u.atkSizeFrom + "-" + u.atkSizeTo + " move " + u.move);
		for (int i = 0; i < 10 && (Global.battleInfoDto.activeUnitDto == null || Global.battleInfoDto.activeUnitDto.enemyFlg); i++) { host.run("frames 25"); }
		host.run("show");
		UnitDto a = Global.battleInfoDto.activeUnitDto;
		for (UnitDto u : Global.battleInfoDto.unitList) System.out.println(u.name + " " + u.posX + "," + u.posY + " hp " + u.hp + " af " + u.actForce + " enemy " + u.enemyFlg);
		UnitDto target = null; int tx = 0, ty = 0;
		for (com.nordemex.plex.dto.MovePosDto m : a.mMovePosDtoList) for (UnitDto e : Global.battleInfoDto.enemyUnitDtoList) { int d = Math.abs(e.posX - m.posX) + Math.abs(e.posY - m.posY); if (target == null && d >= a.atkSizeFrom && d <= a.atkSizeTo) { target = e; tx = m.posX; ty = m.posY; } }
		System.out.println("move to " + tx + "," + ty + " target " + (target == null ? null : target.name + target.posX + "," + target.posY));
		touch(host, tx, ty);
		touch(host, target.posX, target.posY);
		host.run("show", "tap ll_assist_off", "frames 1", "show", "frames 30", "show", "frames 60", "show", "frames 100", "show");
		for (UnitDto u : Global.battleInfoDto.unitList) System.out.println(u.name + " " + u.posX + "," + u.posY + " hp " + u.hp + " lv " + u.lv + " dead " + u.deadFlg);
		System.out.println(host.log);
	}
}
