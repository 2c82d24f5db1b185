/*
 * Drives the cashier's bank card path against PluginServerStandIn and TradeServerStandIn. Each
 * test starts an order, picks bank card pay and waits for the bank list, then picks banks, fills
 * the card page by view id and answers SMS pages. It then checks toasts, dialogs and the result
 * handed back to the pay activity. The merchant's bank settings are static fields on the plugin
 * server, so an @After method puts them back after every test.
 */
package com.calmeto.android.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calmeto.android.plugin.App;
import com.calmeto.android.plugin.model.PageEvent;
import com.calmeto.android.plugin.util.AccountSettings;
import com.huawei.cloudplus.pay.HuaweiPayActivity;
import com.selvolix.gamejs.StandInTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PluginServerStandIn;
import standin.TradeServerStandIn;

/**
 * Paying by bank card: the bank list, the card page, SMS confirmation, binding and recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends StandInTest {

    /**
     * The pay activity from the latest bankList call; payResult reads the cashier's result through
     * it, so it must belong to the last cashier opened.
     */
    private HuaweiPayActivity pay;

    @After
    public void merchantDefaults() {
        // Puts back the -1 states and an empty id list that the other tests expect, since these
        // fields outlive a single test.
        PluginServerStandIn.creditState = -1;
        PluginServerStandIn.storeState = -1;
        PluginServerStandIn.creditBankIds = new String[0];
    }

    private App bankList() {
        pay = start(order("1.00", "R" + System.nanoTime())).get();
        choose("银行卡支付");
        App cashier = launched(pay, App.class).get();
        // Waiting for the bind prompt means the list is up before the caller picks from it.
        waitForText(cashier, "余额不足请绑定一张您的银行卡并支付");
        return cashier;
    }

    private static void chooseBank(App cashier, String bank) {
        ListView banks = (ListView) find(cashier.getWindow().getDecorView(), ListView.class);
        // indexOf gives -1 when the bank is not listed, and that position is then clicked.
        int position = texts(banks).indexOf(bank);
        banks.performItemClick(null, position, position);
        click(cashier, 3000);
    }

    private static String dialogMessage() {
        // The alert must also be showing, so a dialog dismissed in an earlier step is not read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Page 9 for a card paid without binding it: NewCardRechargeConfirm. */
    private static void showConfirmWithoutBinding(App cashier) {
        // Binding is turned off before page 9 is shown; the bundle hands it the phone number and
        // type 32.
        AccountSettings.getInstance().setBindCard(false);
        Bundle args = new Bundle();
        args.putString("phoneNo", "13812345678");
        args.putInt("type", 32);
        cashier.showPage(new PageEvent(9, args));
    }

    @Test
    public void bankListFollowsTheMerchant() {
        PluginServerStandIn.creditState = 0;
        PluginServerStandIn.creditBankIds = new String[] { "ICBC_CREDIT" };
        PluginServerStandIn.storeState = 1;
        App cashier = bankList();
        // With these merchant settings the list holds only the one credit bank.
        assertEquals(1, ((ListView) find(cashier.getWindow().getDecorView(), ListView.class)).getCount());
        assertTrue(screen(cashier).contains("工商银行信用卡"));
        click(cashier, 3000);
        // Submitting with no bank chosen only raises a toast.
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        // 170 opens the agreement text, and 3000 on that page brings the form back with its
        // next-step label.
        click(cashier, 170);
        waitForText(cashier, "银行卡快捷支付协议：");
        assertTrue(screen(cashier).contains("返回"));
        click(cashier, 3000);
        assertTrue(screen(cashier).contains("下一步"));
        cashier.findViewById(160).performClick();
        // After a click on 160, 3000 is disabled.
        assertFalse(cashier.findViewById(3000).isEnabled());
    }

    @Test
    public void cardPageChecks() {
        App cashier = bankList();
        chooseBank(cashier, "招商银行信用卡");
        waitForText(cashier, "信用卡卡号");
        // Each row is a field id, a value and the toast shown while that field is still empty. The
        // loop submits before filling, so the toasts must come in this field order.
        String[][] steps = { { "2021", "6225 8812 3456 7890", "请检查您的银行卡卡号是否填写正确" },
                { "2022", "张三", "请输入持卡人姓名" }, { "2024", "110101199001011234", "请检查您的身份证号码是否填写正确" },
                { "2025", "13812345678", "请检查与银行卡关联的手机号码是否填写正确" },
                { "2026", "0330", "请按照您信用卡上的格式填写有效期" }, { "2028", "123", "请检查CVV2是否填写正确" } };
        for (String[] step : steps) {
            click(cashier, 3000);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            // Spaces are stripped before typing, so the card number goes in as plain digits.
            type(cashier, Integer.parseInt(step[0]), step[1].replace(" ", ""));
        }
        ((EditText) cashier.findViewById(2025)).setText("12812345678");
        click(cashier, 3000);
        assertEquals("请检查与银行卡关联的手机号码是否填写正确", ShadowToast.getTextOfLatestToast());

        App debit = bankList();
        chooseBank(debit, "工商银行储蓄卡");
        waitForText(debit, "储蓄卡卡号");
        // A debit card's page hides the three fields that only the credit steps fill.
        assertEquals(View.GONE, debit.findViewById(2024).getVisibility());
        assertEquals(View.GONE, debit.findViewById(2026).getVisibility());
        assertEquals(View.GONE, debit.findViewById(2028).getVisibility());

        // A bank whose flags hide the phone field is submitted without one.
        Bundle noPhone = new Bundle();
        noPhone.putString("name", "建设银行");
        noPhone.putString("id", "CCB_DEBIT");
        noPhone.putString("item1", "110000");
        noPhone.putString("item2", "0");
        debit.showPage(new PageEvent(3, noPhone));
        type(debit, 2021, "6227001234567890123");
        type(debit, 2022, "李四");
        click(debit, 3000);
        // Without a phone number, the server refuses the card information in a dialog rather than
        // the page raising a toast.
        assertEquals("银行卡信息有误", dialogMessage());
    }

    @Test
    public void smsConfirmation() {
        App cashier = bankList();
        chooseBank(cashier, "招商银行信用卡");
        enterBankCard(cashier);
        waitForText(cashier, "请在手机(13812345678)上查看短信");
        // The code sent for this phone is kept to show that a resend replaces it.
        String first = PluginServerStandIn.smsSent.get("13812345678");
        assertFalse(cashier.findViewById(2043).isEnabled());
        // Resend stays disabled until 61 seconds of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(cashier.findViewById(2043).isEnabled());
        click(cashier, 2043);
        waitFor(() -> !first.equals(PluginServerStandIn.smsSent.get("13812345678")));
        // The first code is now stale, so the server answers that the SMS code is wrong.
        type(cashier, 2042, first);
        click(cashier, 3000);
        assertEquals("短信验证码错误", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        // A confirm page without a pending payment: the server answers 814 and the flow restarts.
        App expired = bankList();
        showConfirmWithoutBinding(expired);
        type(expired, 2042, "123456");
        click(expired, 3000);
        assertEquals("交易已过期，请重新支付", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the expiry dialog takes the cashier back to the bank list prompt.
        waitForText(expired, "余额不足请绑定一张您的银行卡并支付");
    }

    @Test
    public void paidWithoutBindingShowsTheAccount() {
        App cashier = bankList();
        chooseBank(cashier, "招商银行信用卡");
        enterBankCard(cashier);
        waitForText(cashier, "请输入短信验证码");
        // The confirm page is swapped for the no-binding one while the code sent for the card
        // stays valid.
        showConfirmWithoutBinding(cashier);
        type(cashier, 2042, PluginServerStandIn.smsSent.get("13812345678"));
        click(cashier, 3000);
        waitForText(cashier, "成功付款 1.00 元！");
        assertTrue(screen(cashier).contains("完成"));
        // 2717 closes the success page; the pay activity then gets RESULT_OK.
        click(cashier, 2717);
        payResult(pay, cashier);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /**
     * Enters a debit card with status 3, which recharges the wallet from the card (8004) before
     * paying from the wallet; waits for the SMS page.
     */
    private App rechargeFromDebitCard() {
        App cashier = bankList();
        chooseBank(cashier, "建设银行储蓄卡");
        waitForText(cashier, "储蓄卡卡号");
        type(cashier, 2021, "6227001234567890123");
        type(cashier, 2022, "李四");
        type(cashier, 2024, "110101199001011234");
        type(cashier, 2025, "13912345678");
        // The status is set after the fields are filled and before the submission.
        AccountSettings.getInstance().setStatus(3);
        click(cashier, 3000);
        waitForText(cashier, "请在手机(13912345678)上查看短信");
        return cashier;
    }

    @Test
    public void rechargeThenPay() {
        App cashier = rechargeFromDebitCard();
        type(cashier, 2042, PluginServerStandIn.smsSent.get("13912345678"));
        click(cashier, 3000);
        waitForText(cashier, "成功付款 1.00 元！");
        // The wallet ends at 0.00 once the recharge has paid the order.
        assertTrue(screen(cashier).contains("账户余额：0.00 元"));
        click(cashier, 3000);
        payResult(pay, cashier);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // payType 2 marks the recharge path in the trade report.
        assertEquals("2", TradeServerStandIn.reports.get(TradeServerStandIn.reports.size() - 1).optString("payType"));

        App refused = rechargeFromDebitCard();
        // A code that was never sent is refused with some message, after which the cashier
        // finishes.
        type(refused, 2042, "000000");
        click(refused, 3000);
        assertNotEquals("", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(refused::isFinishing);
    }
}
