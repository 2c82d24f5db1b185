/*
 * Turns each server action into one HTTP POST. post checks the consult session, encodes the
 * request as JSON in a form field, sends it to the server address plus the action name, and maps
 * the JSON answer onto a response class. toJson and fromJson do that mapping by reflection over
 * public fields and recurse into nested objects. The server sits in a static field set by
 * useEnvironment, so reaching the test server needs that call before any request. Every failure
 * becomes a null result rather than an exception.
 */
package com.calmeto.android.plugin.net;

import com.calmeto.android.plugin.model.CardQueryResponse;
import com.calmeto.android.plugin.model.OrderInfo;
import com.calmeto.android.plugin.model.QueryResponse;
import com.calmeto.android.plugin.model.account.AccountRequest;
import com.calmeto.android.plugin.model.account.AccountResponse;
import com.calmeto.android.plugin.model.api.BankCardRechargeRequest;
import com.calmeto.android.plugin.model.api.BankCardRechargeResponse;
import com.calmeto.android.plugin.model.api.PaymentRequest;
import com.calmeto.android.plugin.model.api.PaymentResponse;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plug-in server's actions. A request goes as the form field data=&lt;JSON of its public
 * fields&gt; with the consult session as cookie; the JSON answer fills the response's fields.
 */
public final class ApiClient {

    private static final String TEST_SERVER = "https://cashier.staging.example:38080/cashier/";
    private static final String LIVE_SERVER = "https://cashier.production.example:443/cashier/";
    /**
     * Static, so one useEnvironment call affects every ApiClient instance.
     */
    private static String server = LIVE_SERVER;

    /**
     * "ENV_TEST" picks the test server, anything else the live one.
     */
    public static void useEnvironment(String environment) {
        server = "ENV_TEST".equals(environment) ? TEST_SERVER : LIVE_SERVER;
        // Keeps the consult address on the same server as the actions.
        ConsultSession.getInstance().setConsultUrl(server + "consult");
    }

    public final QueryResponse queryBankTable(int version) {
        // A map goes through toJson as a JSON object, so version 3 is sent as {"version":3}.
        Map<String, Integer> request = new HashMap<String, Integer>();
        request.put("version", version);
        return post("bankTable", request, QueryResponse.class);
    }

    public final CardQueryResponse queryMerchant(OrderInfo order) {
        return post("merchant", order, CardQueryResponse.class);
    }

    public final AccountResponse queryAccount(AccountRequest request) {
        return post("account", request, AccountResponse.class);
    }

    public final BankCardRechargeResponse recharge(BankCardRechargeRequest request) {
        return post("bankCardRecharge", request, BankCardRechargeResponse.class);
    }

    public final PaymentResponse pay(PaymentRequest request) {
        return post("accountPay", request, PaymentResponse.class);
    }

    /**
     * Null when there is no session or the server can't be reached.
     */
    final <T> T post(String action, Object request, Class<T> type) {
        try {
            ConsultSession session = ConsultSession.getInstance();
            // Nothing is sent without a session, because its id travels with every request.
            if (!session.ensureSession()) {
                return null;
            }
            // URL-encoded so that braces and quotes survive the form body; for example, {"a":1}
            // becomes data=%7B%22a%22%3A1%7D.
            String data = "data=" + URLEncoder.encode(toJson(request).toString(), "UTF-8");
            HttpResponse2 response = HttpClient2.request(server + action, data, "POST", session.getSessionId());
            // A time-out, a bad status or a transport error leaves the body null, which gives null
            // here.
            if (response.hasError()) {
                return null;
            }
            return fromJson(new JSONObject(response.getBody()), type);
        } catch (Exception e) {
            return null;
        }
    }

    static Object toJson(Object value) throws Exception {
        if (value == null) {
            // Null is sent as an empty object.
            return new JSONObject();
        }
        if (value instanceof String) {
            // A bare string is wrapped as {"value": ...}.
            return new JSONObject().put("value", value);
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value);
        }
        JSONObject json = new JSONObject();
        // getFields lists the public fields, inherited ones included.
        for (Field field : value.getClass().getFields()) {
            Object fieldValue = field.get(value);
            // Strings, numbers and booleans are put as they are, while other Serializable values,
            // such as a nested OrderInfo, become nested objects. A null value is passed to
            // JSONObject.put, which removes the key.
            if (fieldValue instanceof Serializable && !(fieldValue instanceof String)
                    && !(fieldValue instanceof Number) && !(fieldValue instanceof Boolean)) {
                fieldValue = toJson(fieldValue);
            }
            json.put(field.getName(), fieldValue);
        }
        return json;
    }

    static <T> T fromJson(JSONObject json, Class<T> type) throws Exception {
        // Needs a public no-argument constructor, which every response class here has through the
        // default one.
        T object = type.newInstance();
        for (Field field : type.getFields()) {
            String name = field.getName();
            // Absent and JSON-null keys are skipped, so those fields keep their defaults; for
            // example, code stays -1.
            if (!json.has(name) || json.isNull(name)) {
                continue;
            }
            Class<?> fieldType = field.getType();
            if (fieldType == int.class) {
                field.setInt(object, json.getInt(name));
            } else if (fieldType == boolean.class) {
                field.setBoolean(object, json.getBoolean(name));
            } else if (fieldType == String.class) {
                field.set(object, json.getString(name));
            } else if (fieldType == String[].class) {
                JSONArray array = json.getJSONArray(name);
                String[] values = new String[array.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = array.getString(i);
                }
                field.set(object, values);
            } else if (fieldType == Map.class) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject values = json.getJSONObject(name);
                for (Iterator<String> keys = values.keys(); keys.hasNext();) {
                    String key = keys.next();
                    map.put(key, values.getString(key));
                }
                field.set(object, map);
            } else {
                // Any other field type is read as a nested object of that type, built by the same
                // rules.
                field.set(object, fromJson(json.getJSONObject(name), fieldType));
            }
        }
        return object;
    }
}
