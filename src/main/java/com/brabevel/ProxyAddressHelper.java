/*
 * Reads the HTTP proxy configured on the device's active network and returns it as host or
 * host:port text. If there is no active network, no link properties or no proxy, the gap is logged
 * at verbose level and the method returns null, so callers must handle null.
 */
package com.brabevel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.ProxyInfo;

import com.brabevel.core.nativecore.wrappers.Plog;

public final class ProxyAddressHelper {
    public static String getProxyAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            Plog.v("There is no active network currently. Can't access proxy url");
            return null;
        }
        LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
        if (linkProperties == null) {
            Plog.v("LinkProperties related to active network is null. Can't access proxy url");
            return null;
        }
        ProxyInfo proxyInfo = linkProperties.getHttpProxy();

        if (proxyInfo == null) {
            Plog.v("Proxy information is not available. Can't access proxy url");
            return null;
        }
        String proxyAddress = proxyInfo.getHost();

        int proxyPort = proxyInfo.getPort();
        // A port of 0 leaves only the host; host h with port 3128 gives "h:3128".
        if (proxyPort != 0) {
            proxyAddress = String.format("%s:%d", proxyAddress, proxyPort);
        }
        return proxyAddress;

    }
}
