/*
 * Shows a processing notice on page 8. On the next button it sends the stored result request again
 * as a 5004 NetworkTask, with this page as the listener. The bundle from onPageCreate must hold
 * both the result request and the original pay request, because the answer is forwarded to page 7
 * together with the pay request.
 */
package com.calmeto.android.plugin.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.PayResultResponse;
import com.calmeto.android.plugin.net.NetworkTask;
import com.calmeto.android.plugin.view.factory.ViewFactory;

/**
 * Page 8: the card payment is still being processed. "查询" asks for its result again (5004)
 * and goes on as the card page does with the answer.
 */
public final class CardPayQueryPage extends BasePaymentPage {

    /**
     * The bundle given at creation; both requests are read from it later.
     */
    private Bundle data;

    @Override
    public void onPageCreate(Bundle bundle) {
        data = bundle;
    }

    @Override
    protected void onBuildLayout(RelativeLayout layout) {
        TextView text = ViewFactory.getInstance().createTextView(2950);
        text.setText("付款处理中，请稍后查询付款结果");
        layout.addView(text);
        setButtonText("查询");
    }

    @Override
    public void onPageEvent(int id) {
        // 3000 is the id that ViewFactory.createNextButton gives the next button.
        if (id == 3000) {
            new NetworkTask(service, this, 5004, "正在查询付款结果...")
                    .execute(data.getSerializable("NonBankCardsPayRusultReq"));
        }
    }

    @Override
    protected void onDataReceived(int id, Object response) {
        PayResultResponse result = (PayResultResponse) response;
        // Codes 0, 842 and 843 all open page 7 with the pay request and this answer. Code 838
        // shows dialog 101 with the server message. Any other code leaves the page as it is.
        switch (result.code) {
            case 0:
            case 842:
            case 843:
                Bundle args = new Bundle();
                args.putSerializable("NonBankCardsPayReq", data.getSerializable("NonBankCardsPayReq"));
                args.putSerializable("NonBankCardsPayResultResp", result);
                service.showPage(new PageEvent(7, args));
                break;
            case 838:
                showDialog(101, result.message);
                break;
            default:
                break;
        }
    }
}
