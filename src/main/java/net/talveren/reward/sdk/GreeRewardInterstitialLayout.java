/*
 * Builds a full-screen interstitial: a dimmed backdrop holding a centred, fixed-size WebView box
 * and a close button at its right edge. The orientation must be known before makeLayout runs
 * because it picks the box size; when unset it is read from the device and recorded in LogConfig.
 * loadAd then puts the ad HTML into the WebView and wires closing, where both the button and the
 * page's close route call the listener's will-close callback and finish the hosting Activity.
 */
package net.talveren.reward.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class GreeRewardInterstitialLayout extends BaseLayout {
  Context mContext;
  private RelativeLayout webViewContainer;

  /**
   * 0 equals Configuration.ORIENTATION_UNDEFINED, so a layout built from XML attributes derives
   * its orientation from the device.
   */
  private int requestedOrientation = 0;

  private int type;

  GreeAdsRewardListener rlistener;

  public GreeRewardInterstitialLayout(Context context, AttributeSet attr) {
    super(context, attr);
    this.mContext = context;
    makeLayout(context);
  }

  public GreeRewardInterstitialLayout(Context context, int orientation) {
    super(context);
    this.mContext = context;
    // Must come before makeLayout, which reads the orientation to size the box.
    setReqeustedOrientation(orientation);
    makeLayout(context);
  }

  public int getType() {
    return this.type;
  }

  /**
   * Requires setListener first, since this calls the listener directly, and a context that is an
   * Activity, since closing casts it. The HTML is loaded with GreeRewardUtil.getDomain() as base
   * URL, so relative links in the ad resolve against it.
   */
  public void loadAd(String data, String redirectUrl) {
    this.promotionWebView.getSettings().setBuiltInZoomControls(true);
    this.promotionWebView.getSettings().setJavaScriptEnabled(true);
    this.promotionWebView.loadDataWithBaseURL(GreeRewardUtil.getDomain(), data, "text/html",
        "utf-8", null);
    this.promotionWebView.setVerticalScrollBarEnabled(false);
    this.promotionWebView.setHorizontalScrollBarEnabled(false);
    this.promotionWebView.getSettings().setBuiltInZoomControls(false);
    this.promotionWebView.setWebViewClient(new ClosingWebViewClient(mContext) {
      @Override
      public void onClose() {
        super.onClose();
        // The listener hears of the close before the Activity finishes and the WebView stops
        // loading.
        GreeRewardInterstitialLayout.this.rlistener.onGreeAdsRewardInterstitialViewWillClose();
        ((Activity) GreeRewardInterstitialLayout.this.mContext).finish();
        GreeRewardInterstitialLayout.this.promotionWebView.stopLoading();
      }
    });
    rlistener.onGreeAdsRewardInterstitialViewDidAppear();
  }

  @Override
  protected void makeLayout(Context context) {
    setOrientation(LinearLayout.VERTICAL);
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float density = metrics.density;

    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    setLayoutParams(layoutParams);

    int width, height;

    if (requestedOrientation == Configuration.ORIENTATION_UNDEFINED) {
      requestedOrientation = GreeRewardUtil.getOrientation(context);
      LogConfig.setOrientation(requestedOrientation);
    }

    // Landscape gets a 480x300 dp box. Anything else gets the 300x420 dp portrait box.
    switch (requestedOrientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        width = 480;
        height = 300;
        break;
      case Configuration.ORIENTATION_PORTRAIT:
      default:
        width = 300;
        height = 420;
        break;
    }

    // Sizes are dp scaled by density and truncated: at density 1.5, landscape gives 720x450 px and
    // portrait 450x630 px.
    layoutParams =
        new LinearLayout.LayoutParams((int) (width * density), (int) (height * density));
    promotionWebView = new WebView(context);
    promotionWebView.setBackgroundColor(Color.TRANSPARENT);

    // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 40*1.5+0.5 = 60.5
    // gives 60 px.
    int buttonSize = (int) (40 * density + 0.5f);
    int buttonMargin = (int) (0 * density);
    int buttonPad = (int) (0 * density);
    RelativeLayout.LayoutParams buttonParam =
        new RelativeLayout.LayoutParams(buttonSize, buttonSize);
    // With zero margins and no vertical rule, the button sits at the top right corner of the
    // backdrop rather than on the centred box.
    buttonParam.setMargins(0, buttonMargin, buttonMargin, 0);
    // The button sits at the parent's right edge.
    buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

    ImageButton closeButton = new ImageButton(context);
    // Closes the same way as the page's close route, except that the WebView is not told to stop
    // loading.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rlistener.onGreeAdsRewardInterstitialViewWillClose();
        ((Activity) mContext).finish();
      }
    });
    closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    closeButton.setPadding(buttonPad, buttonPad, buttonPad, buttonPad);
    String closeImageBase64 =
        "iVBORw0KGgoAAAANSUhEUgAAAFAAAABQCAYAAACOEfKtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA2hpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDo1NTlBMzNGMzEzMjA2ODExODIyQUI2M0U2MkRGNEU3MSIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDpBOTMyRUM3MTc4RjkxMUUyQUM4NDg2NzZGODkzMTQ1MCIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDpBOTMyRUM3MDc4RjkxMUUyQUM4NDg2NzZGODkzMTQ1MCIgeG1wOkNyZWF0b3JUb29sPSJBZG9iZSBQaG90b3Nob3AgQ1M2IChNYWNpbnRvc2gpIj4gPHhtcE1NOkRlcml2ZWRGcm9tIHN0UmVmOmluc3RhbmNlSUQ9InhtcC5paWQ6NTU5QTMzRjMxMzIwNjgxMTgyMkFCNjNFNjJERjRFNzEiIHN0UmVmOmRvY3VtZW50SUQ9InhtcC5kaWQ6NTM5QTMzRjMxMzIwNjgxMTgyMkFCNjNFNjJERjRFNzEiLz4gPC9yZGY6RGVzY3JpcHRpb24+IDwvcmRmOlJERj4gPC94OnhtcG1ldGE+IDw/eHBhY2tldCBlbmQ9InIiPz4ISZ0ZAAACHklEQVR42uzcwU7CQBCA4W2D8QWM4FW9euZCMOEmz0PwGZB30SM3EhMucvWsV8HwABolOCvrhRjpTmu73fyTTNqksJP9AnQ72ZBsNhtD6COFAEAAAQSQABBAAAEkAAQQQAAJAAEEEEACQAABBJAAEEAAo45GGUWSJDEvi2VbTkeSHckPyYnk4KTVfM4ztox7KoexZF/yQHImOZRx52VsGkjKKLJYvlq8e8nDnUsryZ5M9lGJdyGHqeTRzqV3yW6reTyP5Ss8+gXPuIlPHURReMbVuonpN7DzxzVvxD14WWrWDvBzz/XMiBnxstSsFeAkw2v2InrgZa1ZG8CBu2GoET3xVq5mHIByl32yd1stogKv52rGsYyx60AthDv3xfteFkWzDvwBVCIaDV5ZgKU/yrkJ+nydVXhRPwt7IgaLV2kzoSDESvEq78bkRKwcr3LAHIhB4AUBWPeoHNBzWaNuQEQJqMQLCjGtKV4wiGmN8YJATAPHW5mcXZyoAJXNhF7IiGnIeHadp3h2LhUxLQnv3ChbUsoGhEU8i+kTOM7bVVEgjmMCvCri8cwTsR8TYCMvngKxERPgrMjGQEbEWUyA12a73aKwrsoeRFtrGA2gTPZBDpdmuz9mLfkmeSfZztOScu+1+25u3ZhrV6NrNxeVMbeEvz2pcTcGQAJAAAEEEEACQAABBJAAEEAAASQABBBAAAkAAQQQQALAf48vAQYAyZ8CdSQNVDYAAAAASUVORK5CYII=";
    // GreeRewardUtil.getImageViewFromBase64 turns the embedded string into a view, and only that
    // view's drawable is kept.
    ImageView closeImage = GreeRewardUtil.getImageViewFromBase64(context, closeImageBase64);

    StateListDrawable drawable = new StateListDrawable();
    Drawable buttonImage = closeImage.getDrawable();
    // An empty state set matches every state, so the button shows the same image when pressed or
    // focused.
    drawable.addState(new int[] {}, buttonImage);
    closeButton.setBackgroundDrawable(drawable);
    webViewContainer = new RelativeLayout(context);
    webViewContainer.setBackgroundColor(Color.TRANSPARENT);
    webViewContainer.addView(promotionWebView, layoutParams);

    RelativeLayout.LayoutParams layoutParams2 =
        new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
    layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

    RelativeLayout backdrop = new RelativeLayout(context);
    backdrop.addView(webViewContainer, layoutParams2);
    backdrop.addView(closeButton, buttonParam);

    // The dimmed backdrop fills this layout.
    layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    // Alpha 217 of 255 makes the black about 85% opaque, so the screen behind stays faintly
    // visible.
    backdrop.setBackgroundColor(Color.argb(217, 0, 0, 0));
    addView(backdrop, layoutParams2);
  }

  public void setListener(GreeAdsRewardListener listener) {
    this.rlistener = listener;
  }

  public void setReqeustedOrientation(int requestedOrientation) {
    this.requestedOrientation = requestedOrientation;
  }

  public void setType(int type) {
    this.type = type;
  }
}
