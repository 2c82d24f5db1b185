/*
 * Rejects a null hostname or session and otherwise returns what HttpsURLConnection's default
 * hostname verifier decides; the NetworkManager reference is stored but never read in verify.
 */
package com.huawei.cloudplus.pay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class NetworkHostnameVerifier implements HostnameVerifier {
    final NetworkManager networkManager;

    NetworkHostnameVerifier(NetworkManager connection) {
        this.networkManager = connection;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (hostname == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
