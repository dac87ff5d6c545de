/*
 * Collects a snapshot of build, screen, locale, network, camera, package and hardware details as
 * strings, then completes it asynchronously with the advertising id and the battery technology.
 * The private constructor fills the fields it can read at once. create then has
 * DeviceUtils.fetchAdvertisingId supply the advertising id, and registerBatteryReceiver waits for
 * a battery broadcast before the ReadyCallback fires. The static flag initialized and
 * cachedInstance are shared by all calls, so after the first run completes, every later create
 * answers at once with that same instance. Many collectors catch exceptions and return null, so
 * callers should expect null in most fields.
 */
package jp.co.fentetia.sdk.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p/>
 * Defines a collection of device and app parameters.
 */
class DeviceInfo {
    static Context appContext;
    /**
     * Becomes true only inside the battery callback, that is, after both asynchronous steps
     * finish. Until then every create call builds a fresh instance.
     */
    private static boolean initialized;
    /**
     * The instance from the most recently completed run. create reads it only once initialized is
     * true.
     */
    private static DeviceInfo cachedInstance;

    /**
     * Receives the advertising id, or null when it could not be read.
     */
    interface IdCallback {
        void onAdvertisingId(String id);
    }

    interface ReadyCallback {
        void onInfoReady(DeviceInfo info);
    }

    /**
     * Receives the battery broadcast's EXTRA_TECHNOLOGY string, which is null if the broadcast
     * does not carry it.
     */
    interface BatteryCallback {
        void onBatteryTech(String tech);
    }

    /**
     * Package-visible fields. The constructor fills all of them except advertisingId and
     * batteryTech, which create fills later in its callbacks.
     */
    String attributionId;
    String advertisingId;
    String androidId;
    String macMd5;
    String macSha1;

    String screenResolution;
    String model;
    String osVersion;
    String apiLevel;
    String buildDevice;
    String buildProduct;
    String appName;
    String platform;
    String appVersion;
    String bitsPerPixel;
    String networkOperator;
    String cpuInfo;
    String memInfo;
    String cameraCount;
    String manufacturer;
    String firstInstallTime;
    String lastUpdateTime;
    String networkOperatorName;
    String buildId;
    String screenSize;
    String aspectRatio;
    String densityBucket;
    String buildDisplay;
    String trackerVersion;
    String language;
    String country;
    String cameraFacing;
    String deviceType;

    String cpuAbi;
    String osArch;
    String osName;
    String osVersionLegacy;
    String buildIncremental;
    String buildBoard;
    String buildBootloader;
    String buildBrand;
    String buildFingerprint;
    String buildHardware;
    String buildHost;
    String buildSerial;
    String buildTags;
    String buildTime;
    String buildType;
    String buildUser;
    String batteryTech;

    /**
     * <p/>
     * Initializes a new instance of {@link DeviceInfo}, for the given device context.
     *
     * @param context The context to be examined.
     */
    private DeviceInfo(Context context) {
        // fetch objects used to populate the parameters
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Tries Configuration.getLocales() first and then the legacy locale field, both through
        // reflection.
        Locale locale = DeviceUtils.getLocale(configuration);
        // screenSizeName, screenTypeOf and screenLengthOf each mask this value to pull out only
        // the size bits or the long bits.
        int screenLayout = configuration.screenLayout;

        // MAC address, hashed below
        String macAddress = macAddressOf(context);

        // populate the collection
        model = getModel();
        osVersion = getRelease();
        apiLevel = getSdkInt();
        buildDevice = getDevice();
        buildProduct = getProduct();
        appName = getPackageName(context);
        platform = getPlatform();
        appVersion = appVersionOf(context);
        screenResolution = screenResolutionOf(displayMetrics);
        bitsPerPixel = bitsPerPixelOf(context);
        networkOperator = networkOperatorOf(context);
        cpuInfo = DeviceUtils.getCpuInfo();
        memInfo = DeviceUtils.getMemTotal();
        // cameraFacingOf queries the camera count a second time on its own.
        cameraCount = cameraCountOf();
        androidId = androidIdOf(context);
        manufacturer = getManufacturer();
        firstInstallTime = firstInstallTimeOf(context);
        lastUpdateTime = lastUpdateTimeOf(context);
        networkOperatorName = networkOperatorNameOf(context);
        buildId = getBuildId();
        attributionId = attributionIdOf(context);
        screenSize = screenSizeName(screenLayout);
        // Despite the field name, this holds the "normal"/"long" label from screenLengthOf, not a
        // numeric ratio.
        aspectRatio = screenLengthOf(screenLayout);
        densityBucket = densityBucketOf(displayMetrics);
        buildDisplay = getDisplay();
        // This is the tracking library's own version string, not the Android API level.
        trackerVersion = getSdkVersion();
        language = languageOf(locale);
        country = countryOf(locale);
        cameraFacing = cameraFacingOf();
        // Both hashes are taken from the MAC address read above. SHA-1 keeps the colons and MD5
        // drops them. Each is null when no address was found.
        macSha1 = sha1Of(macAddress);
        macMd5 = md5OfMac(macAddress);
        deviceType = screenTypeOf(screenLayout);

        cpuAbi = primaryAbi();
        // These three come from Java system properties of the runtime rather than from Build.
        osArch = getOsArch();
        osName = getOsName();
        osVersionLegacy = getOsVersion();
        buildIncremental = getIncremental();
        buildBoard = getBoard();
        buildBootloader = getBootloader();
        buildBrand = getBrand();
        buildFingerprint = getFingerprint();
        buildHardware = getHardware();
        buildHost = getHost();
        buildSerial = getSerial();
        buildTags = getBuildTags();
        buildTime = getBuildTime();
        buildType = getBuildType();
        buildUser = getBuildUser();
    }

