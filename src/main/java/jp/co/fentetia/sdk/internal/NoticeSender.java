package jp.co.fentetia.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Asks the notice server, off the main thread, and hands its answer to the notice's listener on the main thread.
 * A failed request is logged and answers nothing, so the notice is asked again on the next start.
 */
class NoticeSender {
    private Logger logger = new Logger();

    NoticeSender(Context context) {
    }

    void send(final Notice notice) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = Preferences.serverUrl(SdkUtils.buildNoticeUri(notice.isStartUp, notice.adid));
                    JSONObject json = SdkUtils.readResponse(SdkUtils.openGetConnection(url));
                    final int result = SdkUtils.toInt(SdkUtils.optJsonString(json, Constants.resultParam));
                    final int opened = SdkUtils.toInt(SdkUtils.optJsonString(json, Constants.openedParam));
                    final String month = SdkUtils.optJsonString(json, Constants.monthParam);
                    if (SdkUtils.isEmpty(month)) {
                        // no answer, or not a notice answer
                        logger.error(StatusCode.ERROR_RESPONSE_CODE);
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notice.listener.onResult(result, opened, month);
                        }
                    });
                } catch (Exception e) {
                    logger.error("notice request failed: " + e);
                }
            }
        }.start();
    }
}
