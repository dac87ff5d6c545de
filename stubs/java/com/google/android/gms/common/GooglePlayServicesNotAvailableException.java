// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesNotAvailableException (play-services-basement).
package com.google.android.gms.common;

/**
 * Play services are missing or unusable on this device.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {
	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Play services not available: " + errorCode);
		this.errorCode = errorCode;
	}
}
