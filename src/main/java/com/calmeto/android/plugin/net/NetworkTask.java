/*
 * Runs one plug-in server call per task. The id given at construction picks the endpoint and the
 * response class. runInBackground builds the call from the execute arguments, and formatResult
 * passes whatever came back to the listener together with the same id. The first argument is
 * always the request body; id 8001 also takes the endpoint name from the second argument. An id
 * with no case gives null, which the listener reads the same as a network failure.
 */
package com.calmeto.android.plugin.net;

import android.app.Activity;

import com.calmeto.android.plugin.data.bean.BankCardPayResponse;
import com.calmeto.android.plugin.model.AgreementResponse;
import com.calmeto.android.plugin.model.ResponseMessage;
import com.calmeto.android.plugin.model.api.AuthenticateResponse;
import com.calmeto.android.plugin.model.api.BalanceResponse;
import com.calmeto.android.plugin.model.api.BindResponse;
import com.calmeto.android.plugin.model.api.HuaweiAccountResponse;
import com.calmeto.android.plugin.model.api.PayResponse;
import com.calmeto.android.plugin.model.api.PayResultResponse;
import com.calmeto.android.plugin.model.api.RegisterResponse;
import com.calmeto.android.plugin.model.api.SignResponse;
import com.calmeto.android.plugin.model.message.FindPasswordResponse;
import com.calmeto.android.plugin.model.message.ResetPasswordResponse;
import com.calmeto.android.plugin.model.protocol.PayResponse2;

/**
 * Sends the request of its id to the plug-in server and hands the answer (null when the
 * network failed) to its listener.
 */
public final class NetworkTask extends LoadingTask {

    private final ResultListener listener;
    /**
     * Set once per task. Both the endpoint chosen in runInBackground and the id handed back to the
     * listener come from it, so one listener can tell several tasks apart.
     */
    private final int id;

    public NetworkTask(Activity activity, ResultListener listener, int id, String message) {
        super(activity, message);
        this.listener = listener;
        this.id = id;
    }

    /**
     * Same as the other constructor, except that nonCancelable is passed on to LoadingTask.
     */
    public NetworkTask(Activity activity, ResultListener listener, int id, String message, byte nonCancelable) {
        super(activity, message, nonCancelable);
        this.listener = listener;
        this.id = id;
    }

    @Override
    protected Object runInBackground(Object... args) {
        // A new client is built for every run.
        ApiClient client = new ApiClient();
        // With no execute arguments the request is null instead of an index error.
        Object request = args.length > 0 ? args[0] : null;
        switch (id) {
            case 1002:
                return client.post("register", request, RegisterResponse.class);
            case 1003:
                return client.post("authenticate", request, AuthenticateResponse.class);
            case 1005:
                return client.post("sms", request, ResponseMessage.class);
            case 1008:
                return client.post("huaweiAccount", request, HuaweiAccountResponse.class);
            case 1010:
                return client.post("sign", request, SignResponse.class);
            case 1011:
                return client.post("findPassword", request, FindPasswordResponse.class);
            case 1012:
                return client.post("resetPassword", request, ResetPasswordResponse.class);
            case 5002:
                return client.post("cardPay", request, PayResponse.class);
            case 5004:
                return client.post("cardPayResult", request, PayResultResponse.class);
            case 5006:
                return client.post("accountRecharge", request, BalanceResponse.class);
            // 8001 needs two arguments: args[1] must be the endpoint name as a String, or the
            // index or the cast throws. args[0] is still the body.
            case 8001:
                return client.post((String) args[1], request, BankCardPayResponse.class);
            case 8002:
                return client.post("confirmPay", request, PayResponse2.class);
            case 8003:
                return client.post("bind", request, BindResponse.class);
            case 8004:
                return client.post("verifyCard", request, ResponseMessage.class);
            // 8007 sends no body, whatever arguments are given.
            case 8007:
                return client.post("agreement", null, AgreementResponse.class);
            default:
                return null;
        }
    }

    @Override
    protected String formatResult(Object result) {
        // The answer goes to the listener with this task's id, and the method itself returns no
        // text.
        listener.handleResult(id, result);
        return null;
    }
}
