// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException (play-services-basement).
package com.google.android.gms.common;

/**
 * Play services are present but need an update or to be enabled by the user.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
