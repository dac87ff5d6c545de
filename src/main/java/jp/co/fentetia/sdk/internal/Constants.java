/*
 * Package-wide constants: preference keys, endpoint addresses built from two base addresses,
 * hashing and charset names, screen and density labels, browser package names, query parameter
 * names and time units. Some fields are given their values where they are declared and the rest in
 * the static block. Java runs both in textual order when the class first loads, so a field that is
 * derived from another must come after it.
 */
package jp.co.fentetia.sdk.internal;

class Constants {

    // PREF CONSTANTS
    static String sessionKeyName = "SESSION_KEY";
    static String isSendMopoKey = "IS_SEND_MOPO";
    static String mopoaKey = "MOPOA_KEY";
    static String browserKey = "BROWSER";

    // host URL constants
    static String trackingBaseUrl = "https://tracking.example";
    static String mopoBaseUrl = "https://affiliate.example/te";
    /**
     * Each endpoint is a path appended to the base address above it, so changing trackingBaseUrl
     * moves all three. actionUrl ends with "?", ready for query parameters to be appended.
     */
    static String logUrl = trackingBaseUrl + "/sb/app/log";
    static String initUrl = trackingBaseUrl + "/sb/app/init";
    static String noticeUrl = trackingBaseUrl + "/sb/app/notice";
    static String actionUrl = mopoBaseUrl + "/action?";

    // Log tag
    static String logTag = "UTracking";

    // hashing
    static String utf8Charset;
    /**
     * Assigned in the static block. The hashing helpers pass utf8Charset to String.getBytes and
     * the two algorithm names to MessageDigest.getInstance, so these must stay valid standard
     * names.
     */
    static String md5Algorithm;
    static String sha1Algorithm;

    // screen related
    static String screenSizeSmall;
    static String screenSizeLarge;
    static String screenSizeXLarge;
    static String screenSizeNormal;
    static String screenSizeLong;
    static String densityLow;
    static String densityMedium;
    static String densityHigh;

    // web browser
    static String chromePackage;
    static String samsungBrowserPackage;
    static String androidBrowserPackage;
    static String chromeMainActivity;

    // action query param
    static String monthParam;
    static String sessionIdParam;
    static String mopoaParam;
    static String serviceParam;
    static String resultParam;
    static String trueValue;
    static String zeroValue;
    static String openedParam;
    static String prefsName;
    static String lastLaunchedMonthKey;
    static String locationHeader;

    // SDK Version
    static String sdkVersion = "3.0.0";

    // Deeplink

    static String deepLinkHost = "deeplink.example";

    static {
        // Runs once at class load, after the initializers declared above it. Every field set here
        // is ready before any other class can read it.
        screenSizeSmall = "small";
        screenSizeNormal = "normal";
        screenSizeLong = "long";
        screenSizeLarge = "large";
        screenSizeXLarge = "xlarge";
        densityLow = "low";
        densityMedium = "medium";
        densityHigh = "high";

        chromePackage = "com.android.chrome";
        samsungBrowserPackage = "com.sec.android.app.sbrowser";
        androidBrowserPackage = "com.android.browser";
        chromeMainActivity = "com.google.android.apps.chrome.Main";

        monthParam = "month";
        sessionIdParam = "sessionid";
        mopoaParam = "mopoa";
        serviceParam = "service";
        resultParam = "result";
        openedParam = "opened";
        lastLaunchedMonthKey = "LAST_LAUNCHED_MONTH";

        locationHeader = "Location";

        prefsName = "MMP_SHARED_HELPER_V2";

        utf8Charset = "UTF-8";
        md5Algorithm = "MD5";
        sha1Algorithm = "SHA-1";

        zeroValue = "0";
        trueValue = "1";
    }

    /**
     * Has no initializer, so it keeps the int default of 0.
     */
    static int openBrowserValue;

    static int msPerSecond = 1000;

    /**
     * Depends on msPerSecond being initialized earlier in the text: 60 × 1000 gives 60000. If the
     * two declarations swapped places, this would read 0 and give 0.
     */
    static int msPerMinute = 60 * msPerSecond;
}
