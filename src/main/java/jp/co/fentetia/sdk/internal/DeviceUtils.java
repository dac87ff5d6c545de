package jp.co.fentetia.sdk.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static utility methods.
 */
class DeviceUtils {

    /**
     * Fetches the Google Play Services advertising id.
     */
    static void fetchAdvertisingId(Context context, DeviceInfo.IdCallback idCallback) {
        // The Play Services advertising-id lookup blocks and is refused on the main thread. Off
        // the main thread it runs inline and calls back on the caller's thread. On the main thread
        // it goes through an AsyncTask, and onPostExecute calls back on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            idCallback.onAdvertisingId(DeviceUtils.getAdvertisingId(context));
        } else {
            new AdvertisingIdTask(idCallback).execute(context);
        }
    }

    /**
     * Reflection removes any compile-time dependency on Play Services. A missing library or any
     * other failure gives null.
     */
    private static String getAdvertisingId(Context context) {
        try {
            Object advertisingIdInfo = getAdvertisingIdInfo(context);
            return (String) invokeInstanceMethod(advertisingIdInfo, "getId", null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Gets the specified package's advertising information, if available.
     */
    private static Object getAdvertisingIdInfo(Context context) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final String className = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
        return invokeStaticMethod(
                className,
                "getAdvertisingIdInfo",
                new Class[]{Context.class},
                context);
    }

    /**
     * Gets the android_id from the specified context.
     */
    static String getAndroidId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        // May be null.
        return Settings.Secure.getString(contentResolver, "android_id");
    }

    /**
     * Determines if the context has the specified permission.
     */
    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Gets the locale for the specified configuration. Checks for modern locales, and falls back
     * to the traditional locale field.
     */
    static Locale getLocale(Configuration configuration) {
        // Returns null when neither the locale list nor the legacy field can be read.
        Locale locale;

        // try to check modern locales first
        locale = getLocaleFromLocales(configuration);
        if (locale != null) return locale;

        // fall back to traditional locale field
        locale = getLocaleField(configuration);
        if (locale != null) return locale;

        return null;
    }

    static String[] getSupportedAbis() {
        /* equivalent of running Build.SUPPORTED_ABIS on API Level 21+ */
        try {
            // Read reflectively so that a missing field gives null instead of failing.
            return (String[]) readBuildField("android.os.Build", "SUPPORTED_ABIS");
        } catch (Throwable t) {
            return null;
        }
    }

    static String getCpuAbi() {
        /* equivalent of running Build.CPU_ABI on API Level < 21 */
        try {
            return (String) readBuildField("android.os.Build", "CPU_ABI");
        } catch (Throwable t) {
            return null;
        }
    }


    /**
     * Gets the MAC address of the host device, searching for the most-likely active network
     * interface.
     * <p/>
     * Checks for an active wireless interface; if that fails, then checks for an active Ethernet
     * interface; if that fails, then attempts to check the WiFi manager for the MAC address; if all
     * attempts fail, then null is returned.
     *
     * @param context The context to use for accessing system services.
     * @return The MAC address of the host device, or null if the MAC address could not be
     * determined.
     */
    static String getMacAddress(Context context) {
        // For example, "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF". A value that is only
        // whitespace gives null.
        String address = findMacAddress(context);
        if (address == null) return null;

        // make it uppercase
        address = address.toUpperCase(Locale.US);

        // strips whitespace such as the trailing newline of the address file
        address = stripWhitespace(address);

        return address;
    }

    /**
     * Strips whitespace from the specified string.
     */
    private static String stripWhitespace(String value) {
        if (value == null) return null;

        // Removes all whitespace, not only at the ends.
        value = value.replaceAll("\\s", "");
        if (TextUtils.isEmpty(value)) return null;

        return value;
    }

    /**
     * Finds the raw MAC address from the network interfaces or the WiFi manager.
     *
     * @return the MAC address of the host device, or null if it could not be determined.
     */
    private static String findMacAddress(Context context) {
        String address;

        // check for an active wireless interface
        address = readMacFile("wlan0");
        if (address != null) return address;

        // check for an active ethernet interface
        address = readMacFile("eth0");
        if (address != null) return address;

        // check WiFi manger
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            address = wifiManager.getConnectionInfo().getMacAddress();
            if (address != null) return address;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Reads the MAC address for the specified interface.
     */
    private static String readMacFile(String interfaceName) {
        // Only IOException is caught, so a missing file gives null and the next source is tried.
        BufferedReader reader = null;
        try {
            String macFile = "/sys/class/net/" + interfaceName + "/address";

            StringBuilder sb = new StringBuilder(1000);
            reader = new BufferedReader(new FileReader(macFile), 1024);

            char[] buffer = new char[1024];
            for (int amount = 0; (amount = reader.read(buffer)) != -1; ) {
                sb.append(String.valueOf(buffer, 0, amount));
            }

            return sb.toString();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Gets a hash for the raw mac address.
     */
    static String sha1(String string) {
        return hash(string, Constants.sha1Algorithm);
    }

    static String md5(String string) {
        return hash(string, Constants.md5Algorithm);
    }

    /**
     * Hashes the UTF-8 bytes. A null input or an unknown algorithm is caught and gives null.
     */
    private static String hash(String string, String algorithm) {
        try {
            byte[] bytes = string.getBytes(Constants.utf8Charset);
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes, 0, bytes.length);
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lowercase hex string with two digits per byte.
     */
    private static String toHex(byte[] bytes) {
        // Signum 1 keeps a leading byte with its high bit set from reading as negative. Zero
        // padding to twice the byte count keeps leading zeros: MD5 (16 bytes) gives "%032x" and
        // SHA-1 (20 bytes) gives "%040x".
        BigInteger bi = new BigInteger(1, bytes);
        return String.format(Locale.US, "%0" + (bytes.length << 1) + "x", bi);
    }

    private static Locale getLocaleField(Configuration configuration) {
        try {
            /* equivalent of getting Configuration.locale on API Level < 24 */
            return (Locale) readField("android.content.res.Configuration", "locale", configuration);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Locale getLocaleFromLocales(Configuration configuration) {
        try {
            /* equivalent of running Configuration.getLocales() on API Level 24+ */
            Object locales = invokeInstanceMethod(configuration, "getLocales", null);
            if (locales == null) return null;

            return (Locale) invokeInstanceMethod(
                    locales, "get", new Class[]{int.class}, 0);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object readBuildField(String className, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        return readField(className, fieldName, null);
    }

    /**
     * The third argument is the instance the field is read from. Null reads a static field, while
     * getLocaleField passes a Configuration to read its instance field.
     */
    private static Object readField(String className, String fieldName, Object instance) throws IllegalAccessException, NoSuchFieldException {
        Class<?> clazz = loadClass(className);
        if (clazz == null) return null;

        Field field = clazz.getField(fieldName);

        if (field == null) return null;
        return field.get(instance);
    }

    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable t) {
        }
        return null;
    }

    private static Object invokeInstanceMethod(Object instance, String methodName,
                                               Class<?>[] parameterTypes, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The method is looked up on the instance's runtime class. getMethod sees public methods
        // only.
        return invokeMethod(instance.getClass(), methodName, instance, parameterTypes, args);
    }

    private static Object invokeStaticMethod(String className, String methodName,
                                             Class<?>[] parameterTypes, Object... args)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        return invokeMethod(Class.forName(className), methodName, null, parameterTypes, args);
    }

    private static Object invokeMethod(Class<?> clazz, String methodName, Object instance,
                                       Class<?>[] parameterTypes, Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = clazz.getMethod(methodName, parameterTypes);
        if (method == null) {
            return null;
        }
        return method.invoke(instance, args);
    }

    /**
     * Only the first line is used, taking the text after its first colon, trimmed. For example,
     * "Processor : ARMv7 rev 1" gives "ARMv7 rev 1". Returns "" when the file is missing, empty,
     * or the line has no colon.
     */
    static String getCpuInfo() {
        String result = "";
        File f = new File("/proc/cpuinfo");
        if (!f.exists()) {
            return result;
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(f));

            String item = in.readLine();
            if (item != null) {
                result = item;
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            result = result.split(":")[1].trim();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Takes the first digit run of the first line. For example, "MemTotal: 3809544 kB" gives
     * "3809544". That value, or null when nothing could be read, goes to SdkUtils.toKb.
     */
    static String getMemTotal() {

        String memory = null;
        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        } catch (Exception ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
        }
        if (load != null) {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(load);
            if (m.find()) {
                memory = m.group(0);
            }
        }

        return SdkUtils.toKb(memory);
    }

    /**
     * A task to fetch the Google Play Services Advertising Id.
     */
    private static class AdvertisingIdTask extends AsyncTask<Context, Void, String> {
        private DeviceInfo.IdCallback callback;

        private AdvertisingIdTask(DeviceInfo.IdCallback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Context... params) {
            // params[0] is the context passed to execute.
            return getAdvertisingId(params[0]);
        }

        @Override
        protected void onPostExecute(String value) {
            callback.onAdvertisingId(value);
        }
    }
}
