/*
 * Polls connectivity on the thread that runs it, sleeping between failed checks, and calls the
 * listener's onNetworkAvailable once per run when the active network reports available. Errors
 * stop the loop silently.
 */
package com.adsmogo.natives.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adsmogo.util.L;

final class NetworkWatcher implements Runnable {
  private Context context = null;
  private NetworkCallback listener = null;

  public NetworkWatcher(NetworkMonitor parent, Context context, NetworkCallback listener) {
    this.context = context;
    this.listener = listener;
  }

  // Checks connectivity once a minute until the network is available, then notifies the listener.
  public final void run() {
    boolean _enable = true;
    while (_enable) {
      try {
        boolean _networkResult = false;
        // A null context leaves the result false, so the loop keeps sleeping and never notifies.
        if (context != null) {
          ConnectivityManager _connectivityManager = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
          NetworkInfo info = _connectivityManager.getActiveNetworkInfo();
          if (info != null) {
            _networkResult = info.isAvailable();
          }
        }
        L.v("AdsMOGO SDK", "networkResult is " + _networkResult);
        if (!_networkResult) {
          Thread.sleep(60000);
        } else {
          listener.onNetworkAvailable();
          _enable = false;
        }
      } catch (Exception e1) {
        L.e("AdsMOGO SDK", "JudgeNetworkRunnable error", e1);
        _enable = false;
      }
    }

  }

}
