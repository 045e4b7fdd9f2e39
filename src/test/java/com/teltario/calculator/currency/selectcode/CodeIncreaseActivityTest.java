package com.teltario.calculator.currency.selectcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltario.calculator.NewProcess;
import com.teltario.calculator.R;
import com.teltario.calculator.currency.Currency;
import com.teltario.calculator.currency.database.CurrencyDatabase;
import com.teltario.calculator.currency.rate.CurrencyRate;
import com.teltario.calculator.currency.rate.RateConverterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The currency picker through the converter, the real activity and the
 * real database, then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CodeIncreaseActivityTest {
    private ActivityController<RateConverterActivity> converter;

    @Rule
    public final NewProcess process = new NewProcess();

    /** The converter's rate refresh goes to a closed port on this machine, never to the internet. */
    @Before
    public void ratesFromNowhere() {
        System.setProperty("currency.rates.url", "http://127.0.0.1:9/");
    }

    @After
    public void forgetRatesAddress() {
        System.clearProperty("currency.rates.url");
    }

    /** Forgets the database singleton, as a restarted app does; the file stays. */
    public static void resetDatabase() {
        ReflectionHelpers.setStaticField(CurrencyDatabase.class, "instance", null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static List<String> selectedCodes() {
        List<String> codes = new ArrayList<>();
        for (CurrencyRate rate : CurrencyDatabase.getInstance(RuntimeEnvironment.getApplication()).getSelectCurrenciesRates()) {
            codes.add(rate.getCurrency().getCode());
        }
        return codes;
    }

    /** The codes the converter lists, once its refresh thread has loaded them. */
    public static List<String> converterCodes(RateConverterActivity activity, List<String> expected) throws InterruptedException {
        List<String> codes = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !codes.equals(expected); Thread.sleep(20)) {
            idle();
            codes.clear();
            for (CurrencyRate rate : RateConverterActivity.getRateItems(activity)) {
                codes.add(rate.getCurrency().getCode());
            }
        }
        return codes;
    }

    /** Taps the converter's add button and starts the screen it asks for. */
    private CodeIncreaseActivity openFromConverter() {
        converter = Robolectric.buildActivity(RateConverterActivity.class).setup();
        converter.get().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(converter.get()).getNextStartedActivity();
        assertEquals(CodeIncreaseActivity.class.getName(), intent.getComponent().getClassName());
        converter.pause().stop();
        CodeIncreaseActivity activity = Robolectric.buildActivity(CodeIncreaseActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(CodeIncreaseActivity activity) {
        return activity.findViewById(R.id.code_list);
    }

    private static View row(CodeIncreaseActivity activity, String code) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView codeView = list.getChildAt(i).findViewById(R.id.codeItem_Code);
            if (codeView != null && codeView.getText().toString().equals(code)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + code);
    }

    private static String text(CodeIncreaseActivity activity, int position, int id) {
        return ((TextView) list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static boolean checked(CodeIncreaseActivity activity, String code) {
        return ((CheckBox) row(activity, code).findViewById(R.id.codeItem_Check)).isChecked();
    }

    /** Searches for the code, as typed in the search field, and taps its row. */
    private static void tap(CodeIncreaseActivity activity, String code) {
        CodeIncreaseActivity.getSearchView(activity).setQuery(code, false);
        idle();
        row(activity, code).performClick();
    }

    private static void touchLetter(SideBar sideBar, String letter, int action) {
        float y = (Arrays.asList(SideBar.letters).indexOf(letter) + 0.5f) * sideBar.getHeight() / SideBar.letters.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sideBar.getWidth() / 2f, y, 0));
        idle();
    }

    private static List<String> highlighted(SideBar sideBar) {
        return ReflectionHelpers.getField(sideBar, "highlighted");
    }

    @Test
    public void addButtonListsAllCurrenciesInSectionsWithSelectedChecked() {
        CodeIncreaseActivity activity = openFromConverter();
        assertEquals("A", text(activity, 0, R.id.section_text));
        assertEquals("AUD", text(activity, 1, R.id.codeItem_Code));
        assertEquals("Australian Dollar", text(activity, 1, R.id.codeItem_Currency));
        assertEquals("B", text(activity, 2, R.id.section_text));
        assertEquals("C", text(activity, 4, R.id.section_text));
        assertFalse(checked(activity, "AUD"));
        assertTrue(checked(activity, "EUR"));
        assertTrue(selectedCodes().contains("EUR"));
    }

    @Test
    public void sideLetterJumpsToItsSectionShowsBubbleAndHighlightsVisibleLetters() {
        CodeIncreaseActivity activity = openFromConverter();
        SideBar sideBar = CodeIncreaseActivity.getSideBar(activity);
        TextView bubble = activity.findViewById(R.id.code_sidebar_hint);
        touchLetter(sideBar, "M", MotionEvent.ACTION_DOWN);
        int first = CodeIncreaseActivity.getLayoutManager(activity).findFirstVisibleItemPosition();
        assertEquals("M", text(activity, first, R.id.section_text));
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("M", bubble.getText().toString());
        assertTrue(highlighted(sideBar).contains("M"));
        assertFalse(highlighted(sideBar).contains("A"));
        // No currency starts with F: the list stays at M.
        touchLetter(sideBar, "F", MotionEvent.ACTION_MOVE);
        assertEquals(first, CodeIncreaseActivity.getLayoutManager(activity).findFirstVisibleItemPosition());
        touchLetter(sideBar, "F", MotionEvent.ACTION_UP);
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        // Letters are drawn below the top padding: a touch low on the drawn M is M.
        float padding = activity.getResources().getDimension(R.dimen.asusres_activity_layout_padding_top);
        float y = padding + 13.9f * (sideBar.getHeight() - padding) / SideBar.letters.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
        assertEquals("M", bubble.getText().toString());
    }

    @Test
    public void searchFiltersByCodeOrNameAndHighlightsMatches() {
        CodeIncreaseActivity activity = openFromConverter();
        SectionedAdapter sections = CodeIncreaseActivity.getSectionedAdapter(activity);
        CodeIncreaseActivity.getSearchView(activity).setQuery("yen", false);
        idle();
        assertEquals(2, sections.getItemCount());
        assertEquals("J", text(activity, 0, R.id.section_text));
        TextView name = row(activity, "JPY").findViewById(R.id.codeItem_Currency);
        Spanned spanned = (Spanned) name.getText();
        BackgroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Yen", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        // "us" is in the code USD and in the names Australian Dollar and Russian Ruble.
        CodeIncreaseActivity.getSearchView(activity).setQuery("us", false);
        idle();
        assertEquals(6, sections.getItemCount());
        assertEquals(Arrays.asList("A", "R", "U"), sections.getSectionTitles(0, 5));
        CodeIncreaseActivity.getSearchView(activity).setQuery("", false);
        idle();
        assertEquals("AUD", text(activity, 1, R.id.codeItem_Code));
    }

    @Test
    public void doneStoresAddAndRemoveAndConverterShowsNewList() throws Exception {
        CodeIncreaseActivity activity = openFromConverter();
        List<String> expected = selectedCodes();
        assertFalse(expected.contains("JPY"));
        tap(activity, "JPY");
        tap(activity, "EUR");
        assertFalse(checked(activity, "EUR"));
        shadowOf(activity).clickMenuItem(R.id.code_increase_done);
        assertTrue(activity.isFinishing());
        expected.remove("EUR");
        expected.add("JPY");
        assertEquals(expected, selectedCodes());
        converter.restart().start().resume();
        assertEquals(expected, converterCodes(converter.get(), expected));
    }

    @Test
    public void cancelDiscardsChecks() {
        CodeIncreaseActivity activity = openFromConverter();
        List<String> before = selectedCodes();
        tap(activity, "JPY");
        tap(activity, "EUR");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(before, selectedCodes());
    }

    @Test
    public void tappingTwiceUndoesAndAddedCurrencyFollowsTheLastAfterGap() {
        CurrencyDatabase database = CurrencyDatabase.getInstance(RuntimeEnvironment.getApplication());
        // A removal from the edit list leaves a gap in the priorities.
        List<String> before = selectedCodes();
        assertTrue(before.contains("EUR") && before.remove("GBP"));
        database.resetPriority("GBP");
        CodeIncreaseActivity activity = openFromConverter();
        tap(activity, "EUR");
        tap(activity, "EUR");
        tap(activity, "HKD");
        tap(activity, "HKD");
        tap(activity, "AUD");
        shadowOf(activity).clickMenuItem(R.id.code_increase_done);
        before.add("AUD");
        assertEquals(before, selectedCodes());
    }

    @Test
    public void sectionsSitAfterEarlierHeadersAndMapBackToContent() {
        List<CurrencyCodeItem> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add(new CurrencyCodeItem(new Currency("C" + i, "name"), false));
        }
        SectionedAdapter sections = new SectionedAdapter(RuntimeEnvironment.getApplication(), R.layout.currency_code_section,
                new CodeAdapter(RuntimeEnvironment.getApplication(), items));
        // Given out of order; orders 0, 3 and 7 land at 0, 4 and 9.
        sections.setSections(new SectionedAdapter.Section[]{
                new SectionedAdapter.Section(7, "K"), new SectionedAdapter.Section(0, "A"), new SectionedAdapter.Section(3, "D")});
        assertEquals(13, sections.getItemCount());
        assertTrue(sections.isSectionPosition(0) && sections.isSectionPosition(4) && sections.isSectionPosition(9));
        assertEquals(0, sections.getItemViewType(4));
        assertEquals(-1, sections.toContentPosition(4));
        assertEquals(4, sections.toContentPosition(6));
        assertEquals(9, sections.toContentPosition(12));
        // Letter lookup: the header of the letter, or -1 when none starts with it.
        assertEquals(4, sections.findPositionForLetter("D"));
        assertEquals(9, sections.findPositionForLetter("K"));
        assertEquals(-1, sections.findPositionForLetter("B"));
        assertEquals(-1, sections.findPositionForLetter("Z"));
        // Visible range to the titles of the sections that cover it.
        assertEquals(Arrays.asList("A", "D"), sections.getSectionTitles(3, 8));
        assertEquals(Arrays.asList("D", "K"), sections.getSectionTitles(5, 12));
        assertEquals(Arrays.asList("K"), sections.getSectionTitles(10, 12));
        // An empty content list shows no headers either.
        items.clear();
        sections.contentAdapter.notifyDataSetChanged();
        assertEquals(0, sections.getItemCount());
    }
}
