package com.teltario.calculator.currency.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltario.calculator.NewProcess;
import com.teltario.calculator.R;
import com.teltario.calculator.currency.database.CurrencyDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ratesserver.RatesServer;

/**
 * The currency converter through the real activity, its database and the rates server
 * stand-in of stubs/ on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RateConverterActivityTest {
    @Rule
    public final NewProcess process = new NewProcess();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File rates;
    private RatesServer server;
    private ActivityController<RateConverterActivity> controller;

    @Before
    public void startServer() throws Exception {
        rates = folder.newFile("rates.properties");
        serve("USD=1\nEUR=0.5\nTWD=100\nGBP=0.25\nCNY=N/A\n");
        server = new RatesServer(rates.toPath(), 0);
        System.setProperty("currency.rates.url", server.getUrl());
    }

    @After
    public void stopServer() {
        // a screen left open would stay among the theme's open screens for the next test
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("currency.rates.url");
    }

    private void serve(String text) throws Exception {
        Files.write(rates.toPath(), text.getBytes("UTF-8"));
    }

    private RateConverterActivity open() throws Exception {
        controller = Robolectric.buildActivity(RateConverterActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Lets the refresh thread finish and the main thread run what it posted. */
    private void settle() throws Exception {
        Field field = RateConverterActivity.class.getDeclaredField("mThread");
        field.setAccessible(true);
        HandlerThread thread = (HandlerThread) field.get(controller.get());
        for (int i = 0; i < 3; i++) {
            if (thread.isAlive()) {
                shadowOf(thread.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.rateItemList);
    }

    private View row(String code) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (code.equals(text(row, R.id.rateItem_code))) {
                return row;
            }
        }
        throw new AssertionError("no row " + code);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row as "CODE name value". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(text(row, R.id.rateItem_code) + " " + text(row, R.id.rateItem_currency) + " " + text(row, R.id.rateItem_value));
        }
        return rows;
    }

    private String value(String code) {
        return text(row(code), R.id.rateItem_value);
    }

    private String lastQuery() {
        return ((TextView) controller.get().findViewById(R.id.last_query_textview)).getText().toString();
    }

    private long lastQueryTime() throws Exception {
        Field field = RateConverterActivity.class.getDeclaredField("mLastQueryTimeMs");
        field.setAccessible(true);
        return field.getLong(controller.get());
    }

    private void keys(int... ids) {
        for (int id : ids) {
            controller.get().findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View panel() {
        return controller.get().findViewById(R.id.input_panel);
    }

    /** Pull to refresh: what the refresh layout calls once the pulled spinner has settled. */
    private void pull() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(controller.get().findViewById(R.id.refreshRate))).onRefresh();
        settle();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date());
    }

    @Test
    public void firstStartListsSeededCurrenciesWithServedRates() throws Exception {
        RateConverterActivity activity = open();
        // seeded with the locale's currency first, then default_Currency; the base row gets 100;
        // CNY's "N/A" rate is skipped, so CNY keeps its seeded rate 7.2
        assertEquals(Arrays.asList("USD US Dollar 100", "EUR Euro 50", "GBP British Pound 25",
                "CNY Chinese Yuan 720", "TWD New Taiwan Dollar 10,000"), rows());
        assertTrue(lastQuery(), lastQuery().startsWith("Update " + today()));
        assertEquals(lastQuery(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_query_layout).getVisibility());
    }

    @Test
    public void typedAmountConvertsEveryRowAndIsKept() throws Exception {
        open();
        row("EUR").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.fab).getVisibility());
        keys(R.id.unit_1, R.id.unit_2, R.id.unit_dot, R.id.unit_5);
        assertEquals("12.5", value("EUR"));
        assertEquals("25", value("USD"));
        assertEquals("2,500", value("TWD"));
        keys(R.id.unit_negative);
        assertEquals("-25", value("USD"));
        keys(R.id.unit_negative, R.id.unit_del);
        assertEquals("24", value("USD"));
        keys(R.id.unit_done);
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals("12", value("EUR"));

        controller.pause().stop().destroy();
        open();
        assertEquals("24", value("USD"));
        assertEquals("6", value("GBP"));
    }

    @Test
    public void keypadClosesOnBackLongPressAndScrolling() throws Exception {
        RateConverterActivity activity = open();
        row("GBP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel().getVisibility());
        assertFalse(activity.isFinishing());

        row("GBP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row("CNY").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel().getVisibility());

        row("GBP").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list().scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        // scrolled to the list's end: the edge vibration is asked for
        assertTrue(ShadowLog.getLogsForTag("a").toString().contains("vibrate when scrolling list to the top/bottom edge"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshLoadsChangedRatesAndKeepsThemOn304() throws Exception {
        open();
        long firstUpdate = lastQueryTime();
        Thread.sleep(1100);
        serve("USD=1\nEUR=0.8\nTWD=150\nGBP=0.5\n");
        pull();
        assertEquals("80", value("EUR"));
        assertEquals("15,000", value("TWD"));
        assertTrue(lastQueryTime() > firstUpdate);
        assertFalse(((SwipeRefreshLayout) controller.get().findViewById(R.id.refreshRate)).isRefreshing());

        // unchanged rates: the server answers 304 to the ETag sent and the stored rates stay
        CurrencyDatabase.getInstance(controller.get()).updateRates(Collections.singletonMap("EUR", 0.7));
        pull();
        assertEquals("70", value("EUR"));
        assertEquals("15,000", value("TWD"));
    }

    @Test
    public void consentGatesTheRefreshUntilAccepted() throws Exception {
        // a China SKU, before the app starts
        ShadowBuild.setProduct("cn_test");
        open();
        assertEquals(0, list().getChildCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("50", value("EUR"));
        assertTrue(lastQuery().startsWith("Update " + today()));
    }

    @Test
    public void noNetworkKeepsStoredRatesAndSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        assertEquals("92", value("EUR"));
        assertEquals(controller.get().getString(R.string.internet_problem), ShadowToast.getTextOfLatestToast());
        assertTrue(lastQuery().startsWith("Update 2016/04/28"));
    }

    @Test
    public void serverErrorKeepsStoredRatesAndUnreachableServerSaysSo() throws Exception {
        assertTrue(rates.delete());
        open();
        // a 500 answer changes nothing
        assertEquals("92", value("EUR"));
        assertTrue(lastQuery().startsWith("Update 2016/04/28"));
        assertNotEquals(controller.get().getString(R.string.server_problem), ShadowToast.getTextOfLatestToast());

        server.stop();
        pull();
        assertEquals("92", value("EUR"));
        assertEquals(controller.get().getString(R.string.server_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localeChangeRenamesCurrenciesInOpenConverter() throws Exception {
        open();
        RuntimeEnvironment.setQualifiers("fr");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        settle();
        assertEquals("Dollar américain", text(row("USD"), R.id.rateItem_currency));
        assertEquals("Livre sterling", text(row("GBP"), R.id.rateItem_currency));
        assertEquals("25", value("GBP"));
    }
}
