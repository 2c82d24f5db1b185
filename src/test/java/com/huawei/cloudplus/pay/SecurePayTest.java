/*
 * Checks paying through a bound IAlixPay service, where the status set on SecurePayService before
 * each payment decides how the pay SDK ends. installService registers the package and maps the
 * implicit IAlixPay intent to a binder, so that bindService reaches it. Without the package, the
 * SDK offers an install, and UpdateStandIn supplies the APK bytes for it. The static fields
 * SecurePayService.status and signTypeSent, and UpdateStandIn.newestVersion, are shared by all
 * tests, so serviceDefaults puts them back after each one.
 */
package com.huawei.cloudplus.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.selvolix.gamejs.StandInTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.SecurePayService;
import standin.TradeServerStandIn;
import standin.UpdateStandIn;

/**
 * Paying with the secure-pay service: installed, or installed on the way, and its result statuses.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurePayTest extends StandInTest {

    @After
    public void serviceDefaults() {
        // Runs after every test, failing ones too, so a status, sign flag or newer version set by
        // one test never reaches the next.
        SecurePayService.status = SecurePayService.UNPAID;
        SecurePayService.signTypeSent = true;
        UpdateStandIn.newestVersion = null;
    }

    private static void installService() {
        installService(new SecurePayService());
    }

    private static void installService(IAlixPay.Stub service) {
        // Both steps are needed. The installed package is what the SDK checks before offering an
        // install, as the deletion in installedOnTheWay shows. The bind mapping makes binding the
        // intent named after IAlixPay return this binder, and OldTargetContextImpl lets that
        // implicit intent through.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.alipay.android.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IAlixPay.class.getName()),
                new ComponentName(info.packageName, "SecurePayService"), service);
    }

    private HuaweiPayActivity payWithService() {
        // The amount "3.00" is what paidThroughTheService reads back from the result.
        HuaweiPayActivity pay = start(order("3.00", "R" + System.nanoTime())).get();
        choose("支付宝支付");
        return pay;
    }

    @Test
    public void paidThroughTheService() {
        installService();
        // With "9000" the run ends RESULT_OK and the trade server receives a report.
        SecurePayService.status = "9000";
        HuaweiPayActivity pay = payWithService();
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals("succees", result.getStringExtra("errMsg"));
        assertEquals("3.00", result.getStringExtra("amount"));
        assertEquals("AliPay", TradeServerStandIn.reports.get(TradeServerStandIn.reports.size() - 1).optString("channel"));
    }

    @Test
    public void installedOnTheWay() throws Exception {
        // With a newer version known and no package installed, the SDK shows an alert, and the
        // positive answer starts the installer for a result.
        UpdateStandIn.newestVersion = "2.3";
        UpdateStandIn.newestApk = "newer secure-pay service".getBytes();
        SecurePayService.status = "9000";
        HuaweiPayActivity pay = payWithService();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        IntentForResult install = shadowOf(pay).getNextStartedActivityForResult();
        // The installer is started with request code 200 and the APK type, on a file whose bytes
        // equal newestApk, so the SDK wrote what it downloaded into the file it hands over.
        assertEquals(200, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertArrayEquals(UpdateStandIn.newestApk, Files.readAllBytes(new File(install.intent.getData().getPath()).toPath()));
        // The service is installed before receiveResult, so the SDK finds it when it resumes from
        // the installer.
        installService();
        shadowOf(pay).receiveResult(install.intent, Activity.RESULT_OK, null);
        waitFor(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        // Second part: with the package removed, the install alert comes back. ShadowDialog.reset
        // drops the earlier dialogs, so payMethods waits for this run's list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.alipay.android.app");
        ShadowDialog.reset();
        payWithService();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // Declining the install returns to the list of all four methods.
        assertEquals(4, payMethods().size());
    }

    @Test
    public void resultStatuses() throws InterruptedException {
        installService();
        // Status "4000" finishes the activity with errMsg "ERROR".
        SecurePayService.status = "4000";
        HuaweiPayActivity failed = payWithService();
        waitFor(failed::isFinishing);
        assertEquals("ERROR", shadowOf(failed).getResultIntent().getStringExtra("errMsg"));

        SecurePayService.status = "6001";
        ShadowDialog.reset();
        payWithService();
        // Status "6001" leaves the activity open; an OtherDialog shows and then the pay-method
        // list again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OtherDialog);
        assertEquals(4, payMethods().size());

        SecurePayService.status = "6000";
        // For "6000" the counts are taken first. The test waits until the service has received the
        // order, then runs the looper 20 times 20 ms apart, about 400 ms, to give any result time
        // to arrive. The activity must still be open and no report must have been added.
        int reports = TradeServerStandIn.reports.size();
        int paid = SecurePayService.orders.size();
        HuaweiPayActivity waiting = payWithService();
        waitFor(() -> SecurePayService.orders.size() > paid);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(waiting.isFinishing());
        assertEquals(reports, TradeServerStandIn.reports.size());

        SecurePayService.status = "9000";
        // With the sign type left out, even a "9000" status ends RESULT_CANCELED with return code
        // "-1".
        SecurePayService.signTypeSent = false;
        HuaweiPayActivity unsigned = payWithService();
        waitFor(unsigned::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unsigned).getResultCode());
        assertEquals("-1", shadowOf(unsigned).getResultIntent().getStringExtra("returnCode"));

        // A service that fails the call is let go as one that answered.
        installService(new IAlixPay.Stub() {
            public String Pay(String orderInfo) {
                throw new IllegalStateException("service died");
            }

            public void registerCallback(IRemoteServiceCallback callback) {
            }

            public void unregisterCallback(IRemoteServiceCallback callback) {
            }
        });
        // The count is taken before paying; the wait passes only once the SDK unbinds its
        // connection after Pay throws.
        int unbound = shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size();
        payWithService();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > unbound);
    }
}
