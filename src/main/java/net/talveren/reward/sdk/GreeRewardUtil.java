package net.talveren.reward.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

/**
 * Helpers of the reward SDK: the ad server's address, the screen orientation, embedded images and logging.
 */
class GreeRewardUtil {
  /**
   * System property that points the ad server at another address, e.g. "https://127.0.0.1:8443". Unset, the
   * address is the one written here.
   */
  static final String serverProperty = "greereward.server";
  private static String domain = "https://reward.example";

  /**
   * The ad server's base URL; the ad HTML's relative links resolve against it.
   */
  static String getDomain() {
    String server = System.getProperty(serverProperty);
    return server == null || server.isEmpty() ? domain : server;
  }

  /**
   * ORIENTATION_LANDSCAPE when the context's screen is landscape, else ORIENTATION_PORTRAIT.
   */
  static int getOrientation(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
        ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * An ImageView showing the image held as Base64 text.
   */
  static ImageView getImageViewFromBase64(Context context, String base64) {
    byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
    ImageView imageView = new ImageView(context);
    imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    return imageView;
  }

  static void info(String tag, String message) {
    Log.i(tag, message);
  }

  static void error(String tag, String message) {
    Log.e(tag, message);
  }
}
