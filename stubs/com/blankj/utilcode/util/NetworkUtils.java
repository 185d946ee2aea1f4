// Stand-in for AndroidUtilCode (the served 1.30.7 needs AndroidX at run time): only the members this app calls.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;

public final class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 本机已启用的非回环网卡上的地址
     *
     * @param useIPv4 true 取 IPv4，false 取 IPv6
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            LinkedList<InetAddress> adds = new LinkedList<>();
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (!ni.isUp() || ni.isLoopback()) continue;
                Enumeration<InetAddress> addresses = ni.getInetAddresses();
                while (addresses.hasMoreElements()) adds.addFirst(addresses.nextElement());
            }
            for (InetAddress add : adds) {
                if (add.isLoopbackAddress()) continue;
                String hostAddress = add.getHostAddress();
                boolean isIPv4 = hostAddress.indexOf(':') < 0;
                if (useIPv4 && isIPv4) return hostAddress;
                if (!useIPv4 && !isIPv4) {
                    int index = hostAddress.indexOf('%');
                    return (index < 0 ? hostAddress : hostAddress.substring(0, index)).toUpperCase();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
