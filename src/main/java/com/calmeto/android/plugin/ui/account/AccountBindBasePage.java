/*
 * Shared page for entering or setting a trade password once an account is known;
 * AuthenticateAccountPage and RegisterAccountPage extend it. onBuildLayout creates a name label, a
 * password field, a hint, a security tip and two check boxes, each anchored below the previous one
 * by id. onPageCreate reads the "type" and "from" extras, appends the account name and lets the
 * subclass adjust the views through initExtraViews. Event 3000 validates the password and sends
 * request 1003 or 1002. Subclasses handle the replies with saveTradePassword, bindAccount or
 * queryAccountInfo, whose dialogs 100 and 101 end the payment in onPageResult.
 */
package com.calmeto.android.plugin.ui.account;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.ImageCache;
import com.calmeto.android.plugin.model.DialogInfo;
import com.calmeto.android.plugin.model.api.BindRequest;
import com.calmeto.android.plugin.model.api.PasswordRequest;
import com.calmeto.android.plugin.model.api.RechargeRequest;
import com.calmeto.android.plugin.net.NetworkTask;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.view.factory.ViewFactory;

public class AccountBindBasePage extends BasePaymentPage {
    /**
     * These are view ids. showPasswordId and noPasswordId also serve as event ids in onPageEvent,
     * and the others are anchors for RelativeLayout rules.
     */
    private final int nameLabelId = 2120;
    private final int passwordInputId = 2121;
    private final int passwordHintId = 2122;
    private final int tipIconId = 2123;
    private final int securityTipId = 2124;
    private final int showPasswordId = 2125;
    private final int noPasswordId = 2126;

    CheckBox noPasswordCheckBox;
    CheckBox showPasswordCheckBox;
    EditText passwordInput;
    TextView nameLabel;
    TextView passwordHint;
    ImageView tipIcon;
    TextView securityTipLabel;
    /**
     * Holds the "type" extra. Only its 0xf0 bits are tested, and 32 means authenticate.
     */
    public int bindType;
    /**
     * Mirrors the no-password box after each click on it, but the submit request reads the check
     * box directly.
     */
    boolean noPasswordChecked = false;

