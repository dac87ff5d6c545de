package billing;

import android.app.Activity;

/**
 * Stand-in for the store's in-app billing library (there is no store here). Every purchase is
 * answered unpaid, so nothing is bought; only a test's own call to setPaid makes it answer paid.
 */
public class Billing {

	/**
	 * 購入結果リスナー
	 */
	public interface PurchaseListener {
		/**
		 * 購入結果
		 */
		void onPurchase(String productId, boolean paid);
	}

	private static boolean paid = false;

	/**
	 * 支払い状態の設定 (テスト専用)
	 */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * 購入 (支払われたかをリスナーに返す)
	 */
	public static void purchase(Activity activity, String productId, PurchaseListener listener) {
		listener.onPurchase(productId, paid);
	}
}
