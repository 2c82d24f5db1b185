/*
 * Confirmation page for a bank-card recharge. Once the user enters the SMS code, it adds the code
 * and the user identity to the recharge request carried in the page arguments and hands the
 * request to page 4, rather than sending it itself. It also reacts to the SMS request result
 * tagged 1005, and exits the plugin when page result 101 comes back.
 */
package com.calmeto.android.plugin.recharge;

import android.os.Bundle;
import android.text.TextUtils;

import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.ResponseMessage;
import com.calmeto.android.plugin.model.api.BankCardRechargeRequest;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.util.ToastUtil;

/**
 * 银行卡充值交易的确认页面
 */
public final class BankCardRechargeConfirm extends SmsCodeBaseActivity {

    /**
     * Filled by restoreState from the "BankCardRechargeReq" entry of the arguments; submitCode
     * needs it to be set.
     */
    private BankCardRechargeRequest rechargeRequest = null;

    @Override
    public final void onPageResult(int requestCode, int resultCode) {
        super.onPageResult(requestCode, resultCode);
        if (requestCode == 101) {
            service.exitPlugin();
        }
    }

    @Override
    public final void onDataReceived(int requestCode, Object data) {
        super.onDataReceived(requestCode, data);

        switch (requestCode) {
        case 1005:
            ResponseMessage v = (ResponseMessage) data;
            // The reply is a ResponseMessage, not a String, so the base handler ignores it and
            // only this switch acts on it.
            if (v.code == 0) {
                // A resent code finds the flow started; the resend button started its countdown.
                if (rechargeRequest == null) {
                    startFlow(arguments);
                }
            } else if (v.code == 814) {
                // Re-dispatched as 1001 with the server message, so the base class shows dialog
                // 1001, and that dialog's result restarts the flow.
                onDataReceived(1001, v.message);
            } else {
                handleResult(101, v.message);
            }
            break;
        }
    }

    @Override
    protected final void restoreState(Bundle data) {
        if (data != null) {
            rechargeRequest = (BankCardRechargeRequest) data
                    .getSerializable("BankCardRechargeReq");
        }
    }

    @Override
    protected final void submitCode() {
        if (TextUtils.isEmpty(codeInput.getText())) {
            ToastUtil.showToast("请输入短信验证码");
        } else {
            rechargeRequest.smsCode = codeInput.getText().toString();

            // 在此设置客户身份标识
            rechargeRequest.userIdentity = AccountSettings.getInstance().getUserIdentity();

            Bundle bundle = new Bundle();
            bundle.putSerializable("BankCardRechargeReq", rechargeRequest);
            bundle.putInt("from", 2); // 此完成页面由银行卡充值进入
            service.showPage(new PageEvent(4,
                    bundle));
        }
    }
}
