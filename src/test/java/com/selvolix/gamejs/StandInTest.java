/*
 * Base class with the static helpers the tests share. Each @Before starts the servers through
 * StandIns.start, resets AccountSettings and sets a phone identity. The helpers then build a
 * signed order, start HuaweiPayActivity, and walk its dialogs, the cashier's screens and the
 * results. Everything asynchronous goes through waitFor, which pumps the main looper while the
 * network threads answer, so helpers wait for what they need before they read it. Views are found
 * by the numeric ids the screens use or by the texts they show.
 */
package com.selvolix.gamejs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.android.plugin.App;
import com.calmeto.android.plugin.util.AccountSettings;
import com.huawei.cloudplus.pay.HuaweiPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.PluginServerStandIn;
import standin.StandIns;
import standin.TradeServerStandIn;

/**
 * Runs the app under Robolectric against the stand-ins of stubs/, as a game would start it.
 */
public abstract class StandInTest {

    @Before
    public void startStandIns() throws Exception {
        // The servers are started before anything else, since the settings and every helper after
        // them talk to them.
        StandIns.start();
        // The cashier's settings live as long as the process; each test starts from a fresh one.
        AccountSettings.getInstance().setStatus(0);
        AccountSettings.getInstance().setBindCard(false);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted first so the app may read the device id set next.
        // GameShellTest expects it back as imei.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /** The order extras a game starts HuaweiPayActivity with. */
    public static Intent order(String amount, String requestId) {
        Application app = RuntimeEnvironment.getApplication();
        // The sign is computed over the same userName, amount, productName and requestId that the
        // extras carry, so they must change together.
        return new Intent(app, HuaweiPayActivity.class).putExtra("amount", amount)
                .putExtra("productName", "金币").putExtra("productDesc", "100金币")
                .putExtra("userName", "player1").putExtra("requestId", requestId)
                .putExtra("environment", "ENV_TEST")
                .putExtra("sign", TradeServerStandIn.developerSign("player1", amount, "金币", requestId));
    }

    public static ActivityController<HuaweiPayActivity> start(Intent order) {
        // Driving the activity through visible attaches its window, which the dialogs it shows
        // rely on.
        return Robolectric.buildActivity(HuaweiPayActivity.class, order).create().start().resume().visible();
    }

    /** Runs the main looper, letting the network threads answer, until condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The wait is capped at 20 seconds. On timeout, the message adds the latest toast, showing
        // what the app last told the user.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            // idle runs the tasks queued on the main thread, including those the network threads
            // post; the sleep gives those threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The entries of the pay-method list, once it shows. */
    public static List<String> payMethods() {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The list is the ListView with id 8 inside the latest dialog, and it counts only
            // while that dialog is showing.
            return dialog != null && dialog.isShowing() && dialog.findViewById(8) instanceof ListView;
        });
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(8);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Chooses a pay method in the list that shows. */
    public static void choose(String method) {
        // There is no check for -1, so a method that is not listed gives position -1.
        int position = payMethods().indexOf(method);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(8);
        // The click passes a freshly built row view and uses the position as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Starts what the pay SDK started for a result, as the system would. */
    public static <T extends Activity> ActivityController<T> launched(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        // getNextStartedActivityForResult removes the intent from the queue, so a later call waits
        // for the next one.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).create().start().resume().visible();
    }

    /** Types text key by key, as the watchers of the card inputs expect. */
    public static void type(Activity activity, int id, String text) {
        EditText input = (EditText) activity.findViewById(id);
        // Appending one character at a time fires the input's text watchers once per key, as
        // typing would.
        for (char c : text.toCharArray()) {
            input.append(String.valueOf(c));
        }
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the button of the alert dialog that shows. */
    public static void answerDialog(int button) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // button is one of the DialogInterface.BUTTON_ constants.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /**
     * Hands the cashier's result to the pay SDK, as the system does once the cashier finishes,
     * and waits until the pay SDK finishes too.
     */
    public static Intent payResult(HuaweiPayActivity pay, Activity cashier) {
        // The cashier's own launch intent lets Robolectric match the request code the pay SDK
        // started it with, so the result reaches the right handler.
        waitFor(cashier::isFinishing);
        shadowOf(pay).receiveResult(cashier.getIntent(), shadowOf(cashier).getResultCode(),
                shadowOf(cashier).getResultIntent());
        waitFor(pay::isFinishing);
        return shadowOf(pay).getResultIntent();
    }

    /**
     * Pays on the cashier's bank list: the first bank, its card, the SMS code the server sent,
     * then binds the card on the success page.
     */
    public static void payByBankCard(Activity cashier) {
        // The first row of the bank list is taken, the one whose text is waited for.
        waitForText(cashier, "招商银行信用卡");
        ((ListView) find(cashier.getWindow().getDecorView(), ListView.class)).performItemClick(null, 0, 0);
        click(cashier, 3000);
        enterBankCard(cashier);
        waitForText(cashier, "请输入短信验证码");
        // The code is the one PluginServerStandIn recorded for the phone number enterBankCard
        // types, so the two numbers must match.
        type(cashier, 2042, PluginServerStandIn.smsSent.get("13812345678"));
        click(cashier, 3000);
        waitForText(cashier, "立即绑定");
        click(cashier, 2717);
        // Confirms the binding dialog that the bind button brings up.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Fills the card page for a credit card and submits it. */
    public static void enterBankCard(Activity cashier) {
        waitForText(cashier, "信用卡卡号");
        type(cashier, 2021, "6225881234567890");
        type(cashier, 2022, "张三");
        type(cashier, 2024, "110101199001011234");
        type(cashier, 2025, "13812345678");
        type(cashier, 2026, "0330");
        type(cashier, 2028, "123");
        click(cashier, 3000);
    }

    /** The first view of type in the tree. */
    public static View find(View view, Class<?> type) {
        // Checks a view before its children, depth first, and returns null when nothing in the
        // tree matches.
        if (type.isInstance(view)) {
            return view;
        }
        // The loop condition tests for ViewGroup on every turn, so a leaf view skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The cashier started for a channel and an account, as the pay SDK starts it. */
    public static App cashier(String support, String account) {
        // Like launched, but the support and account extras are added to the launch intent before
        // App is built, so a test can pick the channel and the account.
        HuaweiPayActivity pay = start(order("1.00", "R" + System.nanoTime())).get();
        choose("银行卡支付");
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent launch = shadowOf(pay).getNextStartedActivityForResult().intent;
        launch.putExtra("support", support).putExtra("account", account);
        return Robolectric.buildActivity(App.class, launch).create().start().resume().visible().get();
    }

    /** Waits until the activity's screen shows text. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitFor(() -> screen(activity).stream().anyMatch(t -> t.contains(text)));
        } catch (AssertionError e) {
            // On timeout, the message lists every text on the screen.
            throw new AssertionError(e.getMessage() + "; no \"" + text + "\" in " + screen(activity));
        }
    }

    /** Every text that view shows, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            // An empty field that has a hint reports the hint, and any other view reports its
            // text. For example, an empty card-number input reports its hint, which lets
            // waitForText recognise the card page.
            texts.add(String.valueOf(text.length() > 0 || text.getHint() == null ? text.getText() : text.getHint()));
        }
        // Rows are built from the adapter rather than read from the view's children, and the else
        // keeps an AdapterView's children from being listed twice.
        if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null && view.getVisibility() == View.VISIBLE) {
            Adapter adapter = ((AdapterView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                texts.addAll(texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
