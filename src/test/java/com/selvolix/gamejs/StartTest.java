/*
 * Starts a signed order and checks the names in the pay-method list and their order, printing
 * every text the dialog shows.
 */
package com.selvolix.gamejs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a game starts HuaweiPayActivity with an order, and the pay-method list that the
 * trade server's developUser answer names shows. Run alone, it prints that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {

    @Test
    public void orderShowsThePayMethodList() {
        start(order("1.00", "R" + System.nanoTime()));
        // payMethods waits until the dialog with the list is showing, so the dialog read next is
        // that one.
        List<String> methods = payMethods();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("HuaweiPayActivity shows: " + texts(dialog.getWindow().getDecorView()));
        // The expected order is the one the trade server's developUser answer sets.
        assertEquals(Arrays.asList("银行卡支付", "支付宝支付", "手机充值卡", "游戏点卡"), methods);
    }
}
