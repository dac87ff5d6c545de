/*
 * Static helpers for the tracker: number and date conversion, saving objects to app-private files
 * and reading them back, building JSON for log events, picking a browser package, and setting up
 * HTTP(S) connections and reading their responses. openGetConnection and openPostConnection both
 * go through createConnection, which reuses the static httpConnection or httpsConnection when one
 * is set and otherwise opens a new connection, then applies the shared header, timeouts and
 * no-redirect setting. readResponse takes a connection and always disconnects it, returning parsed
 * JSON, a location-only object for a 302, or null. buildTrackingUri and buildNoticeUri pack
 * Tracker's static uid and appToken with device identifiers into a single Base64 "data" query
 * parameter.
 */
package jp.co.fentetia.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SdkUtils {

    /**
     * Created lazily by formatDate and then shared by every later call; SimpleDateFormat keeps
     * mutable parse and format state inside the instance.
     */
    private static SimpleDateFormat dateFormat;

    /************** static methods **************/

    public static String getStatusName(int status) {
        // Any status other than 0 or 1 matches no case and yields the empty string.
        String activityKind = "";
        switch (status) {
            case 0:
                activityKind = "start";
                break;
            case 1:
                activityKind = "active";
                break;
        }
        return activityKind;
    }

    static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Formats epoch milliseconds with millisecond precision and a numeric zone offset in the
     * default time zone; for example, 0 in a UTC zone gives "1970-01-01T00:00:00.000+0000".
     */
    static String formatDate(long atime) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        }
        return dateFormat.format(atime);
    }

    /**
     * Returns null when the file cannot be opened, the stream header cannot be read, or the stored
     * object cannot be read or cast to type.
     */
    static <T> T readObject(Context context, String fileName, String objectName, Class<T> type) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream;
        ObjectInputStream objectInputStream;
        Object object = null;

        try {
            inputStream = context.openFileInput(fileName);
            bufferedInputStream = new BufferedInputStream(inputStream);
            objectInputStream = new ObjectInputStream(bufferedInputStream);
            // Reassigned so that the single close below closes the outermost stream, which also
            // closes the buffered and file streams under it. If the ObjectInputStream constructor
            // throws, the variable still holds the file stream, and that is what gets closed.
            inputStream = objectInputStream;

            try {
                object = type.cast(objectInputStream.readObject());
            } catch (Exception e) {
                getLogger().error(StatusCode.ERROR_FILE_READ);
            }
        } catch (Exception e) {
        }

        // Errors from openFileInput and from the stream constructors are swallowed without
        // logging, so a missing file just leads to null here.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                getLogger().error(StatusCode.ERROR_FILE_CLOSE);
            }
        }

        // Casting null returns null, so a failed read gives null instead of throwing.
        return type.cast(object);
    }

    /**
     * Appends the query as "cx=<programCode>&mopoa=<mopoa>" directly after Constants.actionUrl,
     * without URL encoding, so any "?" separator has to come from that constant.
     */
    static String buildActionUrl(Context context) {
        StringBuilder builder = new StringBuilder();

        String mopoa = Preferences.getMopoa(context);
        builder.append("cx=").append(Tracker.programCode)
                .append("&mopoa=").append(mopoa);
        return Constants.actionUrl + builder;
    }

    /**
     * The session id is read from Preferences once per event and put into the map that
     * getParameters returns, under the key "sessionid", before that map is converted to a JSON
     * object.
     */
    static String buildEventsJson(Context context, List<LogEvent> logEvents) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (LogEvent logEvent : logEvents) {
            Map<String, String> paramMap = logEvent.getParameters();
            String sessionId = Preferences.getSessionId(context);
            paramMap.put("sessionid", sessionId);
            jsonArray.put(toJsonObject(paramMap));
        }
        return jsonArray.toString();
    }

    // takes one package name
    static String pickBrowserPackage(List<ResolveInfo> activities) {
        // Selection rule: the first Samsung or stock Android browser wins at once; otherwise the
        // last non-Chrome package in list order; otherwise the first entry. For example, [chrome,
        // firefox, samsung, opera] gives samsung, and [chrome, firefox, opera] gives opera.
        String lastPackageName = null;
        for (ResolveInfo info : activities) {
            if (info == null || info.activityInfo == null || info.activityInfo.packageName == null) {
                continue;
            }
            String packageName = info.activityInfo.packageName;

            // choose Samsung
            if (packageName.equals(Constants.samsungBrowserPackage) || packageName.equals(Constants.androidBrowserPackage)) {
                lastPackageName = packageName;
                break;
            } else if (!packageName.equals(Constants.chromePackage)) {
                // not chrome
                lastPackageName = packageName;
                // can't break because Samsung may be in next
            }
        }

        // Reached when every usable entry is Chrome or every entry was skipped as incomplete; the
        // fallback reads entry 0 of activities.
        if (lastPackageName == null) {
            // all browsers are chrome then
            lastPackageName = activities.get(0).activityInfo.packageName;
        }

        return lastPackageName;
    }

    /**
     * Returns "" for a null object, for a missing key, and for a value that getString rejects with
     * a JSONException.
     */
    public static String optJsonString(JSONObject object, String name) {
        if (object == null) {
            return "";
        }
        try {
            if (object.has(name)) {
                return object.getString(name);
            } else {
                return "";
            }
        } catch (JSONException e) {
            getLogger().error(StatusCode.ERROR_FILE_OPEN);
            return "";
        }
    }

    /************** static network methods **************/

    protected static HttpURLConnection openGetConnection(String url) throws IOException {
        HttpURLConnection connection = createConnection(url);
        connection.setRequestMethod("GET");
        return connection;
    }

    /**
     * While the static httpConnection is set, every http call gets that same object back instead
     * of a new connection.
     */
    protected static HttpURLConnection openConnection(URL url) throws IOException {
        if(httpConnection == null) {
            return (HttpURLConnection) url.openConnection();
        }
        else{
            return httpConnection;
        }
    }

    /**
     * The body is written before returning, so the request is already sent; callers pass the
     * result to readResponse. Content-Length counts UTF-8 bytes, not characters, so "é" counts as
     * 2.
     */
    static HttpURLConnection openPostConnection(String url, String jsonString) throws IOException {
        HttpURLConnection conn = createConnection(url);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Content-Length", Integer.toString(jsonString.getBytes("UTF-8").length));
        conn.setRequestProperty("User-Agent", "runscope/0.1");
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(true);

        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
        wr.write(jsonString.getBytes("UTF-8"));
        wr.flush();
        wr.close();
        return conn;
    }

    static JSONObject readResponse(HttpURLConnection connection) throws IOException, JSONException {
        StringBuilder res = new StringBuilder();
        int code = 0;
        Logger logger = getLogger();
        try {
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives or the read timeout expires.
            code = connection.getResponseCode();
            URL uri = connection.getURL();
            String url = uri.getProtocol() + "://" + uri.getHost();
            // Only scheme and host are compared, so any path or port on the mopo host still
            // matches. For that host no body is read, and the method returns null for every status
            // code; non-200 codes are only logged.
            if (Constants.mopoBaseUrl.equals(url)) {
                if (code == HttpURLConnection.HTTP_OK) {
                    return null;
                } else {
                    getLogger().debug("mopo bad response :" + code);
                    return null;
                }
            } else {
                // createConnection turns off automatic redirects, so a 302 arrives here. It is
                // returned as {locationHeader: value}, where value is the first value of a header
                // whose name matches case-insensitively, or "" if no such header exists.
                if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // 302
                    String locationValue = "";
                    Map<String, List<String>> headerFields = connection.getHeaderFields();
                    Set<String> headerFieldsSet = headerFields.keySet();
                    Iterator<String> headerFieldsIter = headerFieldsSet.iterator();
                    while (headerFieldsIter.hasNext()) {
                        String headerFieldKey = headerFieldsIter.next();
                        if (Constants.locationHeader.equalsIgnoreCase(headerFieldKey)) {
                            locationValue = headerFields.get(headerFieldKey).get(0);
                        }
                    }

                    JSONObject result = new JSONObject();
                    result.put(Constants.locationHeader, locationValue);
                    return result;
                }

                InputStream stream;
                // Bodies of 4xx and 5xx replies come from the error stream, because getInputStream
                // throws for those codes.
                if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    stream = connection.getErrorStream();
                } else {
                    stream = connection.getInputStream();
                }

                // An error answer with no body has no error stream, and reads as empty.
                if (stream != null) {
                    InputStreamReader is = new InputStreamReader(stream);
                    BufferedReader br = new BufferedReader(is);

                    String read;
                    // readLine drops line breaks, so a body over several lines is joined into one
                    // line; JSON parsing is not affected.
                    while ((read = br.readLine()) != null) {
                        res.append(read);
                    }
                }

            }
        } finally {
            // The finally block disconnects even when reading throws; the IOException still
            // reaches the caller.
            if (connection != null) {
                connection.disconnect();
            }
        }

        // parse json
        String str = res.toString();
        // A reply with an empty body, including a 200 with no content, gives null.
        if (SdkUtils.isEmpty(str)) {
            logger.warn("https response empty");
            return null;
        }

        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(str);
        } catch (JSONException e) {
            jsonResponse = null;
            logger.warn(StatusCode.ERROR_RESPONSE_PARSE);
        }

        if (jsonResponse == null) {
            return null;
        }

        // A missing result field or a non-200 code only causes a warning; the parsed JSON is still
        // returned.
        String result = jsonResponse.optString(Constants.resultParam, null);
        if (result == null || code != HttpURLConnection.HTTP_OK) {
            logger.warn(StatusCode.ERROR_RESPONSE_CODE);
        }

        return jsonResponse;
    }

    /**
     * Null or empty values are stored as "", so every key in the map appears in the JSON.
     */
    private static JSONObject toJsonObject(Map<String, String> paramMap) throws JSONException {
        JSONObject requestJson = new JSONObject();

        Set<String> keys = paramMap.keySet();
        for (String key : keys) {
            requestJson.put(key, isEmpty(paramMap.get(key)) ? "" : paramMap.get(key));
        }

        return requestJson;
    }

    /**
     * Starts from the package's own launcher intent and turns it into a VIEW of Constants.initUrl.
     * setFlags replaces all existing flags with NEW_TASK, which is needed when starting from a
     * context that is not an activity. Returns null when the package has no launch activity.
     */
    static Intent createLaunchIntent(Context context, String browserPackage) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(browserPackage);
        if (intent == null) {
            return null;
        }
        intent.setData(Uri.parse(Constants.initUrl));
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getLogger().debug("Open browser:" + browserPackage);
        return intent;
    }

    private static Logger getLogger() {
        return Tracker.getInstance().getLogger();
    }

    private static HttpURLConnection createConnection(String url) throws IOException {
        // A null or empty url becomes "", which new URL rejects with a MalformedURLException. The
        // https test is a case-sensitive prefix match.
        url = isEmpty(url) ? "" : url;
        URL uri = new URL(url);

        HttpURLConnection conn;
        if (url.startsWith("https")) {
            conn = openHttpsConnection(uri);
        } else {
            conn = openConnection(uri);
        }
        conn.setRequestProperty("Client-SDK", Constants.sdkVersion);
        conn.setConnectTimeout(Constants.msPerMinute);
        conn.setReadTimeout(Constants.msPerMinute);
        // Redirects are left to the caller, and readResponse handles a 302 itself.
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    private static HttpURLConnection httpConnection;
    private static HttpsURLConnection httpsConnection;

    private static HttpsURLConnection openHttpsConnection(URL url) throws IOException {
        if(httpsConnection == null) {
            return (HttpsURLConnection) url.openConnection();
        }
        else{
            return httpsConnection;
        }
    }

    private static String urlEncode(String params) {
        // Null becomes ""; the encoding is form style, so a space becomes "+" and "/" becomes
        // "%2F".
        params = isEmpty(params) ? "" : params;
        try {
            return URLEncoder.encode(params, Constants.utf8Charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Without device info the bare initUrl is returned. Otherwise the plain query
     * "ad=...&apptoken=...&uid=...&adid=...&tid=..." is Base64-encoded and then URL-encoded into
     * the data parameter.
     */
    static Uri buildTrackingUri(boolean isStartUp, DeviceInfo deviceInfo) {
        Uri uri = Uri.parse(Constants.initUrl);
        if (deviceInfo == null) {
            return uri;
        }
        String extraParams = "", paramStr = "";

        StringBuilder params = new StringBuilder();
        extraParams = "?data=";

        String ad = isStartUp ? "startup" : "open";
        String androidId = deviceInfo.androidId;
        String adid = deviceInfo.advertisingId;

        String raw = params.append("ad=").append(urlEncode(ad)).append("&apptoken=").append(urlEncode(Tracker.appToken)).append("&uid=").append(urlEncode(Tracker.uid)).append("&adid=").append(urlEncode(adid)).append("&tid=").append(urlEncode(androidId)).toString();
        try {
            // Base64.DEFAULT adds line breaks, one at the end and one every 76 characters;
            // urlEncode then turns them into %0A, and '+', '/' and '=' into %2B, %2F and %3D.
            paramStr = Base64.encodeToString(raw.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        extraParams += urlEncode(paramStr);
        String concatenatedUri = Constants.initUrl + extraParams;
        try {
            uri = Uri.parse(concatenatedUri);
        } catch (Exception e) {
            e.printStackTrace();
            uri = Uri.parse(Constants.initUrl);
        }
        return uri;
    }

    /**
     * Builds the same kind of packed query as buildTrackingUri, but without the adid field, and
     * sends the adid argument as tid; the result is a string based on Constants.noticeUrl.
     */
    static String buildNoticeUri(boolean isStartUp, String adid) {
        String extraParams = "", paramStr = "";

        StringBuilder params = new StringBuilder();
        extraParams = "?data=";

        String ad = isStartUp ? "startup" : "open";

        String raw = params.append("ad=").append(urlEncode(ad)).append("&apptoken=").append(urlEncode(Tracker.appToken)).append("&uid=").append(urlEncode(Tracker.uid)).append("&tid=").append(urlEncode(adid)).toString();
        try {
            paramStr = Base64.encodeToString(raw.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        extraParams += urlEncode(paramStr);
        return Constants.noticeUrl + extraParams;
    }

    static int toInt(Object obj) {
        // The value goes through its string form, and null becomes "null", so null, non-numeric
        // text such as "12.5", and out-of-range values all give 0.
        String str = "" + obj;
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    static long toLong(Object obj) {
        String str = "" + obj;
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0;
        }
    }

    static String toKb(Object obj) {
        // Integer division truncates: 2047 gives "1", and anything below 1024 gives "0".
        return "" + (toLong(obj) / 1024L);
    }

    /**
     * Uses the default locale and time zone and the formatter's default lenient parsing, so a
     * month of 13 rolls over into the next year. On success the result is midnight on the first of
     * that month; on failure, null.
     */
    static Date parseYearMonth(String ym) {
        Date date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

        try {
            date = sdf.parse(ym);
        } catch (ParseException e) {
            getLogger().error("YearMonth parse exception. e=" + e);
            date = null;
        }

        return date;
    }

    /**
     * Six digits, year then month, taken from the current time in the default time zone.
     */
    public static String currentYearMonth() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        return sdf.format(cal.getTime());
    }

    /**
     * Counterpart of readObject: MODE_PRIVATE replaces any earlier file contents. Failures are
     * logged and never thrown, so the caller cannot tell whether the write happened.
     */
    static <T> void writeObject(T object, Context context, String fileName, String objectName) {
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream;
        ObjectOutputStream objectOutputStream;

        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            try {
                objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
                // Reassigned so that closing the outermost stream flushes the object stream's
                // buffer and the BufferedOutputStream into the file.
                outputStream = objectOutputStream;
                objectOutputStream.writeObject(object);
            } catch (NotSerializableException e) {
                getLogger().error(StatusCode.ERROR_FILE_WRITE);
            }
        } catch (Exception e) {
            getLogger().error(StatusCode.ERROR_FILE_WRITE);
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                getLogger().error(StatusCode.ERROR_FILE_CLOSE);
            }
        }
    }

    static boolean containsChrome(Context context, List<ResolveInfo> resolveInfoList) {
        // True when any usable entry's package equals Constants.chromePackage; entries with
        // missing package data are skipped.
        for (ResolveInfo info : resolveInfoList) {
            if (info == null || info.activityInfo == null || info.activityInfo.packageName == null) {
                continue;
            }
            String packageName = info.activityInfo.packageName;

            // choose Chrome
            if (packageName.equals(Constants.chromePackage)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null maps to 0; otherwise the object's own hashCode.
     */
    public static int hashCodeOf(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    /**
     * Null maps to 0; otherwise String.hashCode.
     */
    public static int hashOf(String str) {
        return str == null ? 0 : str.hashCode();
    }

}
