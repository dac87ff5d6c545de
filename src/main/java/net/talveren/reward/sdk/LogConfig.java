package net.talveren.reward.sdk;

import android.util.Log;

/**
 * The SDK's debug switch and the orientation the ad view was laid out in.
 */
class LogConfig {
  static String tag = "GreeReward";
  private static int orientation;

  /**
   * On when the log level of tag "GreeReward" is DEBUG (setprop log.tag.GreeReward DEBUG): requests and responses
   * are then logged.
   */
  static boolean isDebug() {
    return Log.isLoggable(tag, Log.DEBUG);
  }

  /**
   * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
   */
  static void setOrientation(int orientation) {
    LogConfig.orientation = orientation;
  }
}
