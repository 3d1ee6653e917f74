/*
 * Reports connectivity from the system ConnectivityManager. isNetworkConnected scans every network
 * for a CONNECTED state. getNetworkType calls it first, then checks Wi-Fi before mobile to pick
 * its return code.
 */
package com.veldania.appbible.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
    /**
     * Returns 1 when connected over Wi-Fi, 0 over mobile data, -1 otherwise.
     */
    public static int getNetworkType(Context context)
    {
        // A connection of another kind, such as Ethernet, passes isNetworkConnected but matches
        // neither branch below, so it also yields -1.
        int i;
        if (!isNetworkConnected(context))
        {
            i = -1;
        }
        else
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // When both Wi-Fi and mobile report CONNECTED, Wi-Fi is checked first and 1 is
            // returned.
            if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)
                i = 1;
            else
            if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                i = 0;
            else
                i = -1;
        }
        return i;
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A missing service,
     * a null array or an empty array gives false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        boolean flag = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null)
        {
            NetworkInfo[] allNetworkInfo = connectivitymanager.getAllNetworkInfo();
            if (allNetworkInfo != null)
            {
                for (int i = 0; i < allNetworkInfo.length; i++)
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;

                return flag;
            }
        }
        return flag;
    }
}
