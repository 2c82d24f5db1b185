/*
 * Drives one order per test from HuaweiPayActivity through the pay-method list into the cashier
 * App. It then hands the cashier's result back and checks the pay SDK's result intent and the last
 * report the trade server received. cashierFor sets the shared pay field, so payResult and
 * assertPaidAndReported must run after it in the same test. The prepaid-card tests seed
 * PluginServerStandIn.prepaidCards before the cashier opens. Each entry is keyed by a type prefix
 * and the card number, and holds the password the test types and a second value.
 */
package com.huawei.cloudplus.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calmeto.android.plugin.App;
import com.selvolix.gamejs.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.PluginServerStandIn;
import standin.TradeServerStandIn;

/**
 * A game's order paid end to end through the cashier, each pay method through the pay SDK, the
 * cashier and both servers, ending in the report and the signed result.
 */
@RunWith(RobolectricTestRunner.class)
public class PayMethodTest extends StandInTest {

    /**
     * Set by cashierFor and read by assertPaidAndReported; each test starts its own activity, so
     * nothing carries over between tests.
     */
    private HuaweiPayActivity pay;

    private App cashierFor(String method) {
        // System.nanoTime gives every order its own request id within the process.
        pay = start(order("1.00", "R" + System.nanoTime())).get();
        choose(method);
        return launched(pay, App.class).get();
    }

    private void assertPaidAndReported(Intent result, String payType) {
        // The report checked is the newest entry in reports, the one this payment should have
        // added, and its payType tells which method the server was told about.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("0", result.getStringExtra("returnCode"));
        assertNotNull(result.getStringExtra("sign"));
        assertEquals(payType, TradeServerStandIn.reports.get(TradeServerStandIn.reports.size() - 1).optString("payType"));
    }

    /** Pays with one prepaid card from the first input row. */
    private void payWithCard(App cashier, String number, String password) {
        // Typing starts only once the card page is on screen, since the inputs read by id must
        // exist by then.
        waitForText(cashier, "商品名称：金币");
        type(cashier, 2191, number);
        type(cashier, 2192, password);
        // The same id 3000 is clicked twice: once to submit the card, and again once the success
        // text shows.
        click(cashier, 3000);
        waitForText(cashier, "成功付款");
        click(cashier, 3000);
    }

    /** A screen between the densities the dialogs know (tvdpi, 1.33) gets the sizes of 1.0. */
    @Test
    @Config(qualifiers = "tvdpi")
    public void screenBetweenDensities() {
        // The activity is not kept; the test only reads the dialog the start brings up.
        start(order("1.00", "R" + System.nanoTime()));
        payMethods();
        // find walks the tree depth first, so the first TextView of the dialog is taken as its
        // title.
        TextView title = (TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        assertEquals("华为钱包", title.getText().toString());
        // Only a positive size is checked, not an exact one.
        assertTrue(title.getTextSize() > 0);
    }

    @Test
    public void gameCard() {
        PluginServerStandIn.prepaidCards.put("SNDACARD:8000111122223333", new String[] { "game0001", "10" });
        App cashier = cashierFor("游戏点卡");
        payWithCard(cashier, "8000111122223333", "game0001");
        // Each method maps to its own payType in the report: "4" here, "3" for the mobile recharge
        // card, "2" for the bank card.
        assertPaidAndReported(payResult(pay, cashier), "4");
    }

    @Test
    public void mobileRechargeCard() {
        PluginServerStandIn.prepaidCards.put("SZX:1111222233334444", new String[] { "5555666677778888", "10" });
        App cashier = cashierFor("手机充值卡");
        payWithCard(cashier, "1111222233334444", "5555666677778888");
        assertPaidAndReported(payResult(pay, cashier), "3");
    }

    @Test
    public void bankCard() {
        App cashier = cashierFor("银行卡支付");
        payByBankCard(cashier);
        assertPaidAndReported(payResult(pay, cashier), "2");
        // payByBankCard ends by confirming the binding, so the plugin server's account keyed
        // "NotInstallHuaweiApk" now holds a bound card.
        assertFalse(PluginServerStandIn.accounts.get("NotInstallHuaweiApk").boundCard == null);
    }
}
