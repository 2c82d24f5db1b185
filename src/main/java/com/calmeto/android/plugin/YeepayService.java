/*
 * An abstract activity that reads the order and account from its launch intent, starts merchant
 * verification, and then keeps a stack of pages whose top one is the content view. showPage pushes
 * pages; showOrderPage and the back key pop them. Clicks, dialog buttons and back presses all go
 * to the top page. Subclasses decide what follows verification through dispatchPayment, which
 * updateMemberState calls. The activity ends either through exitPlugin with no result, or through
 * finishPayment, which returns the order fields and the server result stored earlier by
 * setPayResult.
 */
package com.calmeto.android.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.calmeto.android.plugin.model.AccountInfo;
import com.calmeto.android.plugin.model.CardQueryResponse;
import com.calmeto.android.plugin.model.DialogInfo;
import com.calmeto.android.plugin.model.OrderInfo;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.net.ApiClient;
import com.calmeto.android.plugin.net.ConsultSession;
import com.calmeto.android.plugin.recharge.BankCardRechargeConfirm;
import com.calmeto.android.plugin.recharge.MemberBindConfirm;
import com.calmeto.android.plugin.recharge.NewCardRechargeConfirm;
import com.calmeto.android.plugin.ui.BankCardInputPage;
import com.calmeto.android.plugin.ui.BindPage;
import com.calmeto.android.plugin.ui.CardPayQueryPage;
import com.calmeto.android.plugin.ui.CardPayResultPage;
import com.calmeto.android.plugin.ui.CardSelectView;
import com.calmeto.android.plugin.ui.HuaweiAccountPage;
import com.calmeto.android.plugin.ui.HuaweiAccountSwitcher;
import com.calmeto.android.plugin.ui.MerchantVerifyTask;
import com.calmeto.android.plugin.ui.NonBankCardPayPage;
import com.calmeto.android.plugin.ui.PaySuccessPage;
import com.calmeto.android.plugin.ui.ResetPasswordPage;
import com.calmeto.android.plugin.ui.account.AuthenticateAccountPage;
import com.calmeto.android.plugin.ui.account.RegisterAccountPage;
import com.calmeto.android.plugin.util.AccountSettings;
import com.calmeto.android.plugin.util.ToastUtil;
import com.calmeto.android.plugin.view.factory.ViewFactory;

import java.util.Stack;

import org.json.JSONObject;

/**
 * The cashier: verifies the merchant and the user, then shows its pages one over another and
 * hands the pay result back to the pay SDK that launched it.
 */
public abstract class YeepayService extends Activity implements View.OnClickListener {

    /**
     * Read by the update dialog: when true, closing that dialog exits the cashier.
     */
    public boolean forceUpdate = false;
    /** The number of the card last used. */
    public String resultCode = null;

    /**
     * Filled once from the launch intent in onCreate; getOrderInfo hands out this same object, so
     * a change made by any page is seen everywhere.
     */
    private final OrderInfo orderInfo = new OrderInfo();
    private final AccountInfo accountInfo = new AccountInfo();
    /**
     * The top page receives clicks, back presses and dialog results; an empty stack means there is
     * no page, and back or a dialog close then exits.
     */
    private final Stack<BasePaymentPage> pages = new Stack<BasePaymentPage>();
    /**
     * The page whose layout is on screen; cleared on a pop so that the next refreshPage rebuilds
     * from the new top.
     */
    private BasePaymentPage shownPage = null;
    private CardQueryResponse cardQueryResponse = null;
    /**
     * Raw JSON text of the server's pay result, parsed again by each reader.
     */
    private String payResult = null;
    /**
     * The account's userId when a card is bound, otherwise null.
     */
    private String bindCardId = null;
    /**
     * Only the last dialog is kept, so showDialog can close it before showing another.
     */
    private AlertDialog dialog = null;

