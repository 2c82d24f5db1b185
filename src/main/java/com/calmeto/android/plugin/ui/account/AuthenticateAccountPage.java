/*
 * Handles server replies on the authenticate path, where the user enters an existing trade
 * password. A successful 1003 saves the returned pay password. Depending on AccountSettings status
 * it then binds the account (8003), queries the balance (5006) or opens page 1. Each failure shows
 * the server message in a dialog, and the base onPageResult interprets the dialog code.
 */
package com.calmeto.android.plugin.ui.account;

import android.os.Bundle;
import android.view.View;

import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.AuthenticateResponse;
import com.calmeto.android.plugin.model.api.BalanceResponse;
import com.calmeto.android.plugin.model.api.BindResponse;
import com.calmeto.android.plugin.util.AccountSettings;

public final class AuthenticateAccountPage extends AccountBindBasePage {

    /**
     * Delegates entirely to the base class. Dialogs 100, 101 and 1002 finish the payment, while
     * 110, 111 and 112 get no action.
     */
    @Override
    public final void onPageResult(int resultID, int result) {
        super.onPageResult(resultID, result);
    }


    @Override
    protected final void onDataReceived(int what, Object object) {
        switch (what) {
            case 1003:
                AuthenticateResponse response = (AuthenticateResponse) object;
                if (response.code == 0) {
                    saveTradePassword(response.payPassword);
                    // Status 0 binds the account, status 4 queries the balance, and any other
                    // status shows page 1 with no data.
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
                } else if (response.code == 537) {
                    showDialog(1002, response.message);
                } else {
                    showDialog(110,
                            response.message);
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
        // Authentication needs only the password, so the hint text changes and the helper views
        // are hidden. The field itself stays visible, so the 6 to 20 character check still
        // applies.
        passwordInput.setHint("请输入交易密码");
        showPasswordCheckBox.setVisibility(View.GONE);
        passwordHint.setVisibility(View.GONE);
        securityTipLabel.setVisibility(View.GONE);
        tipIcon.setVisibility(View.GONE);
    }

}
