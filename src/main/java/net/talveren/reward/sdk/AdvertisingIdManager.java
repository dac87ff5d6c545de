/*
 * Fetches the advertising ID through Google Play services and reports it to a listener, keeping
 * the last result in a static cache shared by every instance. requestAdvertisingId answers from
 * the cache when it holds a value; otherwise it loads the info, stores it (or null on failure) in
 * the cache, and notifyResult then calls onRequestIDFAComplete or onRequestIDFAFailed. A call made
 * on the main thread moves both the lookup and the callback onto a new thread.
 */
package net.talveren.reward.sdk;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class AdvertisingIdManager {
  public interface AdvertisingIdManagerListener {
    void onRequestIDFAComplete(Info adInfo);

    void onRequestIDFAFailed();
  }

  private Context context;
  private AdvertisingIdManagerListener listener;

  /**
   * Static, so a successful load by one instance serves later requests from all of them, while a
   * failed load writes null and clears it.
   */
  private static Info cachedInfo;

  public AdvertisingIdManager(Context context, AdvertisingIdManagerListener listener) {
    this.listener = listener;
    this.context = context;
  }

  private void notifyResult() {
    if (cachedInfo != null) {
      this.listener.onRequestIDFAComplete(cachedInfo);
    } else {
      this.listener.onRequestIDFAFailed();
    }
  }

  private void requestInBackground() {
    // From the main thread the listener is called on the spawned thread, not the caller's; from
    // any other thread the lookup and callback run synchronously before this returns.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      new Thread() {
        @Override
        public void run() {
          loadAdvertisingIdInfo();
          notifyResult();
          Log.w("AdvertisingIdManager", AdvertisingIdManager.this.getClass().getSimpleName()
              + " avoid using this class on main thread.");
        }
      }.start();
    } else {
      loadAdvertisingIdInfo();
      notifyResult();
    }
  }

  public void requestAdvertisingId() {
    if (cachedInfo != null) {
      notifyResult();
    } else {
      requestInBackground();
    }
  }

  protected Info loadAdvertisingIdInfo() {
    Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
    } catch (GooglePlayServicesNotAvailableException e) {
      Log.e("AdvertisingIdManager", "GooglePlayServicesNotAvailableException" + e);
    } catch (IOException e) {
      Log.e("AdvertisingIdManager", "IOException" + e);
    } catch (IllegalStateException e) {
      Log.e("AdvertisingIdManager", "IllegalStateException" + e);
    } catch (GooglePlayServicesRepairableException e) {
      Log.e("AdvertisingIdManager", "GooglePlayServicesRepairableException" + e);
    }

    cachedInfo = adInfo;
    return adInfo;
  }

  public String getAdvertisingId() {
    String adID = null;
    if (cachedInfo != null) {
      adID = cachedInfo.getId();
    }
    return adID;
  }
}
