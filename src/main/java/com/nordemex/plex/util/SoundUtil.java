/*
 * Plays an effect number's loaded sound through Global.soundPool, with button and battle sounds
 * sharing one gate on the user's sound flag.
 */
package com.nordemex.plex.util;

/**
 * 効果音（サウンド設定がONの時だけ鳴らす）
 */
public class SoundUtil {

	/** ボタン音の番号 */
	public static final int SE_BUTTON = 0;

	/**
	 * ボタン音
	 */
	public static void button() {
		play(SE_BUTTON);
	}

	/**
	 * バトル効果音
	 */
	public static void battleSe(int no) {
		play(no);
	}

	/** 再生 */
	private static void play(int no) {
		// Any null global, or a soundFlg other than 1, means silence rather than an error.
		if (Global.tUserDto == null || Global.tUserDto.soundFlg != 1 || Global.soundPool == null || Global.soundMap == null) {
			return;
		}
		Integer soundId = Global.soundMap.get(no);
		if (soundId != null) {
			Global.soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
}
