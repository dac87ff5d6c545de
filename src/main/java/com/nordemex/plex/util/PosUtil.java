package com.nordemex.plex.util;

/**
 * 座標ユーティリティ
 */
public class PosUtil {

	/**
	 * 矩形の当たり判定
	 * Two rectangles given by their half sizes and centres overlap when the centres are closer
	 * than the summed half sizes on both axes.
	 * @param halfWidth1 矩形1の幅/2
	 * @param halfWidth2 矩形2の幅/2
	 * @param halfHeight1 矩形1の高さ/2
	 * @param halfHeight2 矩形2の高さ/2
	 * @param x1 矩形1の中心X
	 * @param x2 矩形2の中心X
	 * @param y1 矩形1の中心Y
	 * @param y2 矩形2の中心Y
	 * @return 重なっていればtrue
	 */
	public static boolean rectCollision(float halfWidth1, float halfWidth2, float halfHeight1, float halfHeight2, float x1, float x2, float y1, float y2) {
		return Math.abs(x1 - x2) < halfWidth1 + halfWidth2 && Math.abs(y1 - y2) < halfHeight1 + halfHeight2;
	}
}
