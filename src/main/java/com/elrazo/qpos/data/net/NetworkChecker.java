/*
 * Reports whether the device's active network is connected or still connecting, using the
 * ConnectivityManager obtained from QPosApplication.context.
 */
package com.elrazo.qpos.data.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrazo.flutter_zft.QPosApplication;

public class NetworkChecker {

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) QPosApplication.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, and the check below
        // turns that into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
