// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (play-services-ads-identifier).
// There are no Play services here, so getAdvertisingIdInfo always throws GooglePlayServicesNotAvailableException.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Reads the device's advertising id from Play services.
 */
public class AdvertisingIdClient {

	/**
	 * The advertising id.
	 */
	public static final class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * Play services are not installed here: always throws GooglePlayServicesNotAvailableException.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		throw new GooglePlayServicesNotAvailableException(1);
	}
}