    /**
     * Uses the first entry of Build.SUPPORTED_ABIS, read through reflection. When that array is
     * null or empty, it falls back to the single Build.CPU_ABI field, which can itself be null.
     */
    private String primaryAbi() {
        String[] abis = DeviceUtils.getSupportedAbis();
        if (abis != null && abis.length != 0) {
            return abis[0];
        }
        return DeviceUtils.getCpuAbi();
    }

    /**
     * Builds the label from the camera count alone, without asking each camera which way it faces.
     * One camera gives "cameraFace[0]=0". Two cameras append "/cameraFace[1]=1". Zero gives "",
     * three or more give only the first part, and an exception from the count conversion gives
     * null.
     */
    private String cameraFacingOf() {
        try {
            int count = SdkUtils.toInt(cameraCountOf());

            String result = "";
            if (count >= 1) {
                result += "cameraFace[0]=" + Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            if (count == 2) {
                result += ("/cameraFace[1]=" + Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The count as a decimal string, such as "2", or null if the camera API throws.
     */
    private String cameraCountOf() {
        try {
            return "" + Camera.getNumberOfCameras();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The size bits map "small" and "normal" to "phone" and "large" and "xlarge" to "tablet". An
     * undefined size gives null.
     */
    private String screenTypeOf(int screenLayout) {
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "phone";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "tablet";
            default:
                return null;
        }
    }

    /**
     * The permission check only writes a log line. The read is attempted either way, and the
     * result is an uppercase address with whitespace removed, or null.
     */
    private String macAddressOf(Context context) {
        if (!DeviceUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            Log.d("", "Missing permission: ACCESS_WIFI_STATE");
        }
        return DeviceUtils.getMacAddress(context);
    }

    /**
     * Only an Activity has a window manager to ask, so an application context or null gives null.
     * getPixelFormatInfo turns the display's format code into bits per pixel; a 32-bit RGBA
     * format, for example, gives "32". Any exception also gives null.
     */
    private String bitsPerPixelOf(Context context) {
        if (context == null) return null;
        if (!(context instanceof Activity)) return null;

        Activity activity = (Activity) context;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();

            display.getMetrics(metrics);

            // Using Pixel Format info to determine the bits/pixel
            int pixelFormat = display.getPixelFormat();
            PixelFormat info = new PixelFormat();
            PixelFormat.getPixelFormatInfo(pixelFormat, info);

            return "" + info.bitsPerPixel;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The numeric operator code (MCC plus MNC) from TelephonyManager. A missing service or any
     * other exception gives null.
     */
    private String networkOperatorOf(Context context) {
        if (context == null) return null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperator();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Uses the same guard as networkOperatorOf but returns the operator's display name.
     */
    private String networkOperatorNameOf(Context context) {
        if (context == null) return null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Density bucket of the screen.
     */
    private String densityBucketOf(DisplayMetrics metrics) {
        // Below 140 dpi is low, above 200 is high, and 140 to 200 inclusive is medium. For
        // example, 120 gives low, 160 gives medium and 240 gives high. A densityDpi of 0 means
        // unknown and gives null.
        int density = metrics.densityDpi;

        if (density == 0) return null;

        if (density < 140) {
            return Constants.densityLow;
        }
        if (density > 200) {
            return Constants.densityHigh;
        }

        return Constants.densityMedium;
    }

    /**
     * Sha1 hash
     */
    private String sha1Of(String str) {
        // DeviceUtils hashes the UTF-8 bytes and returns lowercase hex with two digits per byte,
        // which is 40 characters for SHA-1. A hashing failure gives null.
        if (str == null) return null;

        return DeviceUtils.sha1(str);
    }

    private String languageOf(Locale locale) {
        // The ISO language code of the locale, such as "en".
        return locale.getLanguage();
    }

    private String countryOf(Locale locale) {
        // The ISO country code of the locale, such as "JP"; it can be an empty string when the
        // locale names no country.
        return locale.getCountry();
    }

    /**
     * When already initialized, this answers synchronously with the cached instance. Otherwise the
     * instance is built now and reported only after the advertising id and then the battery
     * technology arrive, possibly on a later main-thread callback. Calls made before that point
     * each report their own instance, and the last one ready becomes cachedInstance.
     */
    static void create(final Context context, final ReadyCallback readyCallback) {
        // Once initialized, a null callback makes this call a no-op. Before that, a null callback
        // still runs the full collection and caching, it just receives no report.
        if (initialized) {
            if (readyCallback == null) return;
            readyCallback.onInfoReady(cachedInstance);
            return;
        }

        // Built on the caller's thread, so the file reads, provider query and package lookups in
        // the constructor run here.
        final DeviceInfo deviceInfo = new DeviceInfo(context);
        // When create is called on the main thread, the id is fetched on an AsyncTask and this
        // callback runs back on the main thread. On any other thread it runs immediately on that
        // thread.
        DeviceUtils.fetchAdvertisingId(context, new IdCallback() {
            @Override
            public void onAdvertisingId(String id) {
                deviceInfo.advertisingId = id;
                BatteryCallback batteryCallback = new BatteryCallback() {
                    @Override
                    public void onBatteryTech(String tech) {
                        // The cache is set only here, after both steps, so later create calls keep
                        // building new instances until one run reaches this point.
                        initialized = true;
                        deviceInfo.batteryTech = tech;
                        cachedInstance = deviceInfo;
                        if (readyCallback == null) return;
                        readyCallback.onInfoReady(deviceInfo);
                    }
                };
                deviceInfo.registerBatteryReceiver(context, batteryCallback);
            }
        });
    }

    /**
     * Reports the battery technology, registering a one-shot battery receiver if it is not known yet.
     */
    private void registerBatteryReceiver(final Context context, final BatteryCallback callback) {
        // With a null context neither branch runs, so the callback never fires and create never
        // reports.
        if (context == null) return;
        // A known, non-empty value is reported at once. When called from create, batteryTech on
        // the new instance is still null, so the receiver branch below is the one taken.
        if (batteryTech != null && !batteryTech.isEmpty()) {
            if (callback == null) return;
            callback.onBatteryTech(batteryTech);
        }
        if (batteryTech == null) {
            // register to receive info
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // How are we charging?
                    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                    // How big is the battery?
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                    // How charged is the battery?
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    // Boolean indicating whether a battery is present.
                    boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                    // Battery health
                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                    // Get icon small
                    int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                    // Get the battery status
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    // Get the technology used to supply power
                    String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                    // Get battery temperature
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    // Get battery voltage
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                    String sChargePlug = "" + chargePlug;
                    String sScale = "" + scale;
                    String sLevel = "" + level;
                    String sIsPresent = "" + isPresent;
                    String sHealth = "" + health;
                    String sIconSmall = "" + iconSmall;
                    String sStatus = "" + status;
                    String sTechnology = technology;
                    String sTemperature = "" + temperature;
                    String sVoltage = "" + voltage;

                    // you don't need it anymore
                    ctx.unregisterReceiver(this);

                    // Stored on the instance before the callback runs, so a later call on the same
                    // instance would take the direct branch above.
                    batteryTech = sTechnology;
                    Map<String, String> batteryInfo = new HashMap<String, String>();
                    batteryInfo.put("battery_health", sHealth);
                    batteryInfo.put("battery_icon", sIconSmall);
                    batteryInfo.put("battery_level", sLevel);
                    batteryInfo.put("battery_plugged", sChargePlug);
                    batteryInfo.put("battery_present", sIsPresent);
                    batteryInfo.put("battery_scale", sScale);
                    batteryInfo.put("battery_status", sStatus);
                    batteryInfo.put("battery_tech", sTechnology);
                    batteryInfo.put("battery_temperature", sTemperature);
                    batteryInfo.put("battery_voltage", sVoltage);

                    if (callback == null) return;
                    callback.onBatteryTech(batteryTech);
                }
            };
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the last battery status is usually
            // delivered soon after registering. With no handler given, onReceive runs on the main
            // thread.
            context.registerReceiver(broadcastReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // execution will continue at onReceive() method
        }
    }

    /**
     * Reads Settings.Secure "android_id" through the context's ContentResolver; the context must
     * not be null.
     */
    private String androidIdOf(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    private String getDevice() {
        return Build.DEVICE;
    }

    private String widthOf(DisplayMetrics metrics) {
        return String.valueOf(metrics.widthPixels);
    }

    private String heightOf(DisplayMetrics metrics) {
        return String.valueOf(metrics.heightPixels);
    }

    /**
     * Width and height in pixels joined by "/", so 1080 by 1920 gives "1080/1920".
     */
    private String screenResolutionOf(DisplayMetrics metrics) {
        return widthOf(metrics) + "/" + heightOf(metrics);
    }

    /**
     * For example, "01:23:45:67:89:AB" is hashed as "0123456789AB".
     */
    private String md5OfMac(String macAddress) {
        // MD5 Hash of the MAC address without colons
        if (macAddress == null)
            return null;

        // The colons are removed before hashing, unlike the SHA-1 value, so the two hashes come
        // from different input strings.
        return DeviceUtils.md5(macAddress.replaceAll(":", ""));
    }

    /**
     * Only the long bits are read: LONG_NO gives "normal", LONG_YES gives "long", and undefined
     * gives null. "normal" is also the label screenSizeName returns for the normal size, so the
     * two fields can hold the same text.
     */
    private String screenLengthOf(int screenLayout) {
        switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
            case Configuration.SCREENLAYOUT_LONG_NO:
                return Constants.screenSizeNormal;

            case Configuration.SCREENLAYOUT_LONG_YES:
                return Constants.screenSizeLong;

            default:
                return null;
        }
    }

    /**
     * Maps the four size bits to their Constants labels. An undefined size gives null.
     */
    private String screenSizeName(int screenLayout) {
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return Constants.screenSizeSmall;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return Constants.screenSizeLarge;

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return Constants.screenSizeXLarge;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return Constants.screenSizeNormal;

            default:
                return null;
        }
    }

    /**
     * Queries another app's content provider for its single "aid" column and takes the first row.
     * If the provider is absent, the query returns a null cursor or throws. A null cursor, an
     * exception or an empty cursor all give null. The inner finally closes the cursor even when
     * reading the column fails.
     */
    private String attributionIdOf(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();

            Uri uri = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
            String columnName = "aid";
            String[] projection = {columnName};
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);

            if (cursor == null) return null;
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            String attributionId;
            try {
                attributionId = cursor.getString(cursor.getColumnIndex(columnName));
            } finally {
                cursor.close();
            }

            return attributionId;
        } catch (Exception e) {
        }

        return null;
    }

    private String getPackageName(Context context) {
        return context.getPackageName();
    }

    private String getPlatform() {
        // Fixed value, so this is one of the few fields that is never null.
        return "android";
    }

    /**
     * The app's own versionName. It is null when the manifest sets none, and any lookup failure
     * also gives null.
     */
    private String appVersionOf(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return info.versionName;
        } catch (Exception exception) {
        }
        return null;
    }

    /**
     * firstInstallTime is milliseconds since the epoch and is passed to SdkUtils.formatDate. A
     * lookup failure gives null.
     */
    private String firstInstallTimeOf(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return SdkUtils.formatDate(info.firstInstallTime);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Uses the same lookup as firstInstallTimeOf, but formats lastUpdateTime instead.
     */
    private String lastUpdateTimeOf(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            return SdkUtils.formatDate(info.lastUpdateTime);
        } catch (Exception e) {
        }

        return null;
    }

    private String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private String getProduct() {
        return Build.PRODUCT;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The numeric API level as a decimal string, such as "33".
     */
    private String getSdkInt() {
        return "" + Build.VERSION.SDK_INT;
    }

    private String getBuildId() {
        return Build.ID;
    }

    private String getDisplay() {
        return Build.DISPLAY;
    }

    private String getSdkVersion() {
        return Constants.sdkVersion;
    }

    private String getOsName() {
        // Read from the runtime's system properties. This is null if the property is not set.
        return System.getProperty("os.name");
    }

    private String getOsArch() {
        return System.getProperty("os.arch");
    }

    private String getOsVersion() {
        return System.getProperty("os.version");
    }

    private String getBoard() {
        return Build.BOARD;
    }

    private String getBootloader() {
        return Build.BOOTLOADER;
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private String getHardware() {
        return Build.HARDWARE;
    }

    private String getFingerprint() {
        return Build.FINGERPRINT;
    }

    private String getHost() {
        return Build.HOST;
    }

    private String getBuildTime() {
        // Build.TIME is milliseconds since the epoch, turned into a plain decimal string rather
        // than a formatted date.
        return "" + Build.TIME;
    }

    private String getBuildUser() {
        return Build.USER;
    }

    private String getBuildTags() {
        return Build.TAGS;
    }

    private String getBuildType() {
        return Build.TYPE;
    }

    private String getIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    private String getSerial() {
        // Read directly from Build; on recent Android versions this field holds a placeholder
        // value instead of the device's serial number.
        return Build.SERIAL;
    }
}
