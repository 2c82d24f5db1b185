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
    /** Wallet accounts by account name. */
    public static final Map<String, Account> accounts = new HashMap<String, Account>();
    /** The last SMS code sent to each phone number. */
    public static final Map<String, String> smsSent = new HashMap<String, String>();

    /** A wallet account: members have a trade password; a bound card pays without its data. */
    public static final class Account {
        public String userId, password, phone = "13800000000", boundCard, question = "您的出生地？", answer;
        public String way = "question";
        public float balance;
        public boolean member;
    }

    private static final Map<String, JSONObject> bankPayments = new HashMap<String, JSONObject>();
    /** The card of the last bank payment, which a bind without an order binds. */
    private static JSONObject lastPaidCard = null;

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
            Account account = account(r.optString("userName"));
            return result(0, "").put("userId", account.userId).put("isMember", account.member)
                    .put("isBind", account.boundCard != null);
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
        return bankCardAnswer(action, r);
    }

    public static Account account(String name) {
        Account account = accounts.get(name);
        if (account == null) {
            account = new Account();
            account.userId = "U" + (++count);
            accounts.put(name, account);
        }
        return account;
    }

    private static String sendSms(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        smsSent.put(phone, code);
        return code;
    }

    private static boolean validCard(JSONObject card) {
        return card != null && card.optString("cardNumber").matches("\\d{16,19}")
                && card.optString("phone").matches("1\\d{10}");
    }

    /**
     * Bank cards and the wallet: a card payment sends an SMS code that confirms it; a member can
     * bind the paid card, recharge the wallet from a card and pay from the wallet.
     */
    private static JSONObject bankCardAnswer(String action, JSONObject r) throws Exception {
        if (action.equals("bankcardpay")) {
            JSONObject order = orders.get(r.getJSONObject("header").optString("orderId"));
            JSONObject card = r.optJSONObject("cardInfo");
            if (order == null || !validCard(card)) {
                return result(1, order == null ? "订单不存在" : "银行卡信息有误");
            }
            bankPayments.put(order.optString("orderId"), card);
            sendSms(card.optString("phone"));
            return result(0, "");
        }
        if (action.equals("verifyCard")) {
            if (!validCard(r)) {
                return result(1, "银行卡信息有误");
            }
            sendSms(r.optString("phone"));
            return result(0, "");
        }
        if (action.equals("sms")) {
            sendSms(r.optString("phoneNo"));
            return result(0, "");
        }
        if (action.equals("confirmPay")) {
            JSONObject card = bankPayments.get(r.optString("orderId"));
            if (card == null) {
                return result(814, "交易已过期，请重新支付");
            }
            if (!r.optString("smsCode").equals(smsSent.get(r.optString("phoneNo")))) {
                return result(813, "短信验证码错误");
            }
            card.put("paid", true);
            lastPaidCard = card;
            return payResult(orders.get(r.optString("orderId")), "B" + (++count), 0, "");
        }
        if (action.equals("bind")) {
            // The card of the order, else the last one paid, goes to the account named; an
            // account bind with its trade password binds the account itself.
            JSONObject card = r.has("orderId") ? bankPayments.get(r.optString("orderId")) : lastPaidCard;
            Account account = account(r.has("accountName") ? r.optString("accountName") : r.optString("userIdentity"));
            boolean paid = card != null && card.optBoolean("paid");
            if (r.has("password") ? !r.optString("password").equals(account.password)
                    : !paid && account.boundCard == null) {
                return result(1, r.has("password") ? "支付密码错误" : "没有可绑定的银行卡");
            }
            if (paid) {
                account.boundCard = card.optString("cardNumber");
            } else if (account.boundCard == null) {
                account.boundCard = "";
            }
            account.member = true;
            return result(0, "");
        }
        if (action.equals("agreement")) {
            return result(0, "").put("content", "银行卡快捷支付协议：付款时以短信验证码确认，绑定后免输卡号。");
        }
        if (action.equals("bankCardRecharge")) {
            JSONObject card = r.getJSONObject("payRequest").getJSONObject("cardInfo");
            if (!r.optString("smsCode").equals(smsSent.get(card.optString("phone")))) {
                return result(814, "短信验证码错误，请重新支付");
            }
            Account account = account(r.optString("userIdentity"));
            account.balance += Float.parseFloat(r.optString("amount"));
            return result(0, "");
        }
        if (action.equals("accountPay")) {
            Account account = account(r.optString("accountName"));
            JSONObject order = orders.get(r.getJSONObject("orderInfo").optString("orderId"));
            float amount = Float.parseFloat(order.optString("amount"));
            if (account.balance < amount) {
                return result(1, "余额不足");
            }
            account.balance -= amount;
            JSONObject answer = payResult(order, "A" + (++count), 0, "");
            return answer.put("data", new JSONObject(answer.getString("payResult"))
                    .put("balance", String.format("%.2f", account.balance)).toString());
        }
        return accountAnswer(action, r);
    }

    /**
     * Wallet accounts: register and authenticate with a trade password of 6 to 20 letters or
     * digits, balance, sign, recovering and resetting the password.
     */
    private static JSONObject accountAnswer(String action, JSONObject r) throws Exception {
        if (action.equals("register") || action.equals("authenticate")) {
            Account account = account(r.optString("accountName"));
            String password = r.optString("password");
            if (action.equals("register")) {
                if (!password.matches("[A-Za-z0-9]{6,20}")) {
                    return result(1, "支付密码应为6-20位字母或数字");
                }
                account.password = password;
                account.member = true;
            } else if (!password.equals(account.password)) {
                return result(1, "支付密码错误");
            }
            return result(0, "").put("payPassword", password);
        }
        if (action.equals("accountRecharge")) {
            Account account = account(r.optString("accountName"));
            if (r.has("amount")) {
                account.balance += Float.parseFloat(r.optString("amount"));
            }
            return result(0, "").put("account", r.optString("accountName"))
                    .put("balance", String.format("%.2f", account.balance)).put("phoneNumber", account.phone);
        }
        if (action.equals("huaweiAccount")) {
            Account account = account(r.optString("accountName"));
            return result(0, "").put("userId", account.userId).put("isMember", account.member)
                    .put("isBound", account.boundCard != null).put("payPassword", account.password);
        }
        if (action.equals("sign")) {
            return result(0, "").put("sign", StandIns.hmac(r.optString("value")));
        }
        if (action.equals("findPassword")) {
            Account account = account(r.optString("value"));
            return result(0, "").put("way", account.way).put("content", account.question);
        }
        if (action.equals("resetPassword")) {
            Account account = account(r.optString("account"));
            if (!r.optString("newPassword").matches("[A-Za-z0-9]{6,20}")) {
                return result(1, "支付密码应为6-20位字母或数字");
            }
            if (account.answer != null && !account.answer.equals(r.optString("answer"))) {
                return result(1, "答案错误");
            }
            account.password = r.optString("newPassword");
            return result(0, "");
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
        JSONObject order = orders.get(r.getJSONObject("orderInfo").optString("orderId"));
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
                return payResult(order, trxId, 843, "卡面额与实际不符");
            }
            if (card.length > 2) {
                prepaidCards.put(r.optString("cardTypeId") + ":" + numbers[i], new String[] { card[0], card[1] });
                return result(837, "付款处理中");
            }
            sum += Float.parseFloat(card[1]);
        }
        String fee = fees.get(r.optString("cardTypeId"));
        if (sum < Float.parseFloat(r.optString("price")) + Float.parseFloat(fee == null ? "0" : fee)) {
            return payResult(order, trxId, 842, "卡面额不足");
        }
        for (String number : numbers) {
            prepaidCards.remove(r.optString("cardTypeId") + ":" + number);
        }
        return payResult(order, trxId, 0, "");
    }

    /**
     * The answer with the pay result the cashier hands back, signed with the merchant's HMAC over
     * returnCode$customerNumber$requestId$amount$appId$errMsg$time.
     */
    private static JSONObject payResult(JSONObject order, String trxId, int code, String message) throws Exception {
        String time = String.valueOf(System.currentTimeMillis());
        String hmac = StandIns.hmac(code + "$" + order.optString("merchantId") + "$" + order.optString("orderId")
                + "$" + order.optString("amount") + "$" + order.optString("appId") + "$" + message + "$" + time);
        JSONObject payResult = new JSONObject().put("returnCode", String.valueOf(code)).put("errMsg", message)
                .put("time", time).put("hmac", hmac).put("externalId", trxId);
        return result(code, code == 0 ? "付款成功" : message).put("payResult", payResult.toString());
    }

    private static org.json.JSONArray array(String[] values) {
        return new org.json.JSONArray(java.util.Arrays.asList(values));
    }
}
