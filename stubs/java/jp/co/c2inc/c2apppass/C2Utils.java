package jp.co.c2inc.c2apppass;

import android.content.Context;

/**
 * Stand-in for the C2 app-pass licence SDK (not usable here). The licence always refuses: init
 * grants nothing, so no app-pass entitlement is ever confirmed.
 */
public class C2Utils {

	/**
	 * 初期化 (ライセンスは常に拒否)
	 */
	public static void init(Context context, String appId, int notificationIconId) {
	}
}