    @Override
    public final void onPageEvent(int eventID) {
        switch (eventID) {
            // Event 3000 submits the form. The format checks run only while the password field is
            // visible; otherwise whatever text it holds, even empty, is sent.
            case 3000: {
                if (passwordInput.isShown()) {
                    if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                        ToastUtil.showToast("请输入交易密码");
                        break;
                    } else if (!passwordInput.getText().toString()
                            .matches("^[A-Za-z0-9]{6,20}$")) {
                        ToastUtil.showToast("密码格式错误，请检查长度是否正确或是否有特殊字符");
                        break;
                    }
                }

                NetworkTask networkTask = null;
                // Only the 0xf0 bits count. Type 32 (0x20) sends 1003 for authentication, and so
                // does 0x21. Type 16 (0x10), 0 or any other value sends 1002 for registration.
                if ((bindType & 0xf0) == 32) {
                    networkTask = new NetworkTask(service, this,
                            1003, "正在认证用户身份...");
                } else {
                    networkTask = new NetworkTask(service, this,
                            1002, "正在完成注册...");
                }
                PasswordRequest request = new PasswordRequest();
                request.accountName = service.getAccountInfo().accountName;
                request.merchantNo = ToastUtil.getMerchantNo();
                request.terminalId = ToastUtil.getDeviceId();
                request.accountType = "huawei";
                request.deviceModel = Build.MODEL;
                request.password = passwordInput.getText().toString();
                // A checked no-password box sends passwordRequired as false.
                request.passwordRequired = !noPasswordCheckBox.isChecked();
                networkTask.execute(request);
                break;
            }

            // Switches between visible and masked input. The bold typeface is reapplied after each
            // change of input type.
            case showPasswordId: {
                if (showPasswordCheckBox.isChecked()) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setTypeface(Typeface.DEFAULT_BOLD);
                }
                break;
            }
            case noPasswordId:
                noPasswordChecked = noPasswordCheckBox.isChecked();
                break;
        }
    }

    @Override
    public void onPageResult(int resultID, int result) {
        // Dialog 100 (bind success), 101 (recharge success) and 1002 all finish the payment. Every
        // other code is ignored.
        switch (resultID) {
            case 100:
            case 101:
                service.finishPayment();
                break;
            case 1002:
                service.finishPayment();
                break;

        }
    }

    @Override
    public final void onPageCreate(Bundle data) {
        // A missing "type" gives 0, which selects registration. A missing "from" leaves resultCode
        // at -1.
        bindType = data.getInt("type");
        resultCode = data.getInt("from", -1);
        service.refreshPage();
        // The account name is appended after the label's fixed text, so it must already be set in
        // the account info.
        nameLabel.append(" " + service.getAccountInfo().accountName);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Clicks on the show-password box go to the service as the listener.
        showPasswordCheckBox.setOnClickListener(service);
        // Runs last so that subclasses can override the hints and visibility set above.
        initExtraViews(data);
    }

    @Override
    protected final void onBuildLayout(RelativeLayout layout) {
        nameLabel = ViewFactory.getInstance().createTextView(
                nameLabelId);
        nameLabel.setTextSize(18);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.bottomMargin = ViewFactory.getInstance().dip(20);
        param.topMargin = ViewFactory.getInstance().dip(20);
        nameLabel.setSingleLine(false);
        nameLabel.setText("账户名称：");
        nameLabel.setLayoutParams(param);

        passwordInput = ViewFactory.getInstance().createEditText(
                passwordInputId);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Caps input at 20 characters, the same upper bound the submit check enforces.
        passwordInput.setFilters(new InputFilter[]{new InputFilter
                .LengthFilter(20)});
        passwordInput.setHint("设置支付密码");
        passwordInput.setPadding(toPixels(10), 0, toPixels(10), 0);
        // Each view is placed by the id of another, so the ids set at creation must stay unique
        // within this layout.
        layoutBelow(passwordInput, nameLabel, false);

        passwordHint = ViewFactory.getInstance().createLabel(
                passwordHintId);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        hintParams.setMargins(ViewFactory.getInstance().dip(5), 0, ViewFactory
                .getInstance().dip(5), ViewFactory.getInstance().dip(20));
        hintParams.addRule(RelativeLayout.BELOW, passwordInputId);
        hintParams.addRule(RelativeLayout.ALIGN_LEFT, passwordInputId);
        passwordHint.setLayoutParams(hintParams);
        passwordHint.setText("6-20位字母或数字组成");

        tipIcon = new ImageView(service);
        // The icon is sized at 40 by 40 in raw pixels, not dip, unlike the other sizes here.
        RelativeLayout.LayoutParams tipIconParams = new RelativeLayout.LayoutParams(
                40, 40);
        tipIconParams.addRule(RelativeLayout.BELOW, passwordHintId);
        tipIconParams.addRule(RelativeLayout.ALIGN_LEFT, passwordHintId);
        tipIcon.setLayoutParams(tipIconParams);
        tipIcon.setId(tipIconId);
        tipIcon.setImageBitmap(ImageCache.getInstance().getBitmap(10));

        securityTipLabel = ViewFactory.getInstance().createLabel(
                securityTipId);
        securityTipLabel.setText("安全提示：为了您的账户安全,该密码请尽量不要与登录密码一致.");
        securityTipLabel.setTextColor(0xffff0000);
        securityTipLabel.setSingleLine(false);
        securityTipLabel.setLayoutParams(createLeftAlignedParams(tipIcon));

        showPasswordCheckBox = ViewFactory.getInstance()
                .createCheckBox(showPasswordId);
        showPasswordCheckBox.setText("密码可见");
        RelativeLayout.LayoutParams showPasswordParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        showPasswordParams.topMargin = ViewFactory.getInstance().dip(50);
        // Anchored below the tip icon rather than the tip text, with a 50 dip top margin.
        showPasswordParams.addRule(RelativeLayout.BELOW, tipIconId);
        showPasswordParams.addRule(RelativeLayout.ALIGN_LEFT, tipIconId);
        showPasswordCheckBox.setLayoutParams(showPasswordParams);

        noPasswordCheckBox = ViewFactory.getInstance()
                .createCheckBox(noPasswordId);
        noPasswordCheckBox.setText("日累计消费小于30元时，免输密码支付。");
        layoutBelow(noPasswordCheckBox, showPasswordCheckBox, false);

        // The explicit indexes keep the children in the order they were built.
        layout.addView(nameLabel, 0);
        layout.addView(passwordInput, 1);
        layout.addView(passwordHint, 2);
        layout.addView(tipIcon, 3);
        layout.addView(securityTipLabel, 4);
        layout.addView(showPasswordCheckBox, 5);
        layout.addView(noPasswordCheckBox, 6);

        setButtonText("下一步");
    }

    /**
     * Dialog 100 finishes the payment when it closes. name fills the first slot of the message and
     * huaweiId the second.
     */
    protected final void showBindSuccessDialog(String name, String huaweiId) {
        String message = String.format("银行卡： （%1$s）已成功绑定到手机关联的华为账户： （%2$s）。", name, huaweiId);
        DialogInfo info = new DialogInfo(100,
                7, "绑定成功", message, "关闭");
        service.showDialog(info);
    }

    protected void initExtraViews(Bundle data) {
    }

    /**
     * Updates the in-memory account, persists the password under "pp" and marks the user as a
     * member.
     */
    protected final void saveTradePassword(String tradePassword) {
        service.getAccountInfo().payPassword = tradePassword;
        ToastUtil.saveEncrypted("pp", tradePassword, "REPLACE_WITH_SECRET_KEY!");
        service.getAccountInfo().isMember = true;
    }

    /**
     * Dialog 101 also finishes the payment. Its text has two lines, the account and then the
     * balance.
     */
    protected final void showRechargeSuccessDialog(String account, String balance) {
        StringBuffer message = new StringBuffer();
        message.append("账号" + ":" + account + "\n");
        message.append("余额:" + balance + "\n");
        DialogInfo info = new DialogInfo(101,
                7,
                "充值成功", message.toString(), "关闭");
        service.showDialog(info);
    }

    /**
     * Sends request 5006 without progress text. The subclass's onDataReceived handles the
     * BalanceResponse.
     */
    protected final void queryAccountInfo() {
        // 查询余额
        NetworkTask networkTask = new NetworkTask(service, this,
                5006, null);
        RechargeRequest qBalance = new RechargeRequest();
        qBalance.merchantId = service.getOrderInfo().merchantId;
        qBalance.accountName = service.getAccountInfo().accountName;
        qBalance.orderId = service.getOrderInfo().orderId;
        networkTask.execute(qBalance);
    }

    /**
     * Reads the password still in the input field, so the page's views must still exist. The reply
     * arrives as request 8003.
     */
    protected final void bindAccount() {
        NetworkTask bindTask = new NetworkTask(service, this,
                8003, "正在完成绑定...");
        BindRequest request = new BindRequest();
        request.accountName = service.getAccountInfo().accountName;
        request.password = passwordInput.getText().toString();
        bindTask.execute(request);
    }
}
