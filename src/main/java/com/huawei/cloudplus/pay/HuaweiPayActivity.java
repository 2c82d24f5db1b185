/*
 * Opens the payment dialog from its launch extras and handles what child payment activities
 * return. onActivityResult routes by request code. Code 100 results go to handleYeePayResult and
 * code 300 results to handleTypedPayResult. A data-less result for code 200 starts AliPay with
 * order info kept in AlipayBaseHelper, and any other data-less result falls back to
 * BaseHelper.payWithOther. Both handlers build a $-joined verify string and a signed map from the
 * returned fields plus session values held statically in BaseHelper. They then show a progress
 * dialog and start a ReportThread whose outcome arrives on callbackHandler.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPayActivity extends Activity
{
    /**
     * These result fields are filled by the two handlers before the report thread starts.
     */
    String requestId;
    String amount;
    String appId;
    String errMsg;
    String payTime;
    String userName;
    String payRequestId;
    /**
     * Set while the report runs; dismissProgress closes it and resets it to null.
     */
    Dialog progressDialog;
    private String productName;
    private String productDesc;
    Context context;
    private static final String TAG = HuaweiPayActivity.class.getName();

    /**
     * Passed to each ReportThread as the handler that receives its outcome.
     */
    private Handler callbackHandler;
 
    public HuaweiPayActivity() {
        this.progressDialog = null;
        this.callbackHandler = new PayResultHandler2(this);
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Like handleYeePayResult, but derives the type code from YeePayBaseHelp.yeePayData, reports
     * YeePayBaseHelp.orderID, and passes null for the account and the user id.
     */
    private void handleTypedPayResult(Bundle bundle) {
        String returnCode = bundle.getString("returnCode");
        String customerNumber = bundle.getString("customerNumber");
        String requestId = bundle.getString("requestId");
        String amount = bundle.getString("amount");
        String appId = bundle.getString("appId");
        String errMsg = bundle.getString("errMsg");
        String time = bundle.getString("time");
        String hmac = bundle.getString("hmac");
        String externalId = bundle.getString("externalId");
        Log.e(TAG, "<----------------以下是易宝支付的服务器返回值---------------------->");
        Log.e(TAG, "returnCode= " + returnCode);
        Log.e(TAG, "customerNumber= " + customerNumber);
        Log.e(TAG, "requestId= " + requestId);
        Log.e(TAG, "amount= " + amount);
        Log.e(TAG, "appId= " + appId);
        Log.e(TAG, "errMsg= " + errMsg);
        Log.e(TAG, "time= " + time);
        Log.e(TAG, "orderID= " + BaseHelper.orderID);
        Log.e(TAG, "hmac= " + hmac);
        Log.e(TAG, "externalId= " + externalId);
        // Without an hmac no report is made, and the user is returned to the other-payment choice.
        if (hmac == null) {
            BaseHelper.payWithOther(BaseHelper.paytype, this, "蓝鲸钱包");
            return;
        }
        // Without this, StringBuilder.append would write the text null into the verify string.
        if (errMsg == null) {
            Log.e(TAG, "errMsg.equalsnull  ");
            errMsg = "";
        }
        this.requestId = requestId;
        this.amount = amount;
        this.appId = appId;
        this.errMsg = errMsg;
        this.payTime = time;
        String payData = YeePayBaseHelp.yeePayData;
        String yeePayType = null;
        // CH_BANK maps to 2, CH_MOBILE to 3 and CH_GAME to 4; any other channel leaves yeePayType
        // null, and that null is passed on as is.
        if (payData.equals("CH_BANK")) {
            yeePayType = "2";
        } else if (payData.equals("CH_MOBILE")) {
            yeePayType = "3";
        } else if (payData.equals("CH_GAME")) {
            yeePayType = "4";
        }
        // Joins seven fields with $ in fixed order. For example, returnCode 0, customerNumber C1,
        // requestId R1, amount 10, appId A1, empty errMsg and time T1 give 0$C1$R1$10$A1$$T1,
        // which ReportThread receives next to the hmac.
        StringBuilder verifyData = new StringBuilder();
        verifyData.append(returnCode).append("$");
        verifyData.append(customerNumber).append("$");
        verifyData.append(requestId).append("$");
        verifyData.append(amount).append("$");
        verifyData.append(appId).append("$");
        verifyData.append(errMsg).append("$");
        verifyData.append(time);
        this.userName = BaseHelper.userNameG;
        this.payRequestId = BaseHelper.requestIDG;
        // orderID takes the returned requestId, while requestId takes the session's
        // BaseHelper.requestIDG; Util.getSignData computes signData over this map.
        Map payDataMap = new HashMap();
        payDataMap.put("username", BaseHelper.userNameG);
        payDataMap.put("orderID", requestId);
        payDataMap.put("amount", amount);
        payDataMap.put("appId", appId);
        payDataMap.put("errMsg", errMsg);
        payDataMap.put("time", time);
        payDataMap.put("requestId", BaseHelper.requestIDG);
        String signData = Util.getSignData(payDataMap);
        // Shown before the thread starts; dismissProgress is the way to close it.
        this.progressDialog = BaseHelper.showProgress(this.context, "手机钱包", "正在进行安全服务验证..", false, false);
        // The device id followed by Util.creatTime() forms a per-call id string; the trailing 1
        // and 2 go to ReportThread unchanged.
        new ReportThread(BaseHelper.userNameG, "YeePay", yeePayType, YeePayBaseHelp.orderID, externalId, BaseHelper.amountG,
                null, Util.getDeviceID(this), getPackageName(), BaseHelper.productNameG, BaseHelper.productDescG, errMsg,
                Util.getDeviceID(this) + Util.creatTime(), verifyData.toString(), hmac, signData,
                BaseHelper.requestIDG, null, this.callbackHandler, 1, 2).start();
    }

    /**
     * Reports type 1 with BaseHelper.orderID, the session account and the user id, using the same
     * verify string and signed map as the typed handler.
     */
    private void handleYeePayResult(Bundle bundle) {
        String returnCode = bundle.getString("returnCode");
        String customerNumber = bundle.getString("customerNumber");
        String requestId = bundle.getString("requestId");
        String amount = bundle.getString("amount");
        String appId = bundle.getString("appId");
        String errMsg = bundle.getString("errMsg");
        String time = bundle.getString("time");
        String hmac = bundle.getString("hmac");
        String externalId = bundle.getString("externalId");
        Log.e(TAG, "externalId= " + externalId);
        Log.e(TAG, "returnCode= " + returnCode);
        Log.e(TAG, "customerNumber= " + customerNumber);
        Log.e(TAG, "requestId= " + requestId);
        Log.e(TAG, "amount= " + amount);
        Log.e(TAG, "appId= " + appId);
        Log.e(TAG, "errMsg= " + errMsg);
        Log.e(TAG, "time= " + time);
        Log.e(TAG, "orderID= " + BaseHelper.orderID);
        Log.e(TAG, "hmac= " + hmac);
        if (hmac == null) {
            BaseHelper.payWithOther(BaseHelper.paytype, this, "蓝鲸钱包");
            return;
        }
        if (errMsg == null) {
            Log.e(TAG, "errMsg.equalsnull  ");
            errMsg = "";
        }
        this.requestId = requestId;
        this.amount = amount;
        this.appId = appId;
        this.errMsg = errMsg;
        this.payTime = time;
        StringBuilder verifyData = new StringBuilder();
        verifyData.append(returnCode).append("$");
        verifyData.append(customerNumber).append("$");
        verifyData.append(requestId).append("$");
        verifyData.append(amount).append("$");
        verifyData.append(appId).append("$");
        verifyData.append(errMsg).append("$");
        verifyData.append(time);
        this.userName = BaseHelper.userNameG;
        this.payRequestId = BaseHelper.requestIDG;
        Map payDataMap = new HashMap();
        payDataMap.put("username", BaseHelper.userNameG);
        payDataMap.put("orderID", requestId);
        payDataMap.put("amount", amount);
        payDataMap.put("appId", appId);
        payDataMap.put("errMsg", errMsg);
        payDataMap.put("time", time);
        payDataMap.put("requestId", BaseHelper.requestIDG);
        String signData = Util.getSignData(payDataMap);
        this.progressDialog = BaseHelper.showProgress(this.context, "手机钱包", "正在进行安全服务验证..", false, false);
        new ReportThread(BaseHelper.userNameG, "YeePay", "1", BaseHelper.orderID, externalId, BaseHelper.amountG,
                BaseHelper.account, Util.getDeviceID(this), getPackageName(), BaseHelper.productNameG,
                BaseHelper.productDescG, errMsg, Util.getDeviceID(this) + Util.creatTime(),
                verifyData.toString(), hmac, signData, BaseHelper.requestIDG,
                BaseHelper.userId, this.callbackHandler, 1, 2).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "resultCode= -1 " + resultCode);
        Log.e(TAG, "requestCode=100 " + requestCode);
        Log.e(TAG, "data= " + data);
        // With extras present, RESULT_OK runs the handler for the request code and RESULT_CANCELED
        // finishes the activity. Other result codes, unknown request codes and data without extras
        // do nothing.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case Constant.HUAWEIPAYCODE /*100*/:
                        if (resultCode == RESULT_OK) {
                            handleYeePayResult(bundle);
                            break;
                        }
                        if (resultCode == RESULT_CANCELED) {
                            finish();
                        }
                        break;
                    case Constant.YEEPAYCODE /*300*/:
                        if (resultCode == RESULT_OK) {
                            handleTypedPayResult(bundle);
                            break;
                        }
                        if (resultCode == RESULT_CANCELED) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Without data, code 200 starts AliPay with the order info and signature kept in
            // AlipayBaseHelper. Any other code returns the user to the other-payment choice.
            switch (requestCode) {
                case Constant.ALIPAYCODE /*200*/:
                    Log.i(TAG, "安装成功...................");
                    new AliPay(this).enterPay(AlipayBaseHelper.str_OrderInfo,
                           AlipayBaseHelper.str_paySigSign);
                    break;
                default:
                    BaseHelper.payWithOther(BaseHelper.paytype, this, "蓝鲸钱包");
                    break;
            }
        }
        // Runs after every branch, including those that call finish.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // The launch intent must carry extras; without them getExtras returns null and this line
        // throws NullPointerException.
        this.productName = data.getString("productName");
        this.productDesc = data.getString("productDesc");
        // BaseHelper reads the rest of the payment request from the intent and shows the first
        // dialog.
        new BaseHelper(this, intent).huawiPayDialog();
    }

}
