/*
 * Drives the cashier's prepaid card page. Each test starts an order, picks a card method, waits
 * for the page and types card numbers and passwords into paired view ids, then checks fee and sum
 * text, toasts, dialogs and the result. PluginServerStandIn holds the merchant's card settings,
 * the fee per card type and the cards with their passwords and values. All of these are static, so
 * @After resets them.
 */
package com.calmeto.android.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.calmeto.android.plugin.App;
import com.huawei.cloudplus.pay.HuaweiPayActivity;
import com.selvolix.gamejs.StandInTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PluginServerStandIn;
import standin.TradeServerStandIn;

/**
 * Paying with prepaid recharge or game cards on NonBankCardPayPage.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest extends StandInTest {

    /**
     * The pay activity from the latest cardPage call, read by payResult.
     */
    private HuaweiPayActivity pay;

    @After
    public void merchantDefaults() {
        PluginServerStandIn.gameCardStatus = -1;
        PluginServerStandIn.gameCardIds = new String[0];
        // The SNDACARD fee goes back to 1.00 because resultCodes raises it.
        PluginServerStandIn.fees.put("SNDACARD", "1.00");
    }

    private App cardPage(String method) {
        pay = start(order("1.00", "R" + System.nanoTime())).get();
        choose(method);
        App cashier = launched(pay, App.class).get();
        waitForText(cashier, "商品名称：金币");
        return cashier;
    }

    private static void card(App cashier, int numberId, String number, String password) {
        type(cashier, numberId, number);
        // The password field's id is always one after the number field's id: card one uses 2191
        // and 2192, and card two 2196 and 2197.
        type(cashier, numberId + 1, password);
    }

    @Test
    public void twoGameCardsPayTheOrder() {
        // Each entry maps SNDACARD:number to the card's password and face value.
        PluginServerStandIn.prepaidCards.put("SNDACARD:7001", new String[] { "pass7001", "10" });
        PluginServerStandIn.prepaidCards.put("SNDACARD:7002", new String[] { "pass7002", "10" });
        App cashier = cardPage("游戏点卡");
        // The 1.00 order plus the 1.00 fee makes 2.00 payable.
        assertTrue(screen(cashier).contains("手续费用：1.00 元"));
        assertTrue(screen(cashier).contains("应付金额：2.00 元"));
        card(cashier, 2191, "7001", "pass7001");
        // The click on 2204 comes before the second card's ids are used.
        click(cashier, 2204);
        card(cashier, 2196, "7002", "pass7002");
        click(cashier, 3000);
        waitForText(cashier, "成功付款 2.00 元！");
        click(cashier, 3000);
        payResult(pay, cashier);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("4", TradeServerStandIn.reports.get(TradeServerStandIn.reports.size() - 1).optString("payType"));
        // A used card is removed from the plugin server's cards.
        assertFalse(PluginServerStandIn.prepaidCards.containsKey("SNDACARD:7002"));
    }

    @Test
    public void cardsFromTheMerchantSettings() {
        // Status 0 with these ids lists only those two cards, in this order.
        PluginServerStandIn.gameCardStatus = 0;
        PluginServerStandIn.gameCardIds = new String[] { "JUNNET", "ZHENGTU" };
        App cashier = cardPage("游戏点卡");
        Spinner types = (Spinner) cashier.findViewById(2188);
        assertEquals(2, types.getCount());
        assertEquals("骏网一卡通", types.getItemAtPosition(0));
        assertFalse(screen(cashier).contains("手续费用：0.00 元"));
        // The second card's 0.50 fee turns the 1.00 order into 1.50 payable.
        types.setSelection(1);
        waitForText(cashier, "手续费用：0.50 元");
        assertTrue(screen(cashier).contains("应付金额：1.50 元"));
        assertEquals(View.VISIBLE, cashier.findViewById(2190).getVisibility());
        click(cashier, 2204);
        click(cashier, 2204);
        // After two clicks, 2204 is gone.
        assertEquals(View.GONE, cashier.findViewById(2204).getVisibility());

        App mobile = cardPage("手机充值卡");
        type(mobile, 2191, "1111222233334444");
        // The typed number is shown in groups of four.
        assertEquals("1111 2222 3333 4444", ((EditText) mobile.findViewById(2191)).getText().toString());
    }

    @Test
    public void submitChecks() {
        App cashier = cardPage("游戏点卡");
        // Number is checked before password, and an empty number is reported even when the
        // password is filled.
        click(cashier, 3000);
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        type(cashier, 2191, "7101");
        click(cashier, 3000);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) cashier.findViewById(2191)).setText("");
        type(cashier, 2192, "pass7101");
        click(cashier, 3000);
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        type(cashier, 2191, "7101");
        click(cashier, 2204);
        // Card two repeats card one's password, and the toast names the card by its position.
        card(cashier, 2196, "7102", "pass7101");
        click(cashier, 3000);
        assertEquals("卡2 密码已经输入过，请重新输入！", ShadowToast.getTextOfLatestToast());

        ((Spinner) cashier.findViewById(2188)).setSelection(2);
        waitForText(cashier, "手续费用：0.50 元");
        ((EditText) cashier.findViewById(2196)).setText("");
        ((EditText) cashier.findViewById(2197)).setText("");
        click(cashier, 3000);
        assertEquals("输入卡面额", ShadowToast.getTextOfLatestToast());
        // The face value takes digits only: a keypad's # is left out.
        type(cashier, 2190, "1#");
        click(cashier, 3000);
        // A face value of 1 is below the 1.50 payable, so the sum check fails.
        assertEquals("当前卡面总额小于支付总额！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultCodes() {
        // A third entry, processing, makes the first answer pending; a second submit then reports
        // success.
        PluginServerStandIn.prepaidCards.put("SNDACARD:7201", new String[] { "pass7201", "10", "processing" });
        App cashier = cardPage("游戏点卡");
        card(cashier, 2191, "7201", "pass7201");
        click(cashier, 3000);
        waitForText(cashier, "付款处理中，请稍后查询付款结果");
        click(cashier, 3000);
        waitForText(cashier, "付款成功");

        App refused = cardPage("游戏点卡");
        // A card missing from the plugin server's map is refused as a wrong number or password.
        card(refused, 2191, "7299", "nopass");
        click(refused, 3000);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("卡号或密码错误", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        PluginServerStandIn.prepaidCards.put("SNDACARD:7202", new String[] { "pass7202", "30" });
        App wrongValue = cardPage("游戏点卡");
        card(wrongValue, 2191, "7202", "pass7202");
        click(wrongValue, 3000);
        // A card of value 30 gets the face value mismatch message.
        waitForText(wrongValue, "卡面额与实际不符");

        PluginServerStandIn.prepaidCards.put("SNDACARD:7203", new String[] { "pass7203", "10" });
        App shortSum = cardPage("游戏点卡");
        // The fee is raised only after the page has loaded with 1.00, so the page's own sum check
        // passes. The refusal, 10 against 1.00 + 9.50 = 10.50, then comes back from the server.
        PluginServerStandIn.fees.put("SNDACARD", "9.50");
        card(shortSum, 2191, "7203", "pass7203");
        click(shortSum, 3000);
        waitForText(shortSum, "卡面额不足");
    }

    @Test
    public void leavingFilledCardsAsks() {
        App cashier = cardPage("手机充值卡");
        card(cashier, 2191, "1111", "2222");
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back with a filled card asks first, and the negative answer keeps the cashier open.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(cashier.isFinishing());
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive answer leaves with RESULT_CANCELED.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(cashier::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
    }
}
