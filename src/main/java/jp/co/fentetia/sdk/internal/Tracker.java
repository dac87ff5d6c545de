/*
 * Drives the SDK's launch flow as a lazily created singleton. onCreate stores the configuration in
 * static fields, requires an Activity, and then takes one of two paths. When a notice is due, it
 * sends one first; from the result it records the month and, if the result asks for a browser,
 * reads the auth result from the launching intent, sets the tracking flag and opens the browser,
 * then runs trackAndLaunch(30). Otherwise it reads the auth result and runs trackAndLaunch(30) at
 * once. trackAndLaunch sends a pending log once per flag set, creates the dispatcher and queues a
 * launch event when device info is ready; onResume queues resume events only after that dispatcher
 * exists. Opening the browser builds a tracking URI from device info and ends the process once an
 * activity starts.
 */
package jp.co.fentetia.sdk.internal;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class Tracker {

    /**
     * Created by the first getInstance call.
     */
    private static Tracker instance;
    private Context appContext;
    private Dispatcher dispatcher;
    private LogSender logSender;
    private NoticeSender noticeSender;
    private Logger logger;

    /**
     * Static configuration written by checkParams and read by SdkUtils when it builds URLs.
     */
    public static String uid;
    public static String appToken;
    public static String programCode;
    public static boolean useSandbox;
    private ResponseHandler responseHandler;
    private Intent intent;
    /**
     * Set by openBrowser once a browser intent is found, and makes trackAndLaunch return early;
     * each getInstance call clears it again.
     */
    private boolean browserOpened;

    private Tracker() {
        getLogger();
    }

    /**
     * Every call resets browserOpened, and that includes the internal calls made through
     * SdkUtils.getLogger, so the flag stays set only until the next getInstance.
     */
    public static Tracker getInstance() {
        if (instance == null)
            instance = new Tracker();

        // リセットする
        instance.browserOpened = false;

        return instance;
    }

    // status: 10, 20 (resume) or 30 (start)
    private void reportStatus(int status) {
        // logSender must already exist; trackAndLaunch calls initLogSender just before calling
        // this.
        getLogger().debug("mopo : " + status);

        if (status == 10 || status == 20 || status == 30) {
            logSender.send();
        }

        getLogger().debug("mopo finishes");
    }

    /**
     * The log is sent only when both the tracking flag and a pending tracking are present. The
     * flag is cleared before sending, so one flag set leads to one send. Statuses 10 and 30 then
     * create the handlers and queue a launch event once device info is ready; any other status
     * queues nothing.
     */
    private void trackAndLaunch(final int status, Context context) {
        if (browserOpened) {
            getLogger().debug("return is calling browser");
            return;
        }

        // status check
        if (Preferences.getTrackingFlag(context) && Preferences.hasPendingTracking(context)) {
            // post track
            getLogger().debug("mopo tracking : " + Preferences.getMopoa(context) + " flag : " + Preferences.getTrackingFlag(context));
            Preferences.setTrackingFlag(context, false);
            initLogSender(context);
            reportStatus(status);
        } else {
            getLogger().debug("mopo not sent");
        }

        // get device info
        switch (status) {
            case 10:
                // init response handler
                initHandlers(context);
                // device info for now
                DeviceInfo.create(context, new DeviceInfo.ReadyCallback() {
                    @Override
                    public void onInfoReady(DeviceInfo deviceInfo) {
                        logDeviceInfo(status, deviceInfo);
                    }
                });
                break;
            case 30:
                // init response handler
                initHandlers(context);

                // device info for now
                DeviceInfo.create(context, new DeviceInfo.ReadyCallback() {
                    @Override
                    public void onInfoReady(DeviceInfo deviceInfo) {
                        logDeviceInfo(status, deviceInfo);
                    }
                });
                break;
            default:
                break;
        }
    }

    // status: 10, 20 (resume) or 30 (start)
    private void logDeviceInfo(int status, DeviceInfo deviceInfo) {
        getLogger().debug("log tracking : " + status + ", deviceInfo = " + deviceInfo);

        LogEvent event = null;
        switch (status) {
            case 10:
                // Add a log event to queue
                event = LogEvent.forLaunch(deviceInfo);
                dispatcher.addEvent(event);
                break;
            case 20:
                // Add a log event to queue
                event = LogEvent.forResume(deviceInfo);
                dispatcher.addEvent(event);
                break;
            case 30:
                // Add a log event to queue
                event = LogEvent.forLaunch(deviceInfo);
                dispatcher.addEvent(event);
                break;
            default:
                break;
        }

        getLogger().debug("log finishes");
    }

    /**
     * Relies on noticeSender having been created by initNoticeSender; the listener receives the
     * notice's result.
     */
    private void sendNotice(final int status, DeviceInfo deviceInfo, NoticeListener listener) {
        getLogger().debug("notice : " + status + ", deviceInfo = " + deviceInfo + ", listener = " + listener);

        // make notice
        Notice notice = null;
        switch (status) {
            case 10:
                notice = Notice.forLaunch(deviceInfo, listener);
                noticeSender.send(notice);
                break;
            case 20:
                notice = Notice.forResume(deviceInfo, listener);
                noticeSender.send(notice);
                break;
            case 30:
                notice = Notice.forLaunch(deviceInfo, listener);
                noticeSender.send(notice);
            default:
                break;
        }

        getLogger().debug("notice finishes");

    }

    /**
     * On success exitApplication ends the process, so the closing debug line runs only when no
     * activity handled the intent.
     */
    private void launchBrowser(Context context, Intent browserIntent) {
        getLogger().debug("launch browser : context = " + context + ", intent = " + browserIntent);
        boolean launched = false;
        try {
            context.startActivity(browserIntent);
            launched = true;
        } catch (ActivityNotFoundException e) {
        }
        if (launched) {
            // the SDK ends the app once the browser is opened
            exitApplication(context);
        }
        getLogger().debug("fails to launch browser");
    }

    /**
     * Accepts only VIEW intents whose host equals deepLinkHost, whose service parameter equals
     * trueValue, whose result equals zeroValue and whose session id is non-empty. Only then are
     * the session id and mopoa stored, in appContext rather than in the intent's sender; mopoa may
     * be null.
     */
    private void authFromIntent(Intent intent) {
        getLogger().debug("auth from web : intent = " + intent);
        if (intent == null) {
            getLogger().debug("auth intent is null");
            return;
        }
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            getLogger().debug("auth intent is not action view");
            return;
        }
        Uri intentData = intent.getData();
        getLogger().debug("auth intent uri : " + intentData);
        if(intentData != null && Constants.deepLinkHost.equals(intentData.getHost())) {
            try {
                String service = intentData.getQueryParameter(Constants.serviceParam);
                getLogger().debug("auth uri service : " + service);
                if(SdkUtils.isEmpty(service)){
                    getLogger().debug("auth uri service is not valid");
                    return;
                }

                if(!service.equals(Constants.trueValue)) {
                    getLogger().debug("auth uri service is not valid");
                    return;
                }

                String result = intentData.getQueryParameter(Constants.resultParam);
                String sessionId = intentData.getQueryParameter(Constants.sessionIdParam);
                String mopoa = intentData.getQueryParameter(Constants.mopoaParam);

                if(SdkUtils.isEmpty(result)) {
                    getLogger().debug("auth result is null");
                    return;
                }

                if(!result.equals(Constants.zeroValue)) {
                    getLogger().debug("auth is not success(0)");
                    return;
                }

                if(SdkUtils.isEmpty(sessionId)) {
                    getLogger().debug("auth session id is not valid");
                    return;
                }
                Preferences.setSessionId(appContext, sessionId);
                Preferences.setMopoa(appContext, mopoa);

            } catch (Exception ea) {
                getLogger().error(StatusCode.ERROR_AUTHENTICATE);
            }

            getLogger().debug("auth from web finishes");
            return;
        }

        getLogger().debug("auth intent uri is not valid");
    }

    /**
     * Can be called repeatedly: each object is created only once, and the response handler is
     * attached to the dispatcher again on every call.
     */
    private void initHandlers(Context context) {
        if (dispatcher == null) {
            dispatcher = new Dispatcher(context);
        }

        if (responseHandler == null) {
            responseHandler = new ResponseHandler(context, dispatcher);
        }

        dispatcher.setResponseHandler(responseHandler);
    }

    /**
     * All values are stored before any check, so they stay set even when false is returned.
     * Sandbox mode returns false before the other checks, and onResume also exits early on
     * useSandbox.
     */
    private boolean checkParams(Context theAppContext, Intent theIntent, String uid, String appToken, boolean use_sandbox, String program_code) {
        appContext = theAppContext;
        this.intent = theIntent;
        Tracker.uid = uid;
        Tracker.appToken = appToken;
        Tracker.useSandbox = use_sandbox;
        Tracker.programCode = program_code;

        if (useSandbox) {
            getLogger().debug(StatusCode.SANDBOX);
            return false;
        }

        if (SdkUtils.isEmpty(appToken)) {
            getLogger().error(StatusCode.ERROR_APP_TOKEN);
            return false;
        }
        if (SdkUtils.isEmpty(uid)) {
            getLogger().error(StatusCode.ERROR_UID);
            return false;
        }
        if (SdkUtils.isEmpty(program_code)) {
            getLogger().error(StatusCode.ERROR_PROGRAM_CODE);
            return false;
        }
        return true;
    }

    private void initNoticeSender(Context context) {
        if (noticeSender == null)
            noticeSender = new NoticeSender(context);
    }

    private void initLogSender(Context context) {
        if (logSender == null)
            logSender = new LogSender(context);
    }

    /**
     * Zero candidates gives null; exactly one gives that package; several give Chrome if it is
     * present, otherwise the pickBrowserPackage choice. Any exception, including a null package
     * name, gives null.
     */
    private Intent findBrowserIntent(Context context) {
        getLogger().debug("check browser : context = " + context);
        List<ResolveInfo> activities;
        PackageManager pm;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.initUrl));

        try {
            pm = context.getPackageManager();
            int resolveFlag = 0;
            // From API 23 on, MATCH_ALL turns off the platform's filtering of the result list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resolveFlag = PackageManager.MATCH_ALL;
            }
            activities = pm.queryIntentActivities(browserIntent, resolveFlag);
            if (activities.isEmpty()) {
                // no browser!
                getLogger().debug("no browser found!");
                return null;
            } else if (activities.size() == 1) {
                String browserPackageName = activities.get(0).activityInfo.packageName;
                getLogger().debug("found just one browser : browser package name = " + browserPackageName);
                // createLaunchIntent returns null when the package has no launch activity, and
                // openBrowser treats that as no browser.
                return SdkUtils.createLaunchIntent(context, browserPackageName);
            } else {
                // have many browser, try to open chrome
                if (SdkUtils.containsChrome(context, activities)) {
                    getLogger().debug("found chrome browser : package name = " + Constants.chromePackage);
                    return SdkUtils.createLaunchIntent(context, Constants.chromePackage);
                } else {
                    String lastPackageName = SdkUtils.pickBrowserPackage(activities);
                    if (SdkUtils.isEmpty(lastPackageName)) {
                        // not found chrome
                        getLogger().debug("found browser is empty!");
                        return null;
                    } else {
                        getLogger().debug("found a browser : lastPackageName = " + lastPackageName);
                        return SdkUtils.createLaunchIntent(context, lastPackageName);
                    }
                }
            }
        } catch (Exception ea) {
            getLogger().error("checkBrowser : exception error = " + ea.getMessage());
            return null;
        }
    }

    // finds a browser and opens it on the tracking url
    private void openBrowser(final Context context) {
        getLogger().debug("open browser : context = " + context);

        final Intent browserIntent = findBrowserIntent(context);
        // True when Preferences reports no earlier launch; this picks "startup" instead of "open"
        // in the tracking URI.
        final boolean startup = !hasLaunched(context);
        if (browserIntent == null) {
            getLogger().debug("open browser intent is null");
            return;
        }
        // set status
        browserOpened = true;

        // device info for now
        DeviceInfo.create(context, new DeviceInfo.ReadyCallback() {
            @Override
            public void onInfoReady(DeviceInfo deviceInfo) {
                Uri uri = SdkUtils.buildTrackingUri(startup, deviceInfo);
                browserIntent.setData(uri);
                launchBrowser(context, browserIntent);
            }
        });

        getLogger().debug("open browser finishes");
    }

    // reads the auth result from the launching activity's intent
    private void authFromWeb(Context context) {
        getLogger().debug("auth from web : context = " + context);
        if (isActivity(context)) {
            Intent intent = ((Activity)context).getIntent();
            authFromIntent(intent);
        } else {
            getLogger().debug("context may be null, or is not instanceof Activity.");
        }
    }

    private boolean hasLaunched(Context context) {
        return Preferences.hasLaunched(context);
    }

    /**
     * Logs ERROR_CONTEXT for null, so callers only need to return.
     */
    private boolean isContextNull(Context context) {
        if (context == null) {
            getLogger().error(StatusCode.ERROR_CONTEXT);
            return true;
        }
        return false;
    }

    /**
     * True only for a non-null Activity; each failure logs its own status code.
     */
    private boolean checkActivity(Context context) {
        if (isContextNull(context)) {
            return false;
        }
        if (!isActivity(context)) {
            getLogger().error(StatusCode.ERROR_NOT_ACTIVITY);
            return false;
        }

        return true;
    }

    private boolean isActivity(Context context) {
        return context != null && context instanceof Activity;
    }

    /**
     * Stops a Service, or finishes the activity and, from API 16 on, its affinity tasks, and then
     * kills the app's own process. System.exit runs only if killProcess returns, and the last
     * debug line normally never runs.
     */
    private void exitApplication(Context context) {
        getLogger().debug("exit application : context = " + context);
        if (context == null) {
            getLogger().error(StatusCode.ERROR_CONTEXT);
            return;
        }

        if (context instanceof Service) {
            ((Service) context).stopSelf();
        } else if (isActivity(context)) {
            Activity activity = (Activity) context;

            activity.finish();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.finishAffinity();
            }
        }

        Process.killProcess(Process.myPid());
        System.exit(10);

        getLogger().debug("fails on system exit");
    }

    /**
     * Checks the appContext stored by onCreate, not the argument, so onCreate must have succeeded
     * first. The dispatcher exists only after trackAndLaunch has run with status 10 or 30.
     */
    public void onResume(Context context) {
        getLogger().debug("on_resume : context = " + context);
        // check context and get params
        if (useSandbox) {
            getLogger().debug(StatusCode.SANDBOX);
            return;
        }
        if (!checkActivity(appContext)) {
            return;
        }

        if (dispatcher == null) {
            getLogger().debug("package handler is null");
            return;
        }

        DeviceInfo.create(appContext, new DeviceInfo.ReadyCallback() {
            @Override
            public void onInfoReady(DeviceInfo deviceInfo) {
                logDeviceInfo(20, deviceInfo);
            }
        });

        getLogger().debug("on_resume finishes");
    }

    /**
     * A null intent is passed to checkParams; the auth intent is read from the activity later, in
     * authFromWeb.
     */
    public void onCreate(Context theAppContext, String uid, String appToken, boolean use_sandbox, String program_code) {
        getLogger().debug("on_create : context = " + theAppContext + ", uid = " + uid + ", token = " + appToken + ", use_sandbox = " + use_sandbox + ", program_code = " + program_code);
        // check context and get params
        if (!checkParams(theAppContext, null, uid, appToken, use_sandbox, program_code)) {
            return;
        }
        if (!checkActivity(appContext)) {
            return;
        }

        getLogger().debug("last launched date : " + Preferences.getLastLaunchedMonth(appContext));

        // On this path trackAndLaunch runs inside the notice listener, so it waits for the notice
        // result instead of running during onCreate.
        if (Preferences.isNoticeDue(appContext)) {
            getLogger().debug("notice tracking");

            initNoticeSender(appContext);
            DeviceInfo.create(appContext, new DeviceInfo.ReadyCallback() {
                @Override
                public void onInfoReady(DeviceInfo deviceInfo) {
                    sendNotice(10, deviceInfo, new NoticeListener() {
                        @Override
                        public void onResult(int result, int opened, String now) {
                            getLogger().debug("notice : result = " + result + ", opened = " + opened + ", month = " + now);
                            // Stores the month string reported by the notice result, whatever
                            // opened is.
                            Preferences.setLastLaunchedMonth(appContext, now);

                            if (opened == Constants.openBrowserValue) {
                                // open
                                // ブラウザ起動
                                Tracker.this.authFromWeb(appContext);
                                // The flag is set before the browser opens, so a later
                                // trackAndLaunch finds it and sends the pending log.
                                Preferences.setTrackingFlag(appContext, true);
                                getLogger().debug("init tracking");
                                openBrowser(appContext);
                            }
                            trackAndLaunch(30, appContext);
                        }
                    });
                }
            });

        } else {
            getLogger().debug("notice not sent");
            // post launch
            authFromWeb(appContext);
            trackAndLaunch(30, appContext);
        }
        getLogger().debug("on_create finishes");
    }

    /**
     * Created on first use; the constructor calls this so that the logger exists from the start.
     */
    Logger getLogger() {
        if(logger == null) {
            logger =  new Logger();
        }
        return logger;
    }
}
