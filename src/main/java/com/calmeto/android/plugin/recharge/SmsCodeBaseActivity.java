/*
 * Base page for steps confirmed by an SMS code. It builds a tip, a six-character code field, a
 * resend button and a countdown, and routes clicks to the subclass. onPageCreate reads phoneNo
 * from the arguments, then either asks the server for a code first (tagged 1005) or calls
 * startFlow at once. startFlow wires the buttons, lets the subclass restore its state and starts
 * the 60-second countdown that CountdownHandler runs. Subclasses override submitCode and
 * onDataReceived, calling super so that string messages become dialogs.
 */
package com.calmeto.android.plugin.recharge;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.model.protocol.SmsRequest;
import com.calmeto.android.plugin.view.factory.ViewFactory;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.net.NetworkTask;

/**
 * 
 * 基于短信验证码交互流程封装父类
 * 
 */
public class SmsCodeBaseActivity extends BasePaymentPage {

    /**
     * Ids for the views built in onBuildLayout; resendButtonId is also how onPageEvent recognises
     * a resend click.
     */
    final private int tipViewId = 2040;
    final private int tipSubId = 2041;
    final private int codeInputId = 2042;
    final private int resendButtonId = 2043;
    final private int countdownViewId = 2044;

    /**
     * The Bundle given to onPageCreate, kept so startFlow and subclasses can read it again later.
     */
    protected Bundle arguments;

    /**
     * 短信验证码接收到的手机号码
     */
    protected String phoneNo = null;

    /**
     * These views and the countdown state below are package-private because CountdownHandler reads
     * and changes them directly.
     */
    TextView tipView;
    EditText codeInput;
    Button resendButton;
    TextView countdownView;

    int secondsLeft = 60;
    /**
     * The Handler binds to the looper of the thread that creates the page, so each tick runs on
     * that thread.
     */
    Handler countdownHandler = new CountdownHandler(this);

    /**
     * 发送/再次发送短信验证码
     * 
     * @param resend
     *            重发类型流程 <li>false : 初次发送
     *            <li>true : 验证码重发
     */
    private void requestSmsCode(boolean resend) {
        NetworkTask task = new NetworkTask(service, this, 1005, "正在申请短信验证码...");
        SmsRequest smsRequest = new SmsRequest();
        smsRequest.phoneNo = phoneNo;
        smsRequest.resend = resend;
        task.execute(smsRequest);
    }

    private void startCountdown() {
        secondsLeft = 60;
        // Disabling the button here, and again on each tick, keeps it off until the count reaches
        // 0.
        resendButton.setEnabled(false);
        countdownHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onPageEvent(int id) {
        switch (id) {
        case resendButtonId:
            startCountdown();
            // The countdown starts before the request, so the button is already disabled while the
            // request is in flight.
            requestSmsCode(true);
            break;
        // 3000 is the other click id handled here; an empty code only shows a toast and never
        // reaches submitCode.
        case 3000:
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtil.showToast("请输入短信验证码");
            } else {
                submitCode();
            }
            break;
        }
    }

    protected void submitCode() {};

    /**
     * A server message handed on under a dialog code shows that dialog.
     */
    @Override
    protected void onDataReceived(int id, Object data) {
        if (data instanceof String) {
            showDialog(id, (String) data);
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode) {
        switch (requestCode) {
        case 1001:
            service.restartFlow();
            break;
        }
    }

    @Override
    public final void onPageCreate(Bundle data) {
        arguments = data;
        // arguments must be non-null; a missing "phoneNo" entry leaves phoneNo null.
        phoneNo = arguments.getString("phoneNo");

        // With verify type 2, startFlow is not called here, so only the subclass's handling of the
        // 1005 reply can start the flow.
        if (AccountSettings.getInstance().getVerifyType() == 2) {
            requestSmsCode(false);
        } else {
            startFlow(arguments);
        }
    }

    /**
     * 给子类重用，恢复子类中特有的数据
     * 
     * @param data
     */
    protected void restoreState(Bundle data) {};

    public final void startFlow(Bundle data) {
        service.refreshPage();
        setButtonText("确认支付");
        resendButton.setOnClickListener(service);
        nextButton.setOnClickListener(service);
        // restoreState runs before the countdown starts. The listeners need resendButton and
        // nextButton, so the layout must already be built.
        restoreState(data);
        startCountdown();
    }

    @Override
    protected final void onBuildLayout(RelativeLayout parent) {
        tipView = ViewFactory.getInstance().createTextView(tipViewId);
        String format = "请在手机(%s)上查看短信";
        // A null phoneNo is formatted as "null" in the tip.
        tipView.setText(String.format(format, phoneNo));
        tipView.setSingleLine(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ViewFactory.getInstance().dip(20);
        tipView.setLayoutParams(params);

        codeInput = ViewFactory.getInstance().createEditText(codeInputId);
        codeInput.setHint("请输入短信验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The filter cuts input at six characters, and TYPE_CLASS_PHONE brings up the phone
        // keypad.
        InputFilter[] filters = { new InputFilter.LengthFilter(6) };
        codeInput.setFilters(filters);
        codeInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        layoutBelowWithMargin(codeInput, tipView, false, ViewFactory.getInstance().dip(20));

        resendButton = new Button(service);
        resendButton.setText("再次获得短信");
        resendButton.setId(resendButtonId);
        resendButton.setEnabled(false);
        resendButton.setLayoutParams(ViewFactory.buttonLayoutParams);
        layoutBelowWithMargin(resendButton, codeInput, true, ViewFactory.getInstance().dip(5));

        countdownView = ViewFactory.getInstance().createTextView(countdownViewId);
        countdownView.setText("");
        countdownView.setPadding(ViewFactory.getInstance().dip(5), ViewFactory.getInstance().dip(10),
                ViewFactory.getInstance().dip(5),
                ViewFactory.getInstance().dip(5));

        countdownView.setLayoutParams(createLeftAlignedParams(resendButton));

        // Explicit indexes 0 to 3 put these views first among the parent's children, in this
        // order.
        parent.addView(tipView, 0);
        parent.addView(codeInput, 1);
        parent.addView(resendButton, 2);
        parent.addView(countdownView, 3);
    }
}
