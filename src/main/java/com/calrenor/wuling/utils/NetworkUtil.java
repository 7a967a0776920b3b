/*
 * Reports whether ConnectivityManager has an active network that is marked available. No active
 * network gives false.
 */
package com.calrenor.wuling.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {

    public static boolean isAccessNetwork(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()) {
            return true;
        } else {
            return false;
        }
    }
}
