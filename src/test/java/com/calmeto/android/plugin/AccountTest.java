/*
 * Drives the pay SDK and the cashier App through account flows against PluginServerStandIn and
 * TradeServerStandIn under Robolectric. Helpers put a cloud account and its token into the device
 * AccountManager and a wallet into the plugin server. Each test then starts an order, or opens the
 * cashier directly for a user name, and waits for page text, dialogs or toasts. The servers' maps
 * are static and reached through the class, so each test uses its own user name to keep its wallet
 * apart from the others.
 */
package com.calmeto.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.util.AccountSettings;
import com.huawei.cloudplus.pay.BaseHelper;
import com.huawei.cloudplus.pay.HuaweiPayActivity;
import com.selvolix.gamejs.StandInTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PluginServerStandIn;
import standin.TradeServerStandIn;

/**
 * Quick pay with the phone's cloud account, and the cashier's account pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInTest {


    /** The phone's cloud account with a token for this app. */
    private static Account cloudAccount(String name, String token) {
        // The token is stored under the app's package name as the auth token type, the same key
        // quickPayAsksForLogin peeks at to see whether the token was invalidated.
        Account account = new Account(name, "com.huawei.cloud");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, RuntimeEnvironment.getApplication().getPackageName(), token);
        return account;
    }

    /**
     * Returns the plugin server's account for name with membership and bound card set, plus the
     * password that authenticate types to pass.
     */
    private static PluginServerStandIn.Account wallet(String name, boolean member, String boundCard) {
        PluginServerStandIn.Account wallet = PluginServerStandIn.account(name);
        wallet.member = member;
        wallet.boundCard = boundCard;
        wallet.password = "abc123";
        return wallet;
    }

    private static HuaweiPayActivity quickPay() {
        // A request id built from System.nanoTime keeps each order distinct within the run.
        HuaweiPayActivity pay = start(order("1.00", "R" + System.nanoTime())).get();
        payMethods();
        // payWithOther runs only after payMethods has returned, then choose picks quick pay by its
        // label.
        BaseHelper.payWithOther(Arrays.asList("快捷支付"), pay, "");
        choose("快捷支付");
        return pay;
    }

    @Test
    public void quickPayWithTheCloudAccount() {
        cloudAccount("13800000002", "token-2");
        // Mapping the token to a user id is what lets the trade server accept it; that id then
        // appears as userId in the last report.
        TradeServerStandIn.tokens.put("token-2", "cloud-user-2");
        wallet("13800000002", true, "6225880000000000");
        HuaweiPayActivity pay = quickPay();
        App cashier = launched(pay, App.class).get();
        // Quick pay launches the cashier with the cloud account's name, which here is also the
        // wallet's name.
        assertEquals("13800000002", cashier.getIntent().getStringExtra("account"));
        payByBankCard(cashier);
        Intent result = payResult(pay, cashier);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("0", result.getStringExtra("returnCode"));
        // The last report carries payType 1 for this path, against 2 for BankCardTest's recharge
        // and 4 for CardPayTest's game cards.
        assertEquals("1", TradeServerStandIn.reports.get(TradeServerStandIn.reports.size() - 1).optString("payType"));
        assertEquals("cloud-user-2", TradeServerStandIn.reports.get(TradeServerStandIn.reports.size() - 1).optString("userId"));
        // No log line may contain the raw token.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("token-2")));
    }

    /**
     * Without an account, or with a token the trade server refuses, the progress closes (message
     * 4) and the login is asked for; the refused token is invalidated first. (Robolectric's
     * AccountManager can't run the login request itself.)
     */
    @Test
    public void quickPayAsksForLogin() {
        // With no cloud account on the device, the progress dialog closes and nothing is started
        // for a result.
        HuaweiPayActivity pay = quickPay();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(pay).peekNextStartedActivityForResult());

        // This token has no entry in TradeServerStandIn.tokens, so the trade server refuses it.
        Account rejected = cloudAccount("13800000009", "token-stale");
        quickPay();
        // peekAuthToken turning null shows that the refused token was invalidated in
        // AccountManager.
        waitFor(() -> AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(rejected, RuntimeEnvironment.getApplication().getPackageName()) == null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerAndBind() {
        // The uid saved for another user name is not taken for this one.
        waitForText(cashier("", "13800000012"), "设置交易密码");
        App cashier = cashier("", "13800000004");
        waitForText(cashier, "设置交易密码");
        // type appends to the field: 12 is refused as too short, then 3456 is added to give the
        // 123456 asserted at the end.
        type(cashier, 2121, "12");
        click(cashier, 3000);
        assertEquals("密码格式错误，请检查长度是否正确或是否有特殊字符", ShadowToast.getTextOfLatestToast());
        type(cashier, 2121, "3456");
        click(cashier, 3000);
        // The positive answer lets the cashier finish with RESULT_OK, with the new password stored
        // on the plugin server's account.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(cashier::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        assertEquals("123456", PluginServerStandIn.accounts.get("13800000004").password);
    }

    @Test
    public void authenticate() {
        // A member wallet with no bound card and a balance of 8, later shown as 8.00.
        wallet("13800000005", true, null).balance = 8;
        App cashier = cashier("", "13800000005");
        waitForText(cashier, "请输入交易密码");
        type(cashier, 2121, "wrong1");
        click(cashier, 3000);
        // After the positive answer, the latest alert holds the password-error message.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("支付密码错误", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // With status 4 the correct password leads to a dialog with the balance, 8 formatted as
        // 8.00. The field is set directly, so the wrong password is replaced rather than appended
        // to.
        AccountSettings.getInstance().setStatus(4);
        ((android.widget.EditText) cashier.findViewById(2121)).setText("abc123");
        click(cashier, 3000);
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("余额:8.00"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(cashier::isFinishing);

        // With status 2 the same member goes from the password page on to the bank list.
        AccountSettings.getInstance().setStatus(2);
        App member = cashier("", "13800000005");
        waitForText(member, "请输入交易密码");
        type(member, 2121, "abc123");
        click(member, 3000);
        waitForText(member, "招商银行信用卡");
    }

    @Test
    public void cloudAccountPages() {
        // The cloud account, its token mapping and a member wallet with a bound card all share one
        // name, so the cashier opens on the bank list.
        cloudAccount("13800000006", "token-6");
        TradeServerStandIn.tokens.put("token-6", "cloud-user-6");
        wallet("13800000006", true, "6225880000000006");
        App cashier = cashier("", "13800000006");
        waitForText(cashier, "招商银行信用卡");
        // Page 10 for a matching wallet answers with a dialog whose positive button ends the
        // cashier with RESULT_OK.
        cashier.showPage(new PageEvent(10, null));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(cashier::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());

        // The wallet of that name is set back to non-member with no card, so after the switch the
        // page again asks for a new trade password.
        wallet("13800000006", false, null);
        App switcher = cashier("", "13800000007");
        waitForText(switcher, "设置交易密码");
        // Page 6 switches a cashier opened for another name over to the cloud account's name.
        switcher.showPage(new PageEvent(6, null));
        waitFor(() -> switcher.getAccountInfo().accountName.equals("13800000006"));
        waitForText(switcher, "设置交易密码");
    }

    @Test
    public void cloudAccountPageAnswers() {
        // A cloud account whose name is neither a phone number nor an email gets the refusal
        // dialog checked below.
        cloudAccount("player", "token-p");
        TradeServerStandIn.tokens.put("token-p", "cloud-user-p");
        App cashier = cashier("", "13800000008");
        waitForText(cashier, "设置交易密码");
        cashier.showPage(new PageEvent(10, null));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("对不起，您必须使用手机号码或邮箱"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(cashier::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());

        // Giving up the wait for the cloud account leaves the cashier.
        App waiting = cashier("", "13800000011");
        waitForText(waiting, "示例收银台");
        waiting.showPage(new PageEvent(10, null));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(51100) != null);
        ShadowDialog.getLatestDialog().findViewById(51100).performClick();
        assertTrue(waiting.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(waiting).getResultCode());
        // The cloud client goes on after the cashier left; its answer ends this test, not the next.
        ShadowAlertDialog.reset();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void resetPassword() {
        PluginServerStandIn.Account wallet = wallet("13800000010", true, null);
        // The security question's answer, which the final submission has to match.
        wallet.answer = "北京";
        App cashier = cashier("", "13800000010");
        waitForText(cashier, "请输入交易密码");
        cashier.showPage(new PageEvent(11, null));
        waitForText(cashier, "您的出生地？");
        // Each reset way the plugin server reports makes page 11 show its own prompt; ways and
        // shown are paired by index.
        String[] ways = { "email", "fastpay", "sms", "manual" };
        String[] shown = { "验证码已发送到您的邮箱 13800000010", "请输入绑定银行卡号的第5位到第8位", "验证码已下发到您的手机，请输入：", "您只能通过客服人工找回" };
        for (int i = 0; i < ways.length; i++) {
            wallet.way = ways[i];
            cashier.showPage(new PageEvent(11, null));
            waitForText(cashier, shown[i]);
        }
        wallet.way = "question";
        cashier.showPage(new PageEvent(11, null));
        waitForText(cashier, "您的出生地？");
        // new1 alone is refused for its format; appending 234 gives the new1234 stored at the end,
        // and the missing answer is checked next.
        type(cashier, 2508, "new1");
        click(cashier, 3000);
        assertEquals("密码格式错误，请检查长度是否正确或是否有特殊字符", ShadowToast.getTextOfLatestToast());
        type(cashier, 2508, "234");
        click(cashier, 3000);
        assertEquals("请输入密码保护问题答案", ShadowToast.getTextOfLatestToast());
        type(cashier, 2506, "北京");
        click(cashier, 3000);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "密码重置成功".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("new1234", wallet.password);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(cashier::isFinishing);
        // Even a successful reset leaves the cashier with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
    }
}
