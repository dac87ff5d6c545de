package jp.co.fentetia.sdk.internal;

import android.content.Context;

/**
 * Sends the conversion ("mopo") beacon, program code and mopoa, to the affiliate server off the main thread.
 */
class LogSender {
    private Context context;
    private Logger logger = new Logger();

    LogSender(Context context) {
        this.context = context;
    }

    void send() {
        final String url = Preferences.serverUrl(SdkUtils.buildActionUrl(context));
        new Thread() {
            @Override
            public void run() {
                try {
                    SdkUtils.readResponse(SdkUtils.openGetConnection(url));
                } catch (Exception e) {
                    logger.error("mopo request failed: " + e);
                }
            }
        }.start();
    }
}