    /**
     * Called by updateMemberState after the account state is stored, with the same two flags.
     */
    protected abstract void dispatchPayment(boolean isMember, boolean isBind);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderInfo.merchantId = intent.getStringExtra("customerNumber");
        orderInfo.orderId = intent.getStringExtra("requestId");
        orderInfo.amount = intent.getStringExtra("amount");
        orderInfo.productName = intent.getStringExtra("productName");
        orderInfo.productDesc = intent.getStringExtra("productDesc");
        orderInfo.time = intent.getStringExtra("time");
        orderInfo.appId = intent.getStringExtra("appId");
        orderInfo.hmac = intent.getStringExtra("hmac");
        accountInfo.accountName = intent.getStringExtra("account");
        // Uses the same account extra as accountName.
        AccountSettings.getInstance().setUserIdentity(intent.getStringExtra("account"));
        // These are set up before verify, so the pages and the bank table loader that rely on them
        // find a context.
        ViewFactory.getInstance().init(this);
        ToastUtil.init(this);
        ImageCache.getInstance().init(this);
        verify();
    }

    /**
     * Verifies the merchant and the user on a consult session for the environment of the launch.
     */
    private void verify() {
        // Must run before the task starts, because it picks the server and points the consult
        // session at it.
        ApiClient.useEnvironment(getIntent().getStringExtra("environment"));
        // The task receives the account extra, and its outcome goes to a ServiceHandler made for
        // this activity.
        new MerchantVerifyTask(this, new ServiceHandler(this)).execute(getIntent().getStringExtra("account"));
    }

    public final String getChannel() {
        String channel = getIntent().getStringExtra("support");
        // A missing extra gives an empty string, never null.
        return channel == null ? "" : channel;
    }

    public final OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public final AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public final CardQueryResponse getCardQueryResponse() {
        return cardQueryResponse;
    }

    public final void setCardQueryResponse(CardQueryResponse response) {
        cardQueryResponse = response;
    }

    public final boolean isBindEnabled() {
        return AccountSettings.getInstance().isBindCard();
    }

    /** The card just used, when it is to be bound. */
    public final String getBindableCard() {
        // Null whenever binding is off, even after a card was used.
        return isBindEnabled() ? resultCode : null;
    }

    /** Set when the account has a card bound already. */
    public final String getBindCardId() {
        return bindCardId;
    }

    final void updateMemberState(boolean isMember, boolean isBind) {
        accountInfo.isMember = isMember;
        // userId is kept only when isBind is true, so getBindCardId is non-null exactly when a
        // card is bound.
        bindCardId = isBind ? accountInfo.userId : null;
        dispatchPayment(isMember, isBind);
    }

    static boolean isAlive(YeepayService s) {
        // False for null or a finishing activity, so callbacks that arrive after exit can check
        // this before touching the UI.
        return s != null && !s.isFinishing();
    }

    /**
     * Tells of a newer cashier; closing a forced update exits.
     */
    static void showUpdateDialog(final YeepayService s, int ver, String name, int size) {
        // Not cancellable, so it closes only through its button. The message reads like "X 3 (120
        // KB)". When forceUpdate is false the button just closes it and the cashier goes on.
        new AlertDialog.Builder(s).setTitle("发现新版本")
                .setMessage(name + " " + ver + " (" + size + " KB)")
                .setCancelable(false)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (s.forceUpdate) {
                            s.exitPlugin();
                        }
                    }
                }).show();
    }

    /**
     * Shows the page for the event over the current one.
     */
    public final void showPage(PageEvent event) {
        BasePaymentPage page = createPage(event);
        page.setService(this);
        // Pushed before onPageCreate, so the page is already on top while it sets up.
        pages.push(page);
        page.onPageCreate(event.data);
        // If onPageCreate already showed another page, refreshed this one or popped it, this check
        // skips a second build; the isEmpty test guards peek after a pop.
        if (!pages.isEmpty() && pages.peek() == page && shownPage != page) {
            refreshPage();
        }
    }

    private BasePaymentPage createPage(PageEvent event) {
        Bundle data = event.data;
        switch (event.id) {
            case 2:
                // Only bits 4 to 7 of type count: 0x21 (33) & 0xf0 = 32 gives the authenticate
                // page, and 0x11 (17) gives 16 and the register page.
                return (data.getInt("type") & 0xf0) == 32 ? new AuthenticateAccountPage() : new RegisterAccountPage();
            case 3:
                return new BankCardInputPage();
            case 4:
                // Null data, or any from other than 2, leads to the bind page.
                return data != null && data.getInt("from") == 2 ? new PaySuccessPage() : new BindPage();
            case 5:
                return new NonBankCardPayPage();
            case 6:
                return new HuaweiAccountSwitcher();
            case 7:
                return new CardPayResultPage();
            case 8:
                return new CardPayQueryPage();
            case 9:
                // Type 64 always takes the bank-card confirm; any other type depends on the bind
                // setting.
                if (data.getInt("type") == 64) {
                    return new BankCardRechargeConfirm();
                }
                return isBindEnabled() ? new MemberBindConfirm() : new NewCardRechargeConfirm();
            case 10:
                return new HuaweiAccountPage();
            case 11:
                return new ResetPasswordPage();
            default:
                // Every id not listed above gets the card select view.
                return new CardSelectView();
        }
    }

    /**
     * Builds the current page anew and shows it.
     */
    public final void refreshPage() {
        // Records the page before building it, so showPage can tell it is already on screen. Each
        // call asks the page for a fresh root layout.
        shownPage = pages.peek();
        setContentView(shownPage.createRootLayout(this));
    }

    /**
     * Leaves the current page for the one below it, or exits when none is left.
     */
    public final void showOrderPage() {
        // Clears shownPage so that the refresh below builds the new top page.
        pages.pop();
        shownPage = null;
        if (pages.isEmpty()) {
            exitPlugin();
        } else {
            refreshPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pages.isEmpty()) {
                exitPlugin();
            } else if (pages.peek().isCloseVisible()) {
                showOrderPage();
            }
            // The back key is always consumed, so the activity never finishes through the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (!pages.isEmpty()) {
            // The clicked view's id tells the top page which control was used.
            pages.peek().onPageEvent(view.getId());
        }
    }

    /**
     * The button answers 40001 to the current page, the extra button 40002; with no page showing,
     * closing the dialog exits.
     */
    public final void showDialog(final DialogInfo info) {
        // Closes any earlier dialog first, so only one is ever shown.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(info.message)
                .setCancelable(info.cancelable)
                .setPositiveButton(info.buttonText, new DialogResult(info.code, 40001));
        if (info.title != null) {
            builder.setTitle(info.title);
        }
        if (info.extraButton != null) {
            builder.setNegativeButton(info.extraButton, new DialogResult(info.code, 40002));
        }
        // Cancelling exits only when no page is left; otherwise it just closes the dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                if (pages.isEmpty()) {
                    exitPlugin();
                }
            }
        });
        // Kept so that dismissDialog or a later showDialog can close it.
        dialog = builder.show();
    }

    /**
     * Passes the dialog's code back to the top page together with the button used; for example,
     * the extra button gives onPageResult(code, 40002).
     */
    private final class DialogResult implements DialogInterface.OnClickListener {
        private final int code;
        private final int result;

        DialogResult(int code, int result) {
            this.code = code;
            this.result = result;
        }

        public void onClick(DialogInterface d, int which) {
            if (pages.isEmpty()) {
                exitPlugin();
            } else {
                pages.peek().onPageResult(code, result);
            }
        }
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog had already closed by itself.
        dialog = null;
    }

    /**
     * Back to the pay SDK without a result.
     */
    public final void exitPlugin() {
        // RESULT_CANCELED with no data tells the launcher that no payment finished.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Back to the pay SDK with the pay result that the server returned.
     */
    public final void finishPayment() {
        Intent data = new Intent();
        Intent launch = getIntent();
        // Echoes the order's identifying extras from the launch, so the launcher can match the
        // result to its order.
        data.putExtra("customerNumber", launch.getStringExtra("customerNumber"));
        data.putExtra("requestId", launch.getStringExtra("requestId"));
        data.putExtra("amount", launch.getStringExtra("amount"));
        data.putExtra("appId", launch.getStringExtra("appId"));
        JSONObject result = parsePayResult();
        // An empty or unparsable pay result still returns RESULT_OK, carrying only the echoed
        // order fields.
        if (result != null) {
            // optString gives an empty string for any key the result lacks.
            data.putExtra("returnCode", result.optString("returnCode"));
            data.putExtra("errMsg", result.optString("errMsg"));
            data.putExtra("time", result.optString("time"));
            data.putExtra("hmac", result.optString("hmac"));
            data.putExtra("externalId", result.optString("externalId"));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    public final void setPayResult(String result) {
        payResult = result;
    }

    private JSONObject parsePayResult() {
        try {
            // Null for a null, empty or malformed result; callers treat all three the same.
            return TextUtils.isEmpty(payResult) ? null : new JSONObject(payResult);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the account's new balance from the pay result.
     */
    public final void refreshAccount() {
        JSONObject result = parsePayResult();
        // Keeps the old balance when the result has none.
        if (result != null && result.has("balance")) {
            accountInfo.balance = result.optString("balance");
        }
    }

    /**
     * Starts over with a new session: the merchant and the user are verified again.
     */
    public final void restartFlow() {
        // Resets the session and drops every page before verifying, so no page from the old flow
        // is left to receive the new flow's results.
        ConsultSession.reset();
        pages.clear();
        shownPage = null;
        verify();
    }
}
