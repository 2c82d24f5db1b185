package standin;

import com.calmeto.android.plugin.util.crypto.CryptoUtil;
import com.huawei.cloudplus.pay.Base64;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the cashier's server (ApiClient's actions at cashier.staging.example /
 * cashier.production.example): the consult hand-shake, then each action answered from its
 * request and the state kept here in memory.
 */
public final class PluginServerStandIn {

    private static final String CONSULT_KEY = "CONSULT_KEY_PLACEHOLDER_";

    /** The merchant's settings that the merchant query answers; -1 allows every card. */
    public static int creditState = -1, storeState = -1, gameCardStatus = -1, mobileCardStatus = -1;
    public static String[] creditBankIds = {}, storeBankIds = {}, gameCardIds = {}, mobileCardIds = {};
    /** Fee by card type id. */
    public static final Map<String, String> fees = new HashMap<String, String>(Map.of("SNDACARD", "1.00",
            "JUNNET", "0", "ZHENGTU", "0.50", "SZX", "0", "UNICOM", "0", "TELECOM", "0.50"));
    /** Prepaid cards by "type:number": {password, face value, processing}. */
    public static final Map<String, String[]> prepaidCards = new HashMap<String, String[]>();
    /** Wallet accounts by user name: {userId, isMember, isBind}. */
    public static final Map<String, String[]> accounts = new HashMap<String, String[]>();

    private static final Set<String> sessions = new HashSet<String>();
    private static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private static final Map<String, JSONObject> cardPayments = new HashMap<String, JSONObject>();
    private static int count = 0;

    static final StandIns.Handler HANDLER = new StandIns.Handler("GBK") {
        String handle(String path, String body) throws Exception {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String action = path.substring(path.lastIndexOf('/') + 1);
            if (action.equals("consult")) {
                return consult(form.get("data"));
            }
            return answer(action, new JSONObject(form.get("data"))).toString();
        }
    };

    /**
     * A new session for a request that decrypts to KEYREQUEST with the consult key.
     */
    private static synchronized String consult(String data) throws Exception {
        byte[] request = CryptoUtil.getInstance().decrypt(CONSULT_KEY.getBytes(), Base64.decode(data));
        if (request == null || !new String(request).equals("KEYREQUEST")) {
            return "NO CONSULT DATA";
        }
        String sessionId = "S" + (++count);
        sessions.add(sessionId);
        JSONObject answer = new JSONObject().put("rCode", 0).put("publicKey", "stand-in").put("sessionId", sessionId);
        return "00000" + Base64.encode(CryptoUtil.getInstance().encrypt(CONSULT_KEY, answer.toString()));
    }

    private static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static synchronized JSONObject answer(String action, JSONObject r) throws Exception {
        if (action.equals("bankTable")) {
            JSONObject table = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/bank_table.json")), "UTF-8"));
            return result(0, "").put("data", r.optInt("version") < table.optInt("version") ? table.toString() : "");
        }
        if (action.equals("merchant")) {
            boolean signed = r.optString("hmac").equals(StandIns.hmac(r.optString("merchantId") + "$"
                    + r.optString("orderId") + "$" + r.optString("amount") + "$" + r.optString("productName")
                    + "$" + r.optString("time") + "$" + r.optString("appId")));
            if (signed) {
                orders.put(r.optString("orderId"), r);
            }
            return result(0, "").put("signVerified", signed).put("creditState", creditState)
                    .put("storeState", storeState).put("gameCardStatus", gameCardStatus)
                    .put("mobileCardStatus", mobileCardStatus).put("creditBankIds", array(creditBankIds))
                    .put("storeBankIds", array(storeBankIds)).put("gameCardIds", array(gameCardIds))
                    .put("mobileCardIds", array(mobileCardIds)).put("feeMap", new JSONObject(fees));
        }
        if (action.equals("account")) {
            String[] account = accounts.get(r.optString("userName"));
            if (account == null) {
                account = new String[] { "U" + (++count), "false", "false" };
                accounts.put(r.optString("userName"), account);
            }
            return result(0, "").put("userId", account[0]).put("isMember", Boolean.parseBoolean(account[1]))
                    .put("isBind", Boolean.parseBoolean(account[2]));
        }
        if (action.equals("cardPay")) {
            JSONObject order = orders.get(r.getJSONObject("orderInfo").optString("orderId"));
            if (order == null) {
                return result(1, "订单不存在");
            }
            String trxId = "C" + (++count);
            cardPayments.put(trxId, r);
            return result(0, "").put("trxId", trxId).put("requestId", order.optString("orderId"));
        }
        if (action.equals("cardPayResult")) {
            return cardPayResult(r.optString("trxId"));
        }
        return result(1, "不支持的请求");
    }

    /**
     * Pays with the request's cards when each is held here with its password and face value and
     * they cover price and fee: 838 for an unknown card or wrong password, 843 for a wrong face
     * value, 842 when the sum is short, 837 while a card is still processing.
     */
    private static JSONObject cardPayResult(String trxId) throws Exception {
        JSONObject r = cardPayments.get(trxId);
        if (r == null) {
            return result(838, "交易不存在");
        }
        String[] numbers = r.optString("cardNumbers").split("\\|");
        String[] passwords = r.optString("cardPasswords").split("\\|");
        String[] amounts = r.optString("amounts").split("\\|");
        float sum = 0;
        for (int i = 0; i < numbers.length; i++) {
            String[] card = prepaidCards.get(r.optString("cardTypeId") + ":" + numbers[i]);
            if (card == null || !card[0].equals(passwords[i])) {
                return result(838, "卡号或密码错误");
            }
            if (Float.parseFloat(card[1]) != Float.parseFloat(amounts[i])) {
                return payResult(r, trxId, 843, "卡面额与实际不符");
            }
            if (card.length > 2) {
                prepaidCards.put(r.optString("cardTypeId") + ":" + numbers[i], new String[] { card[0], card[1] });
                return result(837, "付款处理中");
            }
            sum += Float.parseFloat(card[1]);
        }
        String fee = fees.get(r.optString("cardTypeId"));
        if (sum < Float.parseFloat(r.optString("price")) + Float.parseFloat(fee == null ? "0" : fee)) {
            return payResult(r, trxId, 842, "卡面额不足");
        }
        for (String number : numbers) {
            prepaidCards.remove(r.optString("cardTypeId") + ":" + number);
        }
        return payResult(r, trxId, 0, "");
    }

    /**
     * The answer with the pay result the cashier hands back, signed with the merchant's HMAC over
     * returnCode$customerNumber$requestId$amount$appId$errMsg$time.
     */
    private static JSONObject payResult(JSONObject r, String trxId, int code, String message) throws Exception {
        JSONObject order = orders.get(r.getJSONObject("orderInfo").optString("orderId"));
        String time = String.valueOf(System.currentTimeMillis());
        String hmac = StandIns.hmac(code + "$" + order.optString("merchantId") + "$" + order.optString("orderId")
                + "$" + order.optString("amount") + "$" + order.optString("appId") + "$" + message + "$" + time);
        JSONObject payResult = new JSONObject().put("returnCode", String.valueOf(code)).put("errMsg", message)
                .put("time", time).put("hmac", hmac).put("externalId", trxId);
        return result(code, message).put("payResult", payResult.toString());
    }

    private static org.json.JSONArray array(String[] values) {
        return new org.json.JSONArray(java.util.Arrays.asList(values));
    }
}
