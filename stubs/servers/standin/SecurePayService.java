package standin;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the secure-pay service app (not to be had here): it pays the order text it gets
 * and answers the result with its own RSA sign over the order and the success flag.
 */
public final class SecurePayService extends IAlixPay.Stub {

    /** The result status it answers; 9000 is paid. */
    public static String status = "9000";
    /** Every order text it was asked to pay. */
    public static final List<String> orders = new ArrayList<String>();
    /** Cleared, the answer leaves out its sign_type. */
    public static boolean signTypeSent = true;

    public String Pay(String orderInfo) {
        orders.add(orderInfo);
        try {
            String order = orderInfo.substring(0, orderInfo.indexOf("&sign="));
            String signed = order + "&success=\"true\"";
            String sign = StandIns.rsaSign(StandIns.SECURE_PAY_KEYS.getPrivate(), signed);
            return "resultStatus={" + status + "};memo={};result={" + signed
                    + (signTypeSent ? "&sign_type=\"RSA\"" : "") + "&sign=\"" + sign + "\"}";
        } catch (Exception e) {
            return "resultStatus={4000};memo={" + e + "};result={}";
        }
    }

    public void registerCallback(IRemoteServiceCallback callback) {
    }

    public void unregisterCallback(IRemoteServiceCallback callback) {
    }
}
