package standin;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the secure-pay service app (not to be had here). It first checks the order text
 * it gets: the text before &sign= must verify against the URL-decoded sign="..." after it, with
 * the public half of the trade server's key (StandIns.TRADE_KEYS), else it answers 4000. A
 * verified order is answered with the status set, unpaid (4000) unless a test's own call sets
 * another, and the service's own RSA sign over the order and the success flag.
 */
public final class SecurePayService extends IAlixPay.Stub {

    /** Unpaid, the status it answers unless a test sets another. */
    public static final String UNPAID = "4000";
    /** The result status it answers to a verified order; 9000 is paid. */
    public static String status = UNPAID;
    /** Every order text it was asked to pay. */
    public static final List<String> orders = new ArrayList<String>();
    /** Cleared, the answer leaves out its sign_type. */
    public static boolean signTypeSent = true;

    public String Pay(String orderInfo) {
        orders.add(orderInfo);
        try {
            int signAt = orderInfo.indexOf("&sign=\"");
            String order = orderInfo.substring(0, signAt);
            String sign = URLDecoder.decode(orderInfo.substring(signAt + 7, orderInfo.indexOf('"', signAt + 7)), "UTF-8");
            String answered = StandIns.rsaVerify(StandIns.TRADE_KEYS.getPublic(), order, sign) ? status : UNPAID;
            String signed = order + "&success=\"true\"";
            String ownSign = StandIns.rsaSign(StandIns.SECURE_PAY_KEYS.getPrivate(), signed);
            return "resultStatus={" + answered + "};memo={};result={" + signed
                    + (signTypeSent ? "&sign_type=\"RSA\"" : "") + "&sign=\"" + ownSign + "\"}";
        } catch (Exception e) {
            return "resultStatus={" + UNPAID + "};memo={" + e + "};result={}";
        }
    }

    public void registerCallback(IRemoteServiceCallback callback) {
    }

    public void unregisterCallback(IRemoteServiceCallback callback) {
    }
}
