/*
 * Builds and runs a page shown after a payment. It confirms the amount, shows the order and
 * account details, and offers to bind a card, with a separate mode for reading the card agreement.
 * createRootLayout wraps createScrollContent, which calls onBuildLayout to create every view up
 * front. onPageCreate then fills in the amount and order id, attaches listeners and calls
 * updateBindState to choose which views are visible. onPageEvent reacts to the action button and
 * agreement link ids and starts network requests, whose results come back through onDataReceived.
 * The agreementShown flag is shared state: it decides whether the action button and isCloseVisible
 * leave the agreement view or act on the bind choice.
 */
package com.calmeto.android.plugin.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.plugin.BasePaymentPage;
import com.calmeto.android.plugin.ImageCache;
import com.calmeto.android.plugin.YeepayService;
import com.calmeto.android.plugin.model.AgreementResponse;
import com.calmeto.android.plugin.model.DialogInfo;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.model.api.BindRequest;
import com.calmeto.android.plugin.model.api.BindResponse;
import com.calmeto.android.plugin.net.NetworkTask;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.view.drawable.DrawableFactory;
import com.calmeto.android.plugin.view.factory.ViewFactory;

/**
 * 绑定页面
 */
public final class BindPage extends BasePaymentPage implements CompoundButton.OnCheckedChangeListener {

    /**
     * These ids are final fields with constant initializers, so they count as compile-time
     * constants and can be used as case labels in onPageEvent. They run in sequence from 2700,
     * so keep each one distinct within this page.
     */
    private final int titleId = 2700;
    /**
     * dividerId and buttonDividerId are also used by onBuildLayout as the top and bottom anchors
     * of the agreement view, so their views must keep these exact ids.
     */
    private final int dividerId = titleId + 1;
    private final int headerLayoutId = titleId + 2;
    private final int logoId = titleId + 3;
    private final int successTextId = titleId + 4;
    private final int accountNameId = titleId + 5;
    private final int balanceId = titleId + 6;
    private final int orderId = titleId + 7;
    private final int bindCheckBoxId = titleId + 8;
    private final int benefitsLayoutId = titleId + 9;
    private final int benefitsTitleId = titleId + 10;
    private final int benefitOneId = titleId + 11;
    private final int benefitTwoId = titleId + 12;
    private final int unusedId = titleId + 13;
    private final int agreementLinkId = titleId + 14;
    private final int agreementViewId = titleId + 15;
    private final int buttonDividerId = titleId + 16;
    private final int actionButtonId = titleId + 17;
    private final int serviceTextId = titleId + 18;

    private TextView serviceText = null;
    private TextView successText = null;
    private TextView accountNameText = null;
    private TextView balanceText = null;
    private TextView orderText = null;
    private TextView titleText = null;
    private TextView placeholderText = null;
    private LinearLayout headerLayout;
    private ImageView logoView;
    /**
     * 下一步按钮或返回按钮
     */
    private TextView actionButton = null;
    /**
     * 同意绑定的checkbox
     */
    private CheckBox bindCheckBox = null;
    /**
     * 绑定的好处
     */
    private RelativeLayout benefitsLayout = null;
    private TextView benefitsTitle;
    private TextView benefitOne;
    private TextView benefitTwo;
    private TextView agreementLink = null;
    private RelativeLayout spareLayout = null;
    /**
     * 协议内容的显示区域
     */
    private TextView agreementView;
    /**
     * 当前是否是查看协议的状态
     */
    private boolean agreementShown = false;

    /**
     * Holds the Bundle passed to onPageCreate, which may be null; updateBindState reads its "from"
     * int to decide how the balance is shown.
     */
    private Bundle args;

