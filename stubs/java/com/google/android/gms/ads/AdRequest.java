package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: an empty request.
 */
public class AdRequest {

	/**
	 * ビルダー
	 */
	public static class Builder {

		/**
		 * リクエスト作成
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
