/*
 * Sends one GET or POST with HttpURLConnection and wraps the outcome in an HttpResponse2. request
 * normalises the URL and method and merges any query string in the URL with param. The merged
 * parameters go in the body for POST or back on the URL for GET, and both the request and the
 * reply are encoded as GBK. Status 200 yields the body text; 408, 504 and socket timeouts yield
 * code 1; other statuses yield code 2; any other exception yields its description. Bad input
 * returns early with a message.
 */
package com.calmeto.android.plugin.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 
 *         HttpUrlConnection 封装
 * 
 */
public final class HttpClient2 {

    /**
     * 发起 GET/POST 请求，sesion 非空时以 JSESSIONID cookie 携带
     */
    public static HttpResponse2 request(String targetUrl, String param,
            String method,
            String sesion) {

        HttpResponse2 result;
        HttpURLConnection connection = null;

        if (targetUrl == null || targetUrl.trim().length() == 0) {
            return new HttpResponse2("invalid targetUrl : " + targetUrl);
        }

        targetUrl = targetUrl.trim();
        String lowerUrl = targetUrl.toLowerCase();
        if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
            targetUrl = "http://" + targetUrl;
        }

        param = param == null ? param : param.trim();
        // The method is compared upper-cased, so "post" is accepted; null, or anything other than
        // GET and POST, is rejected below.
        method = method == null ? method : method.toUpperCase();

        if (method == null
                || (!(method.equals("POST") || method.equals("GET")))) {
            return new HttpResponse2("invalid http method : " + method);
        }

        String postParam = "";

        int i = targetUrl.indexOf("?");
        if (i != -1) {
            postParam = targetUrl.substring(i + 1);
            targetUrl = targetUrl.substring(0, i);
        }

        if (param != null && param.trim().length() != 0) {
            if (postParam.trim().length() > 0) {
                postParam += "&" + param;
            } else {
                postParam += param;
            }
        }

        String postUrl = targetUrl;
        if (method.equals("POST")) {
            postUrl = targetUrl;
        } else {
            postUrl = targetUrl + (postParam.trim().length() == 0 ? "" : "?" + postParam);
        }

        StringBuffer sb = new StringBuffer(10000);

        try {

            URL urlobj = new URL(postUrl);

            connection = (HttpURLConnection) urlobj.openConnection();
            // The declared charset matches the GBK writer that encodes the POST body below.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="
                    + "GBK");

            if (sesion != null && sesion.length() > 0) {
                connection.setRequestProperty("Cookie", "JSESSIONID=" + sesion);
            }

            // Output is only for a POST's body: it would turn a GET into a POST.
            connection.setDoOutput(method.equals("POST"));
            connection.setDoInput(true);
            connection.setAllowUserInteraction(false);
            connection.setUseCaches(false);
            connection.setRequestMethod(method);

            // 20 s to connect and 30 s between reads; running past either one reaches the
            // SocketTimeoutException branch.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(30 * 1000);
            if (method.equals("POST")) {
                OutputStream os = connection.getOutputStream();
                OutputStreamWriter out = new OutputStreamWriter(os, "GBK");
                out.write(postParam);
                out.flush();
                out.close();
            }

            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in,
                            "GBK"));

            // Lines are joined without their line breaks. Reading stops once more than 500000
            // characters are held, so longer replies come back cut short.
            String line = null;
            do {
                line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                    if (sb.length() > 5000 * 100) { // 500k
                        break;
                    }
                } else {
                    break;
                }
            } while (true);

            switch (connection.getResponseCode()) {
            case 200:

                result = new HttpResponse2(sb.toString(), (byte) 0);

                break;
            case 408: // server response time out
            case 504:
                result = new HttpResponse2(1);
                break;

            default:
                result = new HttpResponse2(2);
                break;
            }

        } catch (SocketTimeoutException e) {
            result = new HttpResponse2(1);
        } catch (Exception e) {
            result = new HttpResponse2(e.toString());
        } finally {
            // The connection is released on every path, including exceptions thrown after it was
            // opened.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }
}