    /**
     * Passing true hides all order, account and bind views and leaves only the agreement area and
     * the button labelled "返回". Passing false brings back the header and order text. It then lets
     * updateBindState decide the bind and account views again, so they follow the service's
     * current state rather than being forced visible.
     */
    private void showAgreement(boolean b) {
        if (b) {
            agreementShown = true;
            headerLayout.setVisibility(View.GONE);
            orderText.setVisibility(View.GONE);
            accountNameText.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            bindCheckBox.setVisibility(View.GONE);
            benefitsLayout.setVisibility(View.GONE);
            agreementView.setVisibility(View.VISIBLE);
            actionButton.setText("返回");
            serviceText.setVisibility(View.GONE);
        } else {
            agreementShown = false;
            headerLayout.setVisibility(View.VISIBLE);
            orderText.setVisibility(View.VISIBLE);
            // This call must stay between the visibility resets, because it both chooses and
            // overrides the checkbox, benefits and account views.
            updateBindState();
            agreementView.setVisibility(View.GONE);
            actionButton.setText("立即绑定");
            serviceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no bindable card, it shows the account name and balance and sets the button to "完成".
     * With a bindable card, it shows the ticked checkbox and benefits and sets the button to
     * "立即绑定". The account name and balance are appended after the labels set in onBuildLayout.
     */
    private void updateBindState() {
        if (TextUtils.isEmpty(service.getBindableCard())) {
            bindCheckBox.setVisibility(View.GONE);
            benefitsLayout.setVisibility(View.GONE);
            accountNameText.append(service.getAccountInfo().accountName);
            accountNameText.setVisibility(View.VISIBLE);
            // Both values are parsed from strings, so a non-numeric amount or balance throws
            // NumberFormatException here.
            float payMoney = Float.parseFloat(service.getOrderInfo().amount);
            float balance = Float.parseFloat(service.getAccountInfo().balance);

            // The raw balance is shown unless the account status is 2 or the arguments carry
            // "from" == 1, in which case the order amount is subtracted first. A Bundle without
            // "from" returns 0, which keeps the raw path. Example: balance "12.5" prints "12.5元".
            if (AccountSettings.getInstance().getStatus() != 2 && (args == null || args.getInt("from") != 1)) {
                balanceText.append((balance) + "元");
            } else {
                // 余额减去支付金额，小于零时显示0
                balance = balance - payMoney;
                if (balance < 0) {
                    balance = 0;
                }
                // Example of the subtract path: balance 50 and amount 80 give -30, clamped to 0,
                // printed as "0.00元". Balance 45.6 and amount 20 give about 25.6, printed as
                // "25.60元".
                balanceText.append((String.format("%.2f", balance)) + "元");
            }
            balanceText.setVisibility(View.VISIBLE);
            actionButton.setText("完成");
        } else {
            bindCheckBox.setVisibility(View.VISIBLE);
            benefitsLayout.setVisibility(View.VISIBLE);
            // 默认勾选同意绑定
            bindCheckBox.setChecked(true);
            accountNameText.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            actionButton.setText("立即绑定");
        }

        // This check runs after either branch above and overrides it whenever binding is disabled.
        // Unchecking the box sends a later button press down the close path in onPageEvent.
        if (!service.isBindEnabled()) {
            bindCheckBox.setVisibility(View.GONE);
            // If the box was checked, this also fires onCheckedChanged, which hides the benefits
            // and sets "完成", matching the lines that follow.
            bindCheckBox.setChecked(false);
            benefitsLayout.setVisibility(View.GONE);
            accountNameText.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            actionButton.setText("完成");
        }
    }

    /**
     * Only the agreement link and action button ids are handled. These are the two views that
     * register the service as their click listener.
     */
    @Override
    public final void onPageEvent(int event) {
        switch (event) {
            case agreementLinkId:
                showAgreement(true);
                // The agreement view is shown before the download starts. Its text is filled in
                // only when request 8007 succeeds in onDataReceived.
                new NetworkTask(service, this,
                        8007,
                        "正在下载协议内容...").execute();
                break;
            case actionButtonId:
                // While the agreement is open, the button only returns to the bind view.
                // Otherwise, the checkbox decides between binding and closing the payment.
                if (agreementShown) {
                    showAgreement(false);
                } else if (bindCheckBox.isChecked()) {
                    // Binding needs either a logged-in account or a non-empty account name.
                    // Without either, the status is reset and another page is requested instead of
                    // sending the request.
                    if (service.getAccountInfo().loggedIn || !TextUtils.isEmpty(service.getAccountInfo().accountName)) {
                        NetworkTask task = new NetworkTask(service, this,
                                8003, "正在完成绑定...");
                        BindRequest request = new BindRequest();
                        request.accountName = service.getAccountInfo().accountName;
                        // When no user identity is stored, a fixed marker string is sent in its
                        // place, so the request never carries an empty identity.
                        if (TextUtils.isEmpty(AccountSettings.getInstance().getUserIdentity())) {
                            request.userIdentity = "isYeepayMember";
                        } else {
                            request.userIdentity = AccountSettings.getInstance().getUserIdentity();
                        }
                        task.execute(request);
                    } else {
                        // Resetting the status to 0 also affects the balance choice in
                        // updateBindState, which checks for status 2.
                        AccountSettings.getInstance().setStatus(0);
                        service.showPage(new PageEvent(10, null));
                    }
                } else {
                    // An unchecked box means the user declined binding, so the payment flow is
                    // simply ended.
                    service.finishPayment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only result 101 is acted on; that number is the first value of the success DialogInfo built
     * in onDataReceived, so closing that dialog ends the payment.
     */
    @Override
    public final void onPageResult(int event, int ret) {
        switch (event) {
            case 101:
                service.finishPayment();
                break;
            default:
                break;
        }
    }

    /**
     * The steps here depend on views created in onBuildLayout, which this method uses without null
     * checks.
     */
    @Override
    public final void onPageCreate(Bundle data) {
        super.onPageCreate(data);
        // args must be stored before updateBindState runs, because it reads the "from" value.
        args = data;
        service.refreshPage();
        // The amount is inserted as the raw order string, with no number formatting.
        String s = String.format("成功付款 %s 元！", service.getOrderInfo().amount);
        // This replaces the "%s" placeholder text set in onBuildLayout with the real order amount.
        successText.setText(s);
        orderText.append(" " + service.getOrderInfo().orderId);
        // The listener is attached before updateBindState, so its setChecked calls update the
        // benefits and button text through onCheckedChanged.
        bindCheckBox.setOnCheckedChangeListener(this);
        agreementLink.setOnClickListener(service);
        updateBindState();
    }

    /**
     * 构造绑定页面
     *
     * @param rl
     */
    @Override
    protected final void onBuildLayout(RelativeLayout rl) {
        // spacing (10 dip) and littleSpacing (5 dip) supply all the padding and margins below.
        int spacing = ViewFactory.getInstance().dip(10);
        int littleSpacing = ViewFactory.getInstance().dip(5);
        // 标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_TOP);
        titleText = new TextView(service);
        titleText.setId(titleId);
        titleText.setText("示例钱包");
        titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleText.setPadding(spacing, spacing, spacing, spacing);
        titleText.setTextSize(20);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(-15748884);
        titleText.setSingleLine(true);
        titleText.setLayoutParams(titleParams);
        // This divider sits under the title and anchors both the header below it and the top edge
        // of the agreement view.
        TextView divider1 = ViewFactory.getInstance().createDividerBelow(dividerId, titleText.getId(), spacing);

        // 上方的头区域里是logo和“成功付款”字样
        headerLayout = new LinearLayout(service);
        headerLayout.setPadding(spacing, spacing, spacing, spacing);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setId(headerLayoutId);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoView = new ImageView(service);
        logoView.setId(logoId);
        logoView.setImageBitmap(ImageCache.getInstance().getBitmap(7));
        logoView.setLayoutParams(new LinearLayout.LayoutParams(ViewFactory.getInstance().dip(40),
                ViewFactory.getInstance().dip(40)));
        headerLayout.addView(logoView);
        successText = ViewFactory.getInstance().createTextView(successTextId);
        successText.setPadding(spacing, littleSpacing, 0, littleSpacing);
        successText.setTextSize(18);
        successText.setText("成功付款 %s 元！");
        successText.setLayoutParams(createLeftAlignedParams(logoView));
        headerLayout.addView(successText);
        headerLayout.setLayoutParams(ViewFactory.WRAP_PARAMS);
        // The views form a vertical chain: header, account name, balance, order, checkbox,
        // benefits, then service text. Each view is positioned below the one before, so removing a
        // link moves everything after it.
        layoutBelow(headerLayout, divider1, false);

        // 账户信息
        accountNameText = ViewFactory.getInstance().createTextView(accountNameId);
        accountNameText.setTextColor(-11513776);
        accountNameText.setText("账户名称：");
        accountNameText.setPadding(spacing, 0, spacing, 0);
        layoutBelow(accountNameText, headerLayout, false);
        // Starts hidden; updateBindState decides whether the account name appears.
        accountNameText.setVisibility(View.GONE);

        // 账户余额
        balanceText = ViewFactory.getInstance().createTextView(balanceId);
        balanceText.setTextColor(-11513776);
        balanceText.setText("账户余额：");
        balanceText.setPadding(spacing, 0, spacing, 0);
        layoutBelowWithMargin(balanceText, accountNameText, false, littleSpacing);
        balanceText.setVisibility(View.GONE);

        // 一般信息：订单号等。
        orderText = ViewFactory.getInstance().createTextView(orderId);
        orderText.setTextColor(-11513776);
        orderText.setText("订单号： ");
        orderText.setSingleLine(false);
        orderText.setPadding(spacing, 0, spacing, 0);
        layoutBelowWithMargin(orderText, balanceText, false, littleSpacing);

        // 调整区域：显示选项，供用户选择是否绑定卡，以及绑定后的好处。
        bindCheckBox = ViewFactory.getInstance().createCheckBox(bindCheckBoxId);
        bindCheckBox.setText("银行卡绑定到手机");
        layoutBelowWithMargin(bindCheckBox, orderText, false, littleSpacing);
        ((RelativeLayout.LayoutParams) bindCheckBox.getLayoutParams()).setMargins(spacing, 0, spacing, 0);
        benefitsLayout = new RelativeLayout(service);
        benefitsLayout.setId(benefitsLayoutId);
        // Starts hidden; updateBindState or the checkbox callback reveals it.
        benefitsLayout.setVisibility(View.GONE);
        benefitsLayout.setPadding(spacing, 0, spacing, 0);
        // 绑定的好处
        benefitsTitle = ViewFactory.getInstance().createSmallTextView(benefitsTitleId);
        benefitsTitle.setText("好处：");
        benefitOne = ViewFactory.getInstance().createSmallTextView(benefitOneId);
        benefitOne.setText("1.免输繁琐的银行卡信息;");
        // The benefit lines are anchored to siblings inside benefitsLayout, so these rules only
        // work because all four views are added to that same layout.
        layoutBelow(benefitOne, benefitsTitle, false);
        benefitTwo = ViewFactory.getInstance().createSmallTextView(benefitTwoId);
        benefitTwo.setText("2.手机加密码，双重安全保障;");
        layoutBelow(benefitTwo, benefitOne, false);
        // 银行卡快捷支付协议。
        agreementLink = ViewFactory.getInstance().createTextView(agreementLinkId);
        // The underlined HTML text makes the link look clickable; its click listener is attached
        // in onPageCreate.
        agreementLink.setText(Html.fromHtml("同意<u>银行卡快捷支付协议</u>"));
        layoutBelow(agreementLink, benefitTwo, false);
        benefitsLayout.addView(benefitsTitle);
        benefitsLayout.addView(benefitOne);
        benefitsLayout.addView(benefitTwo);
        benefitsLayout.addView(agreementLink);
        benefitsLayout.setLayoutParams(ViewFactory.WRAP_PARAMS);
        layoutBelowWithMargin(benefitsLayout, bindCheckBox, false, littleSpacing);

        {
            // 客服电话显示
            serviceText = ViewFactory.getInstance().createTextView(serviceTextId);
            serviceText.setText("客服电话：000-00000000");
            serviceText.setTextColor(-11513776);
            serviceText.setSingleLine(true);
            serviceText.setPadding(spacing, 0, spacing, 0);
            layoutBelowWithMargin(serviceText, benefitsLayout, false, littleSpacing);
        }

        // 底部的按钮
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button is pinned to the bottom of the panel, with divider3 placed directly above it
        // by id.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionButton = new TextView(service);
        actionButton.setId(actionButtonId);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(0, spacing, 0, spacing);
        actionButton.setTextSize(16);
        actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        actionButton.setTextColor(Color.BLACK);
        actionButton.setLayoutParams(buttonParams);
        actionButton.setOnClickListener(service);
        actionButton.setBackgroundDrawable(DrawableFactory.createButtonBackground());
        TextView divider3 = ViewFactory.getInstance().createDividerAbove(buttonDividerId, actionButtonId);

        // 协议内容显示区域
        RelativeLayout.LayoutParams agreementParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Between the two divider rules, the agreement view fills the space from under the title
        // divider to above the button divider, covering the area the hidden views leave.
        agreementParams.addRule(RelativeLayout.ABOVE, buttonDividerId);
        agreementParams.addRule(RelativeLayout.BELOW, dividerId);
        agreementParams.setMargins(spacing, 0, spacing, 0);
        agreementView = ViewFactory.getInstance().createTextView(agreementViewId);
        agreementView.setLayoutParams(agreementParams);
        agreementView.setSingleLine(false);
        // The scrolling movement method lets long agreement text scroll inside that fixed area.
        agreementView.setMovementMethod(ScrollingMovementMethod.getInstance());
        agreementView.setVisibility(View.GONE);

        // 最终布局的创建。
        rl.addView(titleText);
        rl.addView(divider1);
        rl.addView(headerLayout);
        // The order in which views are added differs from the visual chain. RelativeLayout places
        // children by their BELOW rules, so the add order only affects drawing order.
        rl.addView(orderText);
        rl.addView(accountNameText);
        rl.addView(balanceText);
        rl.addView(bindCheckBox);
        rl.addView(benefitsLayout);
        rl.addView(serviceText);
        rl.addView(agreementView);
        rl.addView(divider3);
        rl.addView(actionButton);
    }

    /**
     * Called while the agreement is open, it leaves agreement mode as a side effect; in both
     * branches it reports false.
     */
    @Override
    public final boolean isCloseVisible() {
        if (agreementShown) {
            showAgreement(false);
            return false;
        } else {
            return false;
        }
    }

    @Override
    public final RelativeLayout createRootLayout(YeepayService service) {
        // A full-size root with its own background color holds the centred content panel from
        // createScrollContent.
        RelativeLayout rl = new RelativeLayout(service);
        rl.setLayoutParams(ViewFactory.FILL_PARAMS);
        rl.setBackgroundColor(-1090519040);
        rl.addView(createScrollContent());
        return rl;
    }

    /**
     * 绑定页面的数据处理。
     * @param requestID 请求的ID
     * @param data 请求返回的数据
     */
    @Override
    public final void onDataReceived(int requestID, Object data) {

        // Each request id set by a NetworkTask in onPageEvent is matched here, and the data is
        // cast to that request's response type.
        switch (requestID) {
            case 8003:
                BindResponse r = (BindResponse) data;
                if (r.code == 0) {
                    // %1$s takes service.resultCode and %2$s takes the account name.
                    String msg = String.format("银行卡：" +
                            " （%1$s）已成功绑定到手机关联的示例账户：" +
                            " （%2$s）。", service.resultCode, service.getAccountInfo().accountName);
                    // Using 101 here ties this dialog to onPageResult, which ends the payment when
                    // the dialog returns.
                    DialogInfo dialogInfo = new DialogInfo(
                            101,
                            9,
                            "绑定成功", msg, "关闭");
                    service.showDialog(dialogInfo);
                } else {
                    // Errors show the server's message under id 102, which onPageResult ignores,
                    // so the page stays open.
                    showDialog(102, r.message);
                }
                break;
            case 8007:
                AgreementResponse detail = (AgreementResponse) data;
                if (detail.code == 0) {
                    // Fills the agreement view that showAgreement made visible before the download
                    // started.
                    agreementView.setText(detail.content);
                } else {
                    // On failure the agreement view stays visible but empty; the button still
                    // returns to the bind view.
                    showDialog(103, detail.message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final View createScrollContent() {
        // The content panel is centred with 20 dip side margins and 50 dip top and bottom margins,
        // then filled by onBuildLayout.
        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(ViewFactory.getInstance().dip(20), ViewFactory.getInstance().dip(50),
                ViewFactory.getInstance().dip(20), ViewFactory.getInstance().dip(50));
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout rl = new RelativeLayout(service);
        rl.setBackgroundColor(-789517);
        rl.setLayoutParams(contentParams);
        onBuildLayout(rl);
        return rl;
    }

    // checkbox变化事件
    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean value) {
        // The button text follows the box, so it matches onPageEvent, where a checked box sends
        // the bind request and an unchecked box ends the payment. This also fires from the
        // setChecked calls in updateBindState.
        if (value) {
            benefitsLayout.setVisibility(View.VISIBLE);
            actionButton.setText("立即绑定");
        } else {
            benefitsLayout.setVisibility(View.GONE);
            actionButton.setText("完成");
        }
    }
}
