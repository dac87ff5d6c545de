package com.nordemex.plex.activity;

/**
 * PLACEHOLDER: compiles only; its issue completes it.
 */
public class BattleActivity extends BaseActivity {

	public void changeMusicPlayer() {
	}
}
