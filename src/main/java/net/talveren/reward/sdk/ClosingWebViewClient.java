package net.talveren.reward.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the ad page: the page's close link (the ad domain's "/close") calls onClose; any other link is
 * opened in the browser.
 */
class ClosingWebViewClient extends WebViewClient {
  static final String closePath = "/close";
  private static String tag = "ClosingWebViewClient";
  private Context context;

  ClosingWebViewClient(Context context) {
    this.context = context;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith(GreeRewardUtil.getDomain() + closePath)) {
      onClose();
    } else {
      GreeRewardUtil.info(tag, "open in browser. url:" + url);
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    return true;
  }

  /**
   * Called when the ad page asks to close.
   */
  public void onClose() {
    GreeRewardUtil.info(tag, "close");
  }
}
