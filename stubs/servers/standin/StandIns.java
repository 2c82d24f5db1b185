package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for the servers that the code names, run on this machine (stubs/hosts maps their
 * names to 127.0.0.1): the trade server, the plug-in (cashier) server, the statistics host and
 * the secure-pay update host. One HTTPS server on each port the code uses serves them all, with
 * the certificate of stubs/stand-in.jks. The keys they share are made anew at each start.
 */
public final class StandIns {

    /** The merchant the trade server signs orders for, and its key, which the cashier shares. */
    public static final String MERCHANT_NO = "10040011111";
    public static final String MERCHANT_KEY = "stand-in-merchant-key";
    /** The key that a game signs its order with (developUser). */
    public static final String DEVELOPER_KEY = "stand-in-developer-key";

    /** The private half goes to the pay SDK as huaweiSDKKey. */
    public static final KeyPair SDK_KEYS = rsaKeys();
    /** The trade server's own key: order signs for the secure-pay service and report answers. */
    public static final KeyPair TRADE_KEYS = rsaKeys();
    /** The secure-pay service's key, whose sign the trade server checks on report. */
    public static final KeyPair SECURE_PAY_KEYS = rsaKeys();

    private static boolean started = false;
    /** While set, every server drops its connections unanswered, as if unreachable. */
    public static volatile boolean down = false;

    /**
     * Starts the servers once for this JVM.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        for (int port : new int[] { 38080, 443 }) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            // A thread per exchange, so that a stalled connection holds up no other request.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/TradeServer/", TradeServerStandIn.HANDLER);
            server.createContext("/cashier/", PluginServerStandIn.HANDLER);
            server.createContext("/_statistic", StatisticsStandIn.HANDLER);
            server.createContext("/x.htm", UpdateStandIn.HANDLER);
            server.createContext("/apk/", UpdateStandIn.HANDLER);
            server.start();
        }
        started = true;
    }

    /**
     * Answers each exchange with the text its handle method gives, in the given charset.
     */
    abstract static class Handler implements HttpHandler {
        private final String charset;

        Handler(String charset) {
            this.charset = charset;
        }

        abstract String handle(String path, String body) throws Exception;

        public void handle(HttpExchange exchange) {
            if (down) {
                exchange.close();
                return;
            }
            try {
                String body = new String(read(exchange.getRequestBody()), "UTF-8");
                byte[] answer = handle(exchange.getRequestURI().toString(), body).getBytes(charset);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    exchange.sendResponseHeaders(500, -1);
                } catch (Exception ignored) {
                }
            } finally {
                exchange.close();
            }
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The PKCS#8 private key in Base64, as the pay SDK's Rsa.sign takes it. */
    public static String privateKeyText(KeyPair keys) {
        return Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
    }

    public static String rsaSign(PrivateKey key, String text) throws Exception {
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(key);
        signature.update(text.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static boolean rsaVerify(PublicKey key, String text, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(text.getBytes("UTF-8"));
            return signature.verify(Base64.getMimeDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    /** The merchant's HMAC (MD5) over text, in hex. */
    public static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(MERCHANT_KEY.getBytes("UTF-8"), "HmacMD5"));
        return hex(mac.doFinal(text.getBytes("UTF-8")));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
