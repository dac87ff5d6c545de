/*
 * Keeps one tracking configuration and passes the host app's onCreate and onResume calls on to the
 * shared Tracker. setConfig must run first, because until it has stored a configuration both
 * forwarding methods return without doing anything.
 */
package jp.co.fentetia.sdk;

import android.content.Context;

import jp.co.fentetia.sdk.internal.Tracker;

public class UTracking {
    /**
     * Null until the first setConfig call, and never cleared after that.
     */
    private static UTrackingConfig config;

    public static void onCreate(Context context) {
        if (config == null) return;

        Tracker.getInstance().onCreate(context, config.UID, config.APP_TOKEN, config.USE_SANDBOX, config.PROGRAM_CODE);
    }

    public static void onResume(Context context) {
        if (config == null) return;

        Tracker.getInstance().onResume(context);
    }

    public static void setConfig(UTrackingConfig config) {
        // Only the first call takes effect. Its four values are copied into a new object, so later
        // changes to the caller's object, or later calls, change nothing. A null argument on that
        // first call throws a NullPointerException.
        if (UTracking.config == null) {
            UTracking.config = new UTrackingConfig();

            UTracking.config.USE_SANDBOX = config.USE_SANDBOX;
            UTracking.config.UID = config.UID;
            UTracking.config.APP_TOKEN = config.APP_TOKEN;
            UTracking.config.PROGRAM_CODE = config.PROGRAM_CODE;
        }
    }
}
