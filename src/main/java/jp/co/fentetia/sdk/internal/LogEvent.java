/*
 * Builds one serializable map of string parameters for a launch or resume event. The two factories
 * differ only in the status number they pass in. The private constructor fills every key in a
 * single pass: the status name, the creation time and the Tracker's three keys, then the
 * DeviceInfo fields. getParameters hands the map itself to the sender. Being Serializable lets
 * Dispatcher write its queue of these events to a file and read it back.
 */
package jp.co.fentetia.sdk.internal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One launch or resume event for the tracking server: the device data and the app's keys as strings.
 */
class LogEvent implements Serializable {
    /**
     * Kept fixed so that events already written to the queue file still read back into this class.
     * Changing it makes saved queues unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each key is written once by the constructor, so nothing is overwritten. A null field is
     * still stored, as a null value under its key.
     */
    private HashMap<String, String> parameters = new HashMap<String, String>();

    /**
     * The event for an app start.
     */
    static LogEvent forLaunch(DeviceInfo deviceInfo) {
        // Status 0 is turned into the event name by SdkUtils.getStatusName.
        return new LogEvent(0, deviceInfo);
    }

    /**
     * The event for an app coming back to the front.
     */
    static LogEvent forResume(DeviceInfo deviceInfo) {
        // Status 1 is the only difference from forLaunch. The device data is taken the same way.
        return new LogEvent(1, deviceInfo);
    }

    /**
     * Every value is read at the moment the event is built. Tracker.appToken, uid and programCode
     * must therefore be set before the first event, and later changes to them leave already-queued
     * events as they were.
     */
    private LogEvent(int status, DeviceInfo info) {
        put("event", SdkUtils.getStatusName(status));
        // The time of building, not of sending, so an event that is resent after a failed send
        // keeps its first time.
        put("created_at", SdkUtils.formatDate(System.currentTimeMillis()));
        put("apptoken", Tracker.appToken);
        put("uid", Tracker.uid);
        put("program_code", Tracker.programCode);

        // Device fields are copied as they stand, with no checks or defaults.
        put("android_id", info.androidId);
        put("adid", info.advertisingId);
        put("fb_id", info.attributionId);
        put("mac_sha1", info.macSha1);
        put("mac_md5", info.macMd5);
        put("app_name", info.appName);
        put("app_version", info.appVersion);
        put("platform", info.platform);
        put("sdk_version", info.trackerVersion);
        put("first_install_time", info.firstInstallTime);
        put("last_update_time", info.lastUpdateTime);
        put("model", info.model);
        put("manufacturer", info.manufacturer);
        put("os_version", info.osVersion);
        put("api_level", info.apiLevel);
        put("device_type", info.deviceType);
        put("screen_resolution", info.screenResolution);
        put("screen_size", info.screenSize);
        put("screen_format", info.aspectRatio);
        put("screen_density", info.densityBucket);
        put("bits_per_pixel", info.bitsPerPixel);
        put("network_operator", info.networkOperator);
        put("network_operator_name", info.networkOperatorName);
        put("cpu_info", info.cpuInfo);
        put("cpu_abi", info.cpuAbi);
        put("mem_info", info.memInfo);
        put("camera_count", info.cameraCount);
        put("camera_facing", info.cameraFacing);
        put("battery_tech", info.batteryTech);
        put("language", info.language);
        put("country", info.country);
        put("os_arch", info.osArch);
        put("os_name", info.osName);
        put("os_version_legacy", info.osVersionLegacy);
        put("build_id", info.buildId);
        put("build_display", info.buildDisplay);
        put("build_device", info.buildDevice);
        put("build_product", info.buildProduct);
        put("build_incremental", info.buildIncremental);
        put("build_board", info.buildBoard);
        put("build_bootloader", info.buildBootloader);
        put("build_brand", info.buildBrand);
        put("build_fingerprint", info.buildFingerprint);
        put("build_hardware", info.buildHardware);
        put("build_host", info.buildHost);
        put("build_serial", info.buildSerial);
        put("build_tags", info.buildTags);
        put("build_time", info.buildTime);
        put("build_type", info.buildType);
        put("build_user", info.buildUser);
    }

    private void put(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * The event's parameters; the sender adds the session id to them.
     */
    Map<String, String> getParameters() {
        // The map itself is returned, not a copy, so keys the caller adds stay in this event and
        // go along with any later resend.
        return parameters;
    }
}
