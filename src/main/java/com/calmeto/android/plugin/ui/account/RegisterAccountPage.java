/*
 * Handles server replies on the registration path, where the user sets a new trade password. A
 * successful 1002 saves the pay password, then binds, queries the balance or opens page 1
 * according to AccountSettings status. Failures show dialogs 110, 112 or 111, for which the base
 * onPageResult takes no action.
 */
package com.calmeto.android.plugin.ui.account;

import android.os.Bundle;

import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.BalanceResponse;
import com.calmeto.android.plugin.model.api.BindResponse;
import com.calmeto.android.plugin.model.api.RegisterResponse;
import com.calmeto.android.plugin.util.AccountSettings;

public final class RegisterAccountPage extends AccountBindBasePage {
    @Override
    protected final void onDataReceived(int resultID, Object object) {
        switch (resultID) {
            // Here 1002 is the registration request code. The same number used as a dialog code in
            // onPageResult means something else.
            case 1002:
                RegisterResponse res = (RegisterResponse) object;
                if (res.code == 0) {
                    saveTradePassword(res.payPassword);

                    // Status 0 binds, status 4 queries the balance, and any other status opens
                    // page 1.
                    switch (AccountSettings.getInstance().getStatus()) {
                        case 0:
                            bindAccount();
                            break;
                        case 4:
                            queryAccountInfo();
                            break;
                        default:
                            PageEvent evt = new PageEvent(
                                    1,
                                    null);
                            service.showPage(evt);
                            break;
                    }
                } else {
                    showDialog(110,
                            res.message);
                }
                break;
            case 8003:
                BindResponse bindResponse = (BindResponse) object;
                if (bindResponse.code == 0) {
                    // service.resultCode fills the card slot of the success message.
                    showBindSuccessDialog(service.resultCode, service.getAccountInfo().accountName);
                } else {
                    showDialog(112,
                            bindResponse.message);
                }
                break;
            case 5006: {
                BalanceResponse balanceResponse = (BalanceResponse) object;
                if (balanceResponse.code == 0) {
                    showRechargeSuccessDialog(balanceResponse.account,
                            balanceResponse.balance);
                } else {
                    showDialog(111,
                            balanceResponse.message);
                }
                break;

            }
        }
    }

    @Override
    protected final void initExtraViews(Bundle data) {
        // Reads the same extra that onPageCreate already stored, so bindType does not change. All
        // views stay visible, including the show-password box and the security tip.
        bindType = data.getInt("type");
        passwordInput.setHint("设置交易密码");
    }
}
