/*
 * Decodes a drawable resource and returns a mirrored copy, flipped left to right.
 */
package com.nordemex.plex.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 画像処理
 */
public class ImageUtil {

	/**
	 * 左右反転した画像
	 */
	public static Bitmap getImageReverse(Resources resources, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		Matrix matrix = new Matrix();
		// A horizontal scale of -1 mirrors the image; createBitmap applies the matrix to the whole
		// source, with filtering off (false).
		matrix.preScale(-1.0f, 1.0f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}
}
