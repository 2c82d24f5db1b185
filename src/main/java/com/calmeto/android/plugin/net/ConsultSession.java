/*
 * Obtains and caches a consult session from a server. requestConsult posts an encrypted key
 * request, decrypts the reply, and keeps its sessionId and publicKey together with the time they
 * arrived. Callers go through ensureSession, which returns false until setConsultUrl has supplied
 * an address, reuses a session for 15 minutes, and asks again once the session is missing or
 * older. The single instance is shared through getInstance; reset drops it, so the URL must be set
 * again afterwards.
 */
package com.calmeto.android.plugin.net;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.calmeto.android.plugin.util.crypto.CryptoUtil;
import com.huawei.cloudplus.pay.Base64;

/**
 * 
 *         委托请求管理session
 * 
 */
public final class ConsultSession {

    /**
     * Number of leading characters cut from a reply body before Base64 decoding.
     */
    private final static int prefixLength = 5;
    private static ConsultSession instance = null;

    private String consultUrl;
    private String sessionId;
    private String publicKey;
    /**
     * Milliseconds when the current session arrived; -1 marks that none is held.
     */
    private long sessionTimestamp = -1;

    private ConsultSession() {}

    public static ConsultSession getInstance() {
        if (instance == null) {
            instance = new ConsultSession();
        }
        return instance;
    }

    /**
     * 重置session
     */
    public static void reset() {
        instance = null;
    }

    private synchronized boolean requestConsult() {

        String responseText = null;
        boolean requestResult = false;

        String request = Base64.encode(CryptoUtil.getInstance().encrypt(
                "CONSULT_KEY_PLACEHOLDER_", "KEYREQUEST"));

        StringBuilder data = new StringBuilder();
        data.append("data=").append(URLEncoder.encode(request)).append("&")
                .append("version=1.1").append("&")
                .append("channel=HUAWEI");

        // Up to three attempts are made. A transport error or the body "NO CONSULT DATA" sleeps 1
        // s, 2 s and then 3 s, and after the third failure retry is 4, which the check below reads
        // as giving up.
        int retry = 1;
        while (retry < 4) {
            HttpResponse2 cSessionResponse = HttpClient2.request(consultUrl,
                    data.toString(), "POST", null);
            if (cSessionResponse.hasError() || (cSessionResponse.getBody().equalsIgnoreCase("NO CONSULT DATA"))) {
                try {
                    Thread.sleep(retry * 1000);
                } catch (Exception e) {
                }
                retry++;
            } else {
                // The body minus its first prefixLength characters is Base64 text, which is
                // decoded and then decrypted with the same key string the request was encrypted
                // with.
                String response = cSessionResponse.getBody().substring(prefixLength);
                responseText = new String(CryptoUtil.getInstance().decrypt(
                        "CONSULT_KEY_PLACEHOLDER_".getBytes(),
                        Base64.decode(response)));

                break;
            }
        }

        if (retry == 4 || TextUtils.isEmpty(responseText)) {
            requestResult = false;
        } else {

            try {
                JSONObject jobj = new JSONObject(responseText);
                int rCode = jobj.getInt("rCode");

                // A nonzero rCode, a missing field or unparsable JSON leaves sessionId and the
                // timestamp untouched, and the method returns false.
                if (rCode == 0) {
                    publicKey = jobj.getString("publicKey");

                    sessionId = jobj.getString("sessionId");
                    sessionTimestamp = System.currentTimeMillis();
                    requestResult = true;
                }
            } catch (Exception e) {
            }
        }

        return requestResult;
    }

    public final void setConsultUrl(String url) {
        consultUrl = url;
    }

    /**
     * 确保 session 可用； 如果不可用，则请求更新
     * 
     * @return true : session 可用 <br>
     *         false : 获得session失败
     * 
     */
    public final boolean ensureSession() {
        if (TextUtils.isEmpty(consultUrl)) {
            return false;
        }

        // 15 * 60 * 1000 = 900000 ms, so a session stamped at time t is renewed by the first call
        // made after t + 900000.
        if (TextUtils.isEmpty(sessionId)
                || ((sessionTimestamp + (15 * 60 * 1000)) < System.currentTimeMillis())) {
            return requestConsult();
        }

        return true;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getPublicKey() {
        return this.publicKey;
    }

    /**
     * Forces a new request at once; its result is discarded, so callers that need the session
     * should still check ensureSession or getSessionId.
     */
    public final void clearSession() {
        sessionId = null;
        sessionTimestamp = -1L;
        /**
         * get new session
         */
        requestConsult();
    }
}
