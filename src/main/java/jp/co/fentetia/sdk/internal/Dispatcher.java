package jp.co.fentetia.sdk.internal;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues log events and POSTs them as one JSON array to the tracking server, one send at a time off the main
 * thread. The queue is kept in a private file, so events not yet taken by the server are sent again with the next
 * event, also after a restart.
 */
class Dispatcher {
    private static final String queueFile = "UTrackingQueue";

    private Context context;
    private ResponseHandler responseHandler;
    private ArrayList<LogEvent> queue;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Logger logger = new Logger();

    @SuppressWarnings("unchecked")
    Dispatcher(Context context) {
        this.context = context;
        queue = SdkUtils.readObject(context, queueFile, "queue", ArrayList.class);
        if (queue == null) {
            queue = new ArrayList<LogEvent>();
        }
    }

    void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Queues the event and sends the queue.
     */
    synchronized void addEvent(LogEvent event) {
        queue.add(event);
        SdkUtils.writeObject(queue, context, queueFile, "queue");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendQueue();
            }
        });
    }

    /**
     * Drops events the server has taken.
     */
    synchronized void removeEvents(List<LogEvent> events) {
        queue.removeAll(events);
        SdkUtils.writeObject(queue, context, queueFile, "queue");
    }

    private void sendQueue() {
        List<LogEvent> events;
        synchronized (this) {
            if (queue.isEmpty()) {
                return;
            }
            events = new ArrayList<LogEvent>(queue);
        }
        JSONObject response = null;
        try {
            String json = SdkUtils.buildEventsJson(context, events);
            response = SdkUtils.readResponse(SdkUtils.openPostConnection(Preferences.serverUrl(Constants.logUrl), json));
        } catch (Exception e) {
            logger.error("log request failed: " + e);
        }
        responseHandler.handleResponse(events, response);
    }
}
