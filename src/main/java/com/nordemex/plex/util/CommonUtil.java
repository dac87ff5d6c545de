/*
 * Shared helpers: random draws from one shared Random, comma-grouped integers, and TextView
 * lookups that apply one of the fonts held in Global before returning the view or setting its
 * text.
 */
package com.nordemex.plex.util;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import java.util.Random;

/**
 * 共通処理
 */
public class CommonUtil {

	/** 乱数 */
	public static Random random = new Random();

	/**
	 * min以上max以下の乱数
	 */
	public static int randomRange(int min, int max) {
		// nextInt needs a positive bound, so max must be at least min; for min 3 and max 5 it
		// draws 0 to 2, giving 3 to 5.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * range中num回の確率で当たり（100, 40なら40%）
	 */
	public static boolean isRandomNum(int range, int num) {
		// For range 100 and num 40, the draw 0 to 99 is below 40 in 40 of 100 cases; num 0 never
		// hits.
		return random.nextInt(range) < num;
	}

	/**
	 * 3桁区切りの数字（1234なら"1,234"）
	 */
	public static String getNumberFormatComma(int value) {
		// Locale.US fixes the comma as the group separator whatever the device locale.
		return String.format(Locale.US, "%,d", value);
	}

	/**
	 * TextViewを取得してフォント（細）を設定
	 */
	public static TextView getFontHosoTextView(View root, int id) {
		return getFontTextView(root, id, Global.fontHoso);
	}

	/**
	 * TextViewを取得してフォント（数字）を設定
	 */
	public static TextView getFontSegTextView(View root, int id) {
		return getFontTextView(root, id, Global.fontSeg);
	}

	/**
	 * TextViewを取得してフォント（ドット）を設定
	 */
	public static TextView getFontDotTextView(View root, int id) {
		return getFontTextView(root, id, Global.fontDot);
	}

	/**
	 * フォント（細）を設定して文字を表示
	 */
	public static void setFontHosoText(View root, int id, String text) {
		getFontHosoTextView(root, id).setText(text);
	}

	/**
	 * フォント（数字）を設定して文字を表示
	 */
	public static void setFontSegText(View root, int id, String text) {
		getFontSegTextView(root, id).setText(text);
	}

	/** TextView取得とフォント設定 */
	private static TextView getFontTextView(View root, int id, android.graphics.Typeface typeface) {
		// The cast assumes the id names a TextView inside root.
		TextView textView = (TextView) root.findViewById(id);
		textView.setTypeface(typeface);
		return textView;
	}
}
