package jp.co.fentetia.sdk;

/**
 * Settings handed to UTracking.setConfig.
 */
public class UTrackingConfig {
    public String UID;
    public String APP_TOKEN;
    public String PROGRAM_CODE;
    /**
     * When true, the SDK logs that it is in sandbox mode and sends nothing.
     */
    public boolean USE_SANDBOX;
}
