package standin;

import com.huawei.cloudplus.pay.SHA_256;
import com.huawei.cloudplus.pay.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the trade server (TradeServer's actions at staging.example / production.example):
 * it checks each request's signs and answers from them. State lives in memory.
 */
public final class TradeServerStandIn {

    /** The pay types developUser offers, each {payType, displayOrder}; null sends JSON null. */
    public static JSONArray payTypeList = defaultPayTypes();
    /** Account service tokens that serviceTokenAuth accepts, with their user names. */
    public static final Map<String, String> tokens = new HashMap<String, String>();
    /** Every report the server accepted. */
    public static final List<JSONObject> reports = new ArrayList<JSONObject>();

    private static int orderCount = 0;

    static final StandIns.Handler HANDLER = new StandIns.Handler("UTF-8") {
        String handle(String path, String body) throws Exception {
            JSONObject request = new JSONObject(body);
            String action = path.substring(path.lastIndexOf('/') + 1);
            JSONObject answer;
            if (action.equals("developUser.action")) {
                answer = developUser(request);
            } else if (action.equals("paySign.action")) {
                answer = paySign(request);
            } else if (action.equals("report.action")) {
                answer = report(request);
            } else if (action.equals("serviceTokenAuth.action")) {
                answer = serviceTokenAuth(request);
            } else {
                answer = yeePaySign(request);
            }
            return answer.toString();
        }
    };

    public static JSONArray defaultPayTypes() {
        JSONArray types = new JSONArray();
        String[] order = { "4", "5", "2", "3" };
        for (int i = 0; i < order.length; i++) {
            types.put(new JSONObject(Map.of("payType", order[i], "displayOrder", String.valueOf(i + 1))));
        }
        return types;
    }

    /**
     * The sign a game gives its order: SHA-256 over the order's sign data and the developer key.
     */
    public static String developerSign(String userName, String amount, String productName, String requestId) {
        Map<String, String> order = new HashMap<String, String>();
        order.put("userName", userName);
        order.put("amount", amount);
        order.put("productName", productName);
        order.put("requestId", requestId);
        return SHA_256.Encrypt(Util.getSignData(order) + "&key=" + StandIns.DEVELOPER_KEY, null);
    }

    private static JSONObject result(boolean ok, String failure) throws Exception {
        return new JSONObject().put("returnCode", ok ? "0" : "1").put("returnDesc", ok ? "OK" : failure);
    }

    private static Map<String, String> fields(JSONObject request) {
        Map<String, String> fields = new HashMap<String, String>();
        for (Iterator<String> keys = request.keys(); keys.hasNext();) {
            String key = keys.next();
            fields.put(key, request.optString(key));
        }
        return fields;
    }

    private static JSONObject developUser(JSONObject r) throws Exception {
        boolean ok = r.optString("developUserSign").equals(developerSign(r.optString("userName"),
                r.optString("amount"), r.optString("productName"), r.optString("requestId")));
        return result(ok, "开发者签名错误")
                .put("huaweiSDKKey", ok ? StandIns.privateKeyText(StandIns.SDK_KEYS) : "")
                .put("payTypeList", payTypeList == null ? JSONObject.NULL : payTypeList);
    }

    /**
     * Checks the pay SDK's RSA sign, then makes the order and signs it: for the cashier with the
     * merchant's HMAC, for the secure-pay service with the trade server's RSA key.
     */
    private static synchronized JSONObject paySign(JSONObject r) throws Exception {
        Map<String, String> fields = fields(r);
        if (!StandIns.rsaVerify(StandIns.SDK_KEYS.getPublic(), Util.getSignData(fields), r.optString("sign"))) {
            return result(false, "签名错误");
        }
        String orderId = "T" + System.currentTimeMillis() + (++orderCount);
        String notifyUrl = "https://staging.example:38080/TradeServer/notify";
        String sign;
        if (r.optString("channel").equals("AliPay")) {
            Map<String, String> order = new HashMap<String, String>();
            order.put("partner", "\"" + StandIns.MERCHANT_NO + "\"");
            order.put("seller", "\"" + StandIns.MERCHANT_NO + "\"");
            order.put("out_trade_no", "\"" + orderId + "\"");
            order.put("subject", "\"" + r.optString("productName") + "\"");
            order.put("total_fee", "\"" + r.optString("amount") + "\"");
            order.put("body", "\"" + r.optString("productDesc") + "\"");
            order.put("notify_url", "\"" + notifyUrl + "\"");
            sign = StandIns.rsaSign(StandIns.TRADE_KEYS.getPrivate(), Util.getSignData(order));
        } else {
            sign = StandIns.hmac(StandIns.MERCHANT_NO + "$" + orderId + "$" + r.optString("amount") + "$"
                    + r.optString("productName") + "$" + r.optString("time") + "$" + r.optString("packageName"));
        }
        return result(true, "").put("sign", sign).put("orderID", orderId)
                .put("customerNumber", StandIns.MERCHANT_NO).put("notifyURL", notifyUrl);
    }

    /**
     * Checks the report's SHA-256 sign and the payment's own sign: the cashier's HMAC over the
     * verify text, or the secure-pay service's RSA sign. An accepted report is answered with the
     * trade server's sign over the game's sign data.
     */
    private static synchronized JSONObject report(JSONObject r) throws Exception {
        Map<String, String> fields = fields(r);
        boolean ok = r.optString("sign").equals(SHA_256.Encrypt(Util.getSignData(fields), null));
        String text = r.optString("yeeOrAliPaySignContent");
        String paymentSign = r.optString("");
        if (r.optString("channel").equals("AliPay")) {
            ok = ok && StandIns.rsaVerify(StandIns.SECURE_PAY_KEYS.getPublic(), text, paymentSign);
        } else {
            ok = ok && StandIns.hmac(text).equals(paymentSign);
        }
        if (!ok) {
            return result(false, "验签失败");
        }
        reports.add(r);
        return result(true, "").put("sign",
                StandIns.rsaSign(StandIns.TRADE_KEYS.getPrivate(), r.optString("developSignContent")));
    }

    /**
     * The cashier's sign (the merchant's HMAC) over the device, serial number and channel.
     */
    private static JSONObject yeePaySign(JSONObject r) throws Exception {
        return result(r.optString("sign").equals(StandIns.hmac(Util.getSignData(fields(r)))), "签名错误");
    }

    private static JSONObject serviceTokenAuth(JSONObject r) throws Exception {
        boolean signed = r.optString("sign").equals(SHA_256.Encrypt(Util.getSignData(fields(r)), null));
        String userName = tokens.get(r.optString("serviceToken"));
        return result(signed && userName != null, "令牌无效").put("userName", userName);
    }
}
