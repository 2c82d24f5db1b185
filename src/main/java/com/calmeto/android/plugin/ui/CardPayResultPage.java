/*
 * Builds page 7 from the bundle it is opened with. onPageCreate stores the bundle and passes the
 * response's payResult to the service at once. onBuildLayout then shows either the paid sum or the
 * server message, and the next button finishes the payment.
 */
package com.calmeto.android.plugin.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.model.api.PayResultResponse;
import com.calmeto.android.plugin.view.factory.ViewFactory;

/**
 * Page 7: the outcome of a prepaid-card payment. It keeps the server's pay result; "完成"
 * finishes the payment with it.
 */
public final class CardPayResultPage extends BasePaymentPage {

    private Bundle data;

    @Override
    public void onPageCreate(Bundle bundle) {
        data = bundle;
        PayResultResponse response = (PayResultResponse) bundle.getSerializable("NonBankCardsPayResultResp");
        // The result is recorded when the page is created, not when 完成 is pressed.
        service.setPayResult(response.payResult);
    }

    @Override
    protected void onBuildLayout(RelativeLayout layout) {
        TextView text = ViewFactory.getInstance().createTextView(2900);
        PayResultResponse response = (PayResultResponse) data.getSerializable("NonBankCardsPayResultResp");
        // A "sum" entry takes precedence over the message; for example, 12.5 shows as 成功付款 12.50
        // 元！. CardPayQueryPage does not put one into the bundle, so payments arriving from it show
        // the server message.
        if (data.containsKey("sum")) {
            text.setText(String.format("成功付款 %.2f 元！", data.getFloat("sum")));
        } else {
            text.setText(response.message);
        }
        layout.addView(text);
        setButtonText("完成");
    }

    @Override
    public void onPageEvent(int id) {
        if (id == 3000) {
            service.finishPayment();
        }
    }

    @Override
    public boolean isCloseVisible() {
        return false;
    }
}
