/*
 * Checks server certificate chains by delegating to the platform's default X509 trust manager,
 * taken as the first X509TrustManager the factory returns. checkServerTrusted throws
 * CertificateException when no such manager was found. tradeServer is stored but not read by these
 * checks.
 */
package com.huawei.cloudplus.pay;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TradeTrustManager implements X509TrustManager {
    final TradeServer tradeServer;
    X509TrustManager defaultTrustManager;

    public TradeTrustManager(TradeServer server) throws KeyStoreException, NoSuchAlgorithmException {
        this.tradeServer = server;
        TrustManagerFactory tmFact = TrustManagerFactory.getInstance("X509");
        // a null key store selects the platform's default trusted CAs
        tmFact.init((KeyStore) null);
        TrustManager[] tmss = tmFact.getTrustManagers();
        // Stops at the first X509TrustManager found; if none is returned, defaultTrustManager
        // stays null.
        for (int i = 0; i < tmss.length; i++) {
            if (tmss[i] instanceof X509TrustManager) {
                this.defaultTrustManager = (X509TrustManager) tmss[i];
                return;
            }
        }
    }

    public void checkClientTrusted(X509Certificate[] certs, String authtype) {
    }

    public void checkServerTrusted(X509Certificate[] certs, String authtype) throws CertificateException {
        if (this.defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        // Throws CertificateException when the chain fails the default manager's validation
        // against the system CAs.
        this.defaultTrustManager.checkServerTrusted(certs, authtype);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
