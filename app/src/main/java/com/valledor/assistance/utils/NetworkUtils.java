/*
 * Reports whether the device currently has a usable network connection. It asks
 * ConnectivityManager with the method that suits the running Android version.
 */
package com.valledor.assistance.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    /**
     * 判断网络连接是否已开
     *
     * @return 如果断开, 则返回false
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            // Any exception thrown while querying is swallowed, and the method then returns false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // On API 23 and above, a network counts only if the system has validated it, not
            // merely if it is connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //android 6.0以上
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                // No active network or no capabilities leaves capabilities null, which gives
                // false.
                if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return true;
                }
            } else {


                // Older versions use the deprecated NetworkInfo. With no active network, info is
                // null and false is returned.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    return info.isConnected();
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
