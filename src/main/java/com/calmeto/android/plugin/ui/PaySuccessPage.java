/*
 * Last payment screen. onPageCreate reads the recharge request from the bundle and starts
 * PayAsyncTask, which fills the labels built in onBuildLayout once payment succeeds. Page results
 * 1001 and 101 and page event 3000 end the payment, while page result 100 restarts the flow. The
 * close control is hidden.
 */
package com.calmeto.android.plugin.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.model.api.BankCardRechargeRequest;
import com.calmeto.android.plugin.view.factory.ViewFactory;

public final class PaySuccessPage extends BasePaymentPage
{

    /**
     * Package-private so that PayAsyncTask can write to these labels directly.
     */
    TextView amountView, orderView, accountNameView, balanceView;
    /**
     * The layoutBelow calls position the labels by these ids, so each id must stay unique within
     * the content layout.
     */
    private final int successTextId = 2800, accountNameId = 2801, balanceId = 2802, orderIdId = 2803;
    private PayAsyncTask payTask;

    public PaySuccessPage()
    {
        super();
        amountView = null;
        orderView = null;
        accountNameView = null;
        balanceView = null;
    }
    @Override
    public final void onPageEvent(int event)
    {
    	switch(event){
    	case 3000:
	    	service.finishPayment();//把后台的service结束掉
    		break;
    	}
    	
    }
    
    @Override
    public final void onPageResult(int pageId, int resultCode)
    {
        switch(pageId)
        {
        case 1001:
            service.finishPayment();
            break;
        case 101:
            service.finishPayment();
            break;
            
        case 100://重新开始支付流程
            service.restartFlow();
            break;
        }
    }
    @Override
    public final void onPageCreate(Bundle bundle)
    {
        BankCardRechargeRequest req = (BankCardRechargeRequest) bundle.getSerializable("BankCardRechargeReq");
        // Cancels an earlier task that is still running, so only one payment task writes to this
        // page.
        if(payTask != null && payTask.isRunning())
        {
            payTask.cancel(true);
            payTask = null;
        }
        payTask = new PayAsyncTask(this,service);
        payTask.setCancelable(false);
        payTask.execute(new Object[] {
            req
        });
    }

    protected final void onBuildLayout(RelativeLayout relativelayout)
    {
        amountView = new TextView(service);
        amountView.setId(successTextId);
        amountView.setTextSize(16F);
        amountView.setTypeface(Typeface.DEFAULT_BOLD);
        amountView.setSingleLine();
        amountView.setTextColor(0xff000000);
        // Holds a literal %s placeholder; PayAsyncTask replaces it with the formatted amount on
        // success.
        amountView.setText("成功付款 %s 元！");

        accountNameView = ViewFactory.getInstance().createLabel(accountNameId);
        accountNameView.setText("账户名称：");
        // The labels form a column, each below the previous one by id: amount, account name,
        // balance, then order number.
        layoutBelow(accountNameView, amountView, false);

        balanceView = ViewFactory.getInstance().createLabel(balanceId);
        balanceView.setText("账户余额：");
        layoutBelow(balanceView, accountNameView, false);

        orderView = ViewFactory.getInstance().createLabel(orderIdId);
        orderView.setText("订单号：");
        layoutBelow(orderView, balanceView, false);

        // Positions come from the id rules, not from the order of addView, so orderView still
        // appears last.
        relativelayout.addView(amountView);
        relativelayout.addView(orderView);
        relativelayout.addView(accountNameView);
        relativelayout.addView(balanceView);
    }

    public final boolean isCloseVisible()
    {
        return false;
    }
}
