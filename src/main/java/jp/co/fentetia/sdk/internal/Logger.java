/*
 * Each level has a String form and a StatusCode form. The StatusCode form writes the enum's name,
 * a colon and its message through the String form, so ERROR_UID logs as "ERROR_UID: UID is empty".
 */
package jp.co.fentetia.sdk.internal;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under Constants.logTag.
 */
class Logger {

    void debug(String message) {
        Log.d(Constants.logTag, message);
    }

    void debug(StatusCode statusCode) {
        debug(statusCode + ": " + statusCode.message);
    }

    void warn(String message) {
        Log.w(Constants.logTag, message);
    }

    void warn(StatusCode statusCode) {
        warn(statusCode + ": " + statusCode.message);
    }

    void error(String message) {
        Log.e(Constants.logTag, message);
    }

    void error(StatusCode statusCode) {
        error(statusCode + ": " + statusCode.message);
    }
}
