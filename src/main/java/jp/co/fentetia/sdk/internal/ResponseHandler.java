package jp.co.fentetia.sdk.internal;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the tracking server's answer to a log send: result "0" means the events were taken and leave the queue;
 * anything else keeps them queued for the next send.
 */
class ResponseHandler {
    private Dispatcher dispatcher;
    private Logger logger = new Logger();

    ResponseHandler(Context context, Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    void handleResponse(List<LogEvent> events, JSONObject response) {
        if (Constants.zeroValue.equals(SdkUtils.optJsonString(response, Constants.resultParam))) {
            logger.debug("log sent : " + events.size() + " events");
            dispatcher.removeEvents(events);
        } else {
            logger.warn("log not taken, kept for the next send : " + events.size() + " events");
        }
    }
}
