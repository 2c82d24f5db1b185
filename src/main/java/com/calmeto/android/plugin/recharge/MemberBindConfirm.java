/*
 * Confirms a member payment with the SMS code and, if the account has no bound card yet, binds one
 * afterwards. submitCode sends a PayRequest2 tagged 8002. A successful reply records the pay
 * result, then either sends a BindRequest tagged 8003 or goes straight to page 4; the 8003 reply
 * always leads to page 4. Error codes 814 and 812 become dialogs 1001 and 1003, whose results
 * restart the flow or exit the plugin.
 */
package com.calmeto.android.plugin.recharge;

import android.text.TextUtils;

import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.BindRequest;
import com.calmeto.android.plugin.model.protocol.PayRequest2;
import com.calmeto.android.plugin.model.protocol.PayResponse2;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.net.NetworkTask;

/**
 * 会员(手机用户)绑定确认
 * 
 */
public final class MemberBindConfirm extends SmsCodeBaseActivity {

    @Override
    public final void onPageResult(int requestCode, int resultCode) {
        // super handles 1001 by restarting the flow; only 1003 is handled here.
        super.onPageResult(requestCode, resultCode);

        switch (requestCode) {
        case 1003:
            service.exitPlugin();
            break;
        }
    }

    @Override
    public final void onDataReceived(int requestCode, Object data) {
        // super shows a dialog only for String data, such as the messages passed on under 1001 and
        // 1003; PayResponse2 replies go straight to the switch.
        super.onDataReceived(requestCode, data);

        switch (requestCode) {
        case 8002:
            PayResponse2 payResponse = (PayResponse2) data;
            if (payResponse.code == 0) {
                // 支付成功
                service.setPayResult(payResponse.payResult);

                // 判断手机号是否已经绑定过
                if (TextUtils.isEmpty(service.getBindCardId())) {
                    NetworkTask task = new NetworkTask(this.service, this, 8003,
                            "正在完成绑定...");
                    BindRequest bindRequest = new BindRequest();
                    // The order id comes from the same order info the payment used, so the binding
                    // refers to the order just paid.
                    bindRequest.orderId = service.getOrderInfo().orderId;

                    // 使用标识位或者用户真实标识
                    if (TextUtils.isEmpty(AccountSettings.getInstance().getUserIdentity())) {
                        // With no stored identity, a fixed marker string is sent instead.
                        bindRequest.userIdentity = "isYeepayMember";
                    } else {
                        bindRequest.userIdentity = AccountSettings.getInstance().getUserIdentity();
                    }

                    task.execute(bindRequest);
                } else {
                    service.showPage(new PageEvent(
                            4, null));
                }
            } else if (payResponse.code == 814) {
                onDataReceived(1001, payResponse.message);
            } else if (payResponse.code == 812) {
                onDataReceived(1003, payResponse.message);
            } else {
                handleResult(102, payResponse.message);
            }
            break;
        case 8003:
            // 发起结果页面
            service.showPage(new PageEvent(4, null));
            break;
        }
    }

    @Override
    protected final void submitCode() {
        if (TextUtils.isEmpty(codeInput.getText())) {
            ToastUtil.showToast("请输入短信验证码");
        } else {
            NetworkTask task = new NetworkTask(this.service, this, 8002,
                    "正在付款，请稍候...");
            PayRequest2 request = new PayRequest2();
            request.smsCode = codeInput.getText().toString();
            request.orderId = service.getOrderInfo().orderId;
            request.phoneNo = this.phoneNo;
            // extraData is sent as an empty string, not null.
            request.extraData = "";
            task.execute(request);
        }
    }
}
