package net.talveren.reward.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Base of the SDK's ad views: a LinearLayout holding the ad's WebView. The subclass builds its views in makeLayout,
 * which it calls itself once its own fields are set.
 */
public abstract class BaseLayout extends LinearLayout {
  protected WebView promotionWebView;

  public BaseLayout(Context context) {
    super(context);
  }

  public BaseLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Builds the views, promotionWebView among them.
   */
  protected abstract void makeLayout(Context context);
}
