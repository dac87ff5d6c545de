package jp.co.fentetia.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored state (SharedPreferences file Constants.prefsName) and the server address setting.
 */
class Preferences {

    /**
     * System property that points the SDK's servers at another address, e.g. "http://127.0.0.1:8080".
     * Unset, the URLs stay as written.
     */
    static final String serverProperty = "utracking.server";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the scheme and host of a server URL with the address of the utracking.server property, if set.
     */
    static String serverUrl(String url) {
        String server = System.getProperty(serverProperty);
        if (SdkUtils.isEmpty(server)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * True while a conversion ("mopo") send is waiting for the browser's return.
     */
    static boolean getTrackingFlag(Context context) {
        return prefs(context).getBoolean(Constants.isSendMopoKey, false);
    }

    static void setTrackingFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean(Constants.isSendMopoKey, flag).apply();
    }

    /**
     * True when the deep link has brought a mopoa to send.
     */
    static boolean hasPendingTracking(Context context) {
        return !SdkUtils.isEmpty(getMopoa(context));
    }

    static String getMopoa(Context context) {
        return prefs(context).getString(Constants.mopoaKey, null);
    }

    static void setMopoa(Context context, String mopoa) {
        prefs(context).edit().putString(Constants.mopoaKey, mopoa).apply();
    }

    static String getSessionId(Context context) {
        return prefs(context).getString(Constants.sessionKeyName, null);
    }

    static void setSessionId(Context context, String sessionId) {
        prefs(context).edit().putString(Constants.sessionKeyName, sessionId).apply();
    }

    /**
     * True once the browser has brought back a session, so later browser visits are "open" rather than "startup".
     */
    static boolean hasLaunched(Context context) {
        return !SdkUtils.isEmpty(getSessionId(context));
    }

    static String getLastLaunchedMonth(Context context) {
        return prefs(context).getString(Constants.lastLaunchedMonthKey, null);
    }

    static void setLastLaunchedMonth(Context context, String month) {
        prefs(context).edit().putString(Constants.lastLaunchedMonthKey, month).apply();
    }

    /**
     * The notice is asked for once a month: when no notice has answered in the current month (yyyyMM).
     */
    static boolean isNoticeDue(Context context) {
        return !SdkUtils.currentYearMonth().equals(getLastLaunchedMonth(context));
    }
}
