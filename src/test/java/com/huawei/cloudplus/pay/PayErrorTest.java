/*
 * Covers the pay SDK's failure paths under Robolectric: orders with a missing or forged signature,
 * an unreachable server, a pay key the trade server did not issue, each form of the cashier's
 * result and the player closing the method list. StandIns.down and the trade server's pay type
 * list are static, so @After restores them.
 */
package com.huawei.cloudplus.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvolix.gamejs.StandInTest;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.TradeServerStandIn;

/**
 * The pay SDK's error paths: its start, the cashier's result and the player's cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayErrorTest extends StandInTest {

    @After
    public void serversUp() {
        StandIns.down = false;
        TradeServerStandIn.payTypeList = TradeServerStandIn.defaultPayTypes();
    }

    @Test
    public void noPayTypesFromTheServerOffersTheFallback() {
        TradeServerStandIn.payTypeList = null;
        start(order("1.00", "R" + System.nanoTime()));
        // With no list from the trade server, the SDK offers its own four methods in this fixed
        // order.
        assertEquals(Arrays.asList("手机充值卡", "游戏点卡", "银行卡支付", "支付宝支付"), payMethods());
    }

    private static String errorShown() {
        // This waits only for a dialog to exist, so callers reset ShadowAlertDialog between checks
        // to avoid reading an earlier one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void startFailures() {
        Intent unsigned = order("1.00", "R1");
        unsigned.removeExtra("sign");
        start(unsigned);
        assertEquals("安全服务验证失败!", errorShown());
        ShadowAlertDialog.reset();
        // A forged sign fails the same check as a missing one.
        start(order("1.00", "R2").putExtra("sign", "forged"));
        assertEquals("安全服务验证失败!", errorShown());
        ShadowAlertDialog.reset();
        // With the servers down, the start fails on the connection instead.
        StandIns.down = true;
        start(order("1.00", "R3"));
        assertEquals("连接失败！", errorShown());
    }

    @Test
    public void paySignRefused() {
        start(order("1.00", "R" + System.nanoTime()));
        payMethods();
        // The order is signed with a key the trade server did not hand out.
        BaseHelper.huaweiSDKKey = StandIns.privateKeyText(StandIns.TRADE_KEYS);
        choose("游戏点卡");
        assertEquals("安全服务验证失败！", errorShown());
    }

    private HuaweiPayActivity cashierStarted() {
        HuaweiPayActivity pay = start(order("1.00", "R" + System.nanoTime())).get();
        choose("游戏点卡");
        // Returns only once the cashier has been started for a result, so cashierReturns has an
        // intent to answer.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        return pay;
    }

    /** Hands the pay SDK a result of the cashier with hmac. */
    private static void cashierReturns(HuaweiPayActivity pay, int resultCode, String hmac) {
        Intent launch = shadowOf(pay).getNextStartedActivityForResult().intent;
        // A cancel carries no data. Otherwise the result echoes the launch's customer number,
        // request id and app id, with hmac as given.
        Intent result = resultCode == Activity.RESULT_CANCELED ? null : new Intent().putExtra("returnCode", "0").putExtra("customerNumber", launch.getStringExtra("customerNumber"))
                .putExtra("requestId", launch.getStringExtra("requestId")).putExtra("amount", "1.00")
                .putExtra("appId", launch.getStringExtra("appId")).putExtra("time", "1").putExtra("hmac", hmac);
        shadowOf(pay).receiveResult(launch, resultCode, result);
    }

    @Test
    public void cashierResults() {
        HuaweiPayActivity pay = cashierStarted();
        // A RESULT_OK whose hmac is null brings back the method list, in the server's order.
        cashierReturns(pay, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("银行卡支付", "支付宝支付", "手机充值卡", "游戏点卡"), payMethods());

        pay = cashierStarted();
        // Dialogs are reset so the count below comes from the list shown after the cancel.
        ShadowDialog.reset();
        cashierReturns(pay, Activity.RESULT_CANCELED, null);
        assertEquals(4, payMethods().size());

        HuaweiPayActivity rejected = cashierStarted();
        // A forged hmac ends the pay activity with RESULT_CANCELED and returnCode -1.
        cashierReturns(rejected, Activity.RESULT_OK, "forged");
        waitFor(rejected::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rejected).getResultCode());
        assertEquals("-1", shadowOf(rejected).getResultIntent().getStringExtra("returnCode"));
    }

    @Test
    public void playerCancels() {
        HuaweiPayActivity pay = start(order("1.00", "R" + System.nanoTime())).get();
        payMethods();
        // View 3 in the method dialog finishes the pay activity at once.
        ShadowDialog.getLatestDialog().findViewById(3).performClick();
        assertTrue(pay.isFinishing());

        HuaweiPayActivity waiting = start(order("1.00", "R" + System.nanoTime())).get();
        // Back on the dialog also finishes it, after the looper has run.
        ShadowDialog.getLatestDialog().onBackPressed();
        waitFor(waiting::isFinishing);
    }
}
