package com.teltario.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import androidx.preference.PreferenceManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.calculator.analytics.AnalyticsHelper;
import com.teltario.calculator.shared.SharedHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The consent dialog on China SKU, analytics behind it, and the remote currency switch. */
@RunWith(RobolectricTestRunner.class)
public class ConsentAnalyticsTest {
    @Rule
    public final NewProcess process = new NewProcess();

    private static CalculatorApp app() {
        return (CalculatorApp) RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    private static Calculator startCalculator() {
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return calculator;
    }

    /** Lets the container load's background thread finish and its callback run. */
    private static void waitForContainer() throws InterruptedException {
        for (int i = 0; i < 500 && SharedHolder.getInstance() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (android.util.Pair<String, android.os.Bundle> event : FirebaseAnalytics.getInstance(app()).events) {
            names.add(event.first);
        }
        return names;
    }

    @Test
    public void chinaSkuOkStoresConsentAndLoadsContainer() throws Exception {
        ShadowBuild.setProduct("cn_phone");
        startCalculator();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.cta_title_dialog), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(app().isCtaPending());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SharedHolder.getInstance());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("key_cta", false));
        assertTrue(CtaUtils.isCtaAccepted(app()));
        assertFalse(app().isCtaPending());
        waitForContainer();
        assertTrue(SharedHolder.getInstance().getStatus().isSuccess());
    }

    @Test
    public void chinaSkuCancelExits() {
        ShadowBuild.setProduct("cn_phone");
        startCalculator();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel runs ExitClickListener, whose System.exit would end this test's JVM: it is not clicked.
        Object controller = ReflectionHelpers.getField(dialog, "mAlert");
        Message cancel = ReflectionHelpers.getField(controller, "mButtonNegativeMessage");
        assertTrue(cancel.obj instanceof ExitClickListener);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(prefs().getBoolean("key_cta", false));
    }

    @Test
    public void otherDevicesShowNoDialogAndCountConsentGiven() {
        startCalculator();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(CtaUtils.isCtaAccepted(app()));
        assertFalse(app().isCtaPending());
    }

    @Test
    public void firstLaunchLogsDeviceTypeAndUseTime() {
        app();
        assertEquals(List.of("DeviceType", "UseBehavior"), eventNames());
        assertEquals(1, FirebaseAnalytics.getInstance(app()).events.get(0).second.getInt("non_asus_phone"));
        assertFalse(prefs().getBoolean("first_launch", true));
    }

    @Test
    public void analyticsDisabledBeforeConsentAndEnabledAfter() {
        ShadowBuild.setProduct("cn_phone");
        startCalculator();
        assertTrue(eventNames().isEmpty());
        assertFalse(AnalyticsHelper.getInstance().logConverterUsage("length"));
        AnalyticsHelper.updateConsent(app());
        assertFalse(AnalyticsHelper.getInstance().logConverterUsage("length"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AnalyticsHelper.getInstance().logConverterUsage("length"));
        assertEquals(List.of("ConverterUsage"), eventNames());
    }

    @Test
    public void containerZeroShowsCurrencyAndOneHidesIt() throws Exception {
        prefs().edit().putBoolean("enableCurrency", false).apply();
        Calculator calculator = startCalculator();
        waitForContainer();
        // the default container that ships with the app holds "0"
        assertEquals("0", SharedHolder.getInstance().getContainer().getString("enableCurrency"));
        assertTrue(prefs().getBoolean("enableCurrency", false));

        ContainerHolder holder = new ContainerHolder() {
            @Override
            public Container getContainer() {
                return key -> "1";
            }

            @Override
            public Status getStatus() {
                return new Status(0);
            }
        };
        new ContainerLoadCallback(new LoadContainerRunnable(calculator)).onResult(holder);
        assertFalse(prefs().getBoolean("enableCurrency", true));
        assertEquals(holder, SharedHolder.getInstance());
    }

    @Test
    public void verizonSkipsContainer() throws Exception {
        ShadowBuild.setProduct("vzw_phone");
        prefs().edit().putBoolean("enableCurrency", false).apply();
        startCalculator();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SharedHolder.getInstance());
        assertFalse(prefs().getBoolean("enableCurrency", true));
        assertTrue(app().isKeepAlive());
    }
}
