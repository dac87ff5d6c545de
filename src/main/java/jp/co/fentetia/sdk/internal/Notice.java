package jp.co.fentetia.sdk.internal;

/**
 * A notice request: startup or open, the advertising id, and who hears the answer.
 */
class Notice {
    final boolean isStartUp;
    final String adid;
    final NoticeListener listener;

    private Notice(boolean isStartUp, String adid, NoticeListener listener) {
        this.isStartUp = isStartUp;
        this.adid = adid;
        this.listener = listener;
    }

    static Notice forLaunch(DeviceInfo deviceInfo, NoticeListener listener) {
        return new Notice(true, deviceInfo.advertisingId, listener);
    }

    static Notice forResume(DeviceInfo deviceInfo, NoticeListener listener) {
        return new Notice(false, deviceInfo.advertisingId, listener);
    }
}
