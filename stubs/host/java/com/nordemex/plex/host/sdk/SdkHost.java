// Host code for the SDK examples and tests under Robolectric: the parts Android plays around the UTracking SDK (an
// installed browser, the sticky battery broadcast, running the main looper while the SDK's threads work, the end of
// the process the SDK asks for with System.exit, and a fresh process).
package com.nordemex.plex.host.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the device does around the SDKs, in Robolectric.
 */
public class SdkHost {

	/** Thrown in place of System.exit: the status the process would have ended with. */
	static class ExitHeld extends SecurityException {
		final int status;

		ExitHeld(int status) {
			this.status = status;
		}
	}

	/**
	 * Installs a browser app: it opens https links and has a launcher activity.
	 */
	public static void installBrowser(String packageName) {
		ComponentName browser = new ComponentName(packageName, packageName + ".BrowserActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(browser);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addDataScheme("https");
		pm.addIntentFilterForActivity(browser, view);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(browser, launcher);
	}

	/**
	 * The battery state Android keeps as a sticky broadcast.
	 */
	public static void batteryBroadcast() {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
	}

	/**
	 * Runs the main looper while the SDK's threads work: until the server has had that many requests (at most 5 s),
	 * then half a second more for the answers.
	 */
	public static void settle(List<String> requests, int count) {
		try {
			for (int i = 0; i < 100 && requests.size() < count; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			for (int i = 0; i < 10; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the work; a System.exit inside it ends the work instead of the JVM. Returns the exit status, or -1.
	 */
	public static int holdingExit(Runnable work) {
		SecurityManager saved = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitHeld(status);
			}
		});
		try {
			work.run();
			return -1;
		} catch (ExitHeld e) {
			return e.status;
		} finally {
			System.setSecurityManager(saved);
		}
	}

	/**
	 * What a new process of the app starts with: UTracking without config, tracker or device info (its statics
	 * cleared). The app's stored preferences and files stay.
	 */
	public static void newProcess() {
		try {
			set("jp.co.fentetia.sdk.UTracking", "config", null);
			set("jp.co.fentetia.sdk.internal.Tracker", "instance", null);
			set("jp.co.fentetia.sdk.internal.DeviceInfo", "initialized", false);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(String className, String name, Object value) throws Exception {
		Field field = Class.forName(className).getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
