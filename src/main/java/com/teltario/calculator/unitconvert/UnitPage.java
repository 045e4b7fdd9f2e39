/*
 * Shows one unit type as a page: a value field, a spinner choosing the source unit, and a list of
 * that value converted into every unit of the type. Any text change in the field or new spinner
 * selection runs updateResult, which parses the value, asks UnitConverter for a result array, and
 * tells ResultAdapter to redraw. Each row is formatted to fit its width, with the exponent drawn
 * as a superscript, and a long press offers to copy the row's value. Scrolling the list past a
 * threshold sends a local ACTION_SCROLLING broadcast. The hosting tab reads its icons and text
 * colors after setTab has built them.
 */
package com.teltario.calculator.unitconvert;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.FontLoader;
import com.teltario.calculator.tool.ViewStyler;
import com.teltario.calculator.unitconvert.units.MyUnit;
import com.teltario.calculator.unitconvert.units.UnitType;

import java.util.ArrayList;
import java.util.Locale;

public class UnitPage extends LinearLayout implements TextWatcher {

    private Context mContext;
    private ThemeManager mThemeManager;
    private UnitType mUnitType;

    public EditText mValueEdit;
    protected String mCurrentUnit; // the unit you are selected in dropdown menu
    /**
     * Selected unit's simple name as the unit type gives it, with mCurrentUnit holding the
     * lowercase form; both follow the spinner selection.
     */
    protected String mCurrentSimpleUnit;

    /**
     * Rows shown by ResultAdapter; null until the first successful conversion, and while null the
     * list has no rows.
     */
    private UnitConverterResult[] mResults = null;
    private Spinner mConverFrom;
    private ListView mResultList;
    private ResultAdapter mResultAdapter;

    /**
     * Width in pixels used to size result text; half of it, scaled by 0.75, is the room one result
     * may take. Callers update it through setScreenWidth.
     */
    private int screenWidth = 450;
    private ColorStateList mTabTextColor = null;
    private Drawable[] mTabIcon = null;
    /**
     * State sets for the tab text ColorStateList: the selected state first, then an empty set that
     * matches any state, so every unselected tab falls back to the second color.
     */
    private int[][] mTabTextStates = new int[][]{{android.R.attr.state_selected}, new int[0]};

    public UnitPage(Context context, UnitType unit, View.OnClickListener viewListener) {
        super(context, null);

        mContext = context;
        mThemeManager = ThemeManager.getInstance(mContext);
        mUnitType = unit;
        // Starts on the first unit, matching the spinner's initial position.
        mCurrentSimpleUnit = mUnitType.getSimpleUnit(0);
        mCurrentUnit = mUnitType.getSimpleUnit(0).toLowerCase();

        LayoutInflater.from(context).inflate(R.layout.unit_page, this);
        mValueEdit = (EditText) findViewById(R.id.unit_value);
        mValueEdit.addTextChangedListener(this);
        mValueEdit.setOnClickListener(viewListener);

        FontLoader.applyTypeface(mValueEdit, "sans-serif", Typeface.NORMAL);
        ViewStyler.styleEditText(mValueEdit, mThemeManager.getColor2(0));
        ViewStyler.applyTextColor(mValueEdit, mThemeManager.getColor2(0));
        ViewStyler.setCursorColor(mValueEdit, mThemeManager.getColor2(0));

        mConverFrom = (Spinner) findViewById(R.id.unit_from);
        ViewStyler.styleSpinner(mConverFrom, mThemeManager.getColor2(2), mThemeManager.getColor2(43),
                mThemeManager.getColor2(42), mThemeManager.getColor2(0));

        mResultList = (ListView) findViewById(R.id.convert_list);
        ViewStyler.styleDivider(mResultList, mThemeManager.getColor2(7));

        // A long press opens the copy menu for that row and consumes the event.
        mResultList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPopUpMenu(view);
                return true;
            }
        });

        //Setting dropdown menu format and values.
        ArrayAdapter<MyUnit> unitadapter = new UnitTypeAdapter(context, (ArrayList<MyUnit>)
                mUnitType.getUnit());
        unitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mConverFrom.setAdapter(unitadapter);
        mConverFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Tracks the newly chosen source unit and recomputes every result row from the
                // current input.
                mCurrentSimpleUnit = mUnitType.getSimpleUnit(pos);
                mCurrentUnit = mUnitType.getSimpleUnit(pos).toLowerCase();
                updateResult();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mResultAdapter = new ResultAdapter(mResultList);
        mResultList.setAdapter(mResultAdapter);
        mResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // A broadcast goes out each time the list has moved at least half an item height from
            // where the last one was sent; with a 100 px item that is every 50 px in either
            // direction.
            int itemHeight = (int) mContext.getResources().getDimension(R.dimen.unit_result_item_height);
            int criticalHeight = itemHeight / 2;
            int lastDistance = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView mAbsListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int currentDistance = getScrollLocation();
                if (isGreaterThreshold(lastDistance, currentDistance, criticalHeight)) {
                    // The reference point moves only when a broadcast is sent, so small scrolls
                    // add up until they cross the threshold.
                    lastDistance = currentDistance;
                    Intent intent = new Intent(UnitConvertActivity.ACTION_SCROLLING);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Puts the text on the clipboard as plain text with no label and confirms with a short toast.
     */
    private void copyContent(String content) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext().getApplicationContext(), R.string.text_copied_toast,
                       Toast.LENGTH_SHORT).show();
    }

    /**
     * Estimates how far the list has scrolled in pixels, treating every row as tall as the first
     * visible one: first visible position 3, row height 100 and a top of -40 give 340. An empty
     * list gives 0.
     */
    private int getScrollLocation() {
        View c = UnitPage.this.mResultList.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = UnitPage.this.mResultList.getFirstVisiblePosition();
        int top = -c.getTop();
        return firstVisiblePosition * c.getHeight() + top;
    }

    private boolean isGreaterThreshold(int lastLocation, int currentLocation, int threshold) {
        int distance = Math.abs(lastLocation - currentLocation);
        if (distance >= threshold) {
            return true;
        }
        return false;
    }

    /**
     * Builds a one-item popup whose copy action reads the row's result text when clicked, so it
     * copies what the row shows at that moment, and skips empty text.
     */
    private void showPopUpMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.getMenu().add(Menu.NONE, 0, 0, android.R.string.copy)
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UnitTextview result = view.findViewById(R.id.result);
                String value = result.getText().toString();
                if (value != null && value.length() > 0) {
                    copyContent(value);
                }
                return true;
            }
        });
        popup.show();
    }

    public int countTotalUnits() {
        return mUnitType.countTotalUnits();
    }

    public int getBgColor() {
        return mThemeManager.getColor2(2);
    }

    public int getSelectedUnitIndex() {
        return mConverFrom.getSelectedItemPosition();
    }

    public void setSelectedUnit(int index) {
        mConverFrom.setSelection(index);
    }

    public int getTabTitleID() {
        return mUnitType.getTypeUnitID();
    }

    /**
     * mutate() gives each icon its own state so tinting does not change other users of the same
     * drawables. The normal icon gets color 0, the same as selected text, and the bold icon gets
     * color 44, the same as unselected text; getIcon returns them in that order.
     */
    public void setTab(Drawable normal, Drawable bold) {
        int textColorPressed = mThemeManager.getColor2(0);
        int textColorNormal = mThemeManager.getColor2(44);

        Drawable normalIcon = normal.mutate();
        ViewStyler.tintDrawable(normalIcon, textColorPressed);
        Drawable boldIcon = bold.mutate();
        ViewStyler.tintDrawable(boldIcon, textColorNormal);
        mTabIcon = new Drawable[]{normalIcon, boldIcon};
        // two types of colors, the first one is being selected and the other is unselected.
        int texColors[] = {textColorPressed, textColorNormal};
        mTabTextColor = new ColorStateList(mTabTextStates, texColors);
    }

    public Drawable[] getIcon() {
        return mTabIcon;
    }

    public ColorStateList getTabTextColor() {
        return mTabTextColor;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Limits the result list's scroll indicators to the top edge; showIndicatorBottom restores
     * both edges.
     */
    public void hideIndicatorBottom() {
        if (mResultList != null) {
            mResultList.setScrollIndicators(SCROLL_INDICATOR_TOP);
        }
    }

    public void showIndicatorBottom() {
        if (mResultList != null) {
            mResultList.setScrollIndicators(SCROLL_INDICATOR_TOP | SCROLL_INDICATOR_BOTTOM);
        }
    }

    /**
     * Every edit of the value field, including one made through setValue, reruns the conversion.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateResult();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Converts the field's value from the selected source unit into every unit of the type.
     */
    private void updateResult() {
        double value = 1.0;

        String num = mValueEdit.getText().toString();
        // An empty field converts 1.0, so the list shows what one source unit equals.
        if (num.isEmpty()) {
            // keep the default of 1.0
        } else {
            // Text that does not parse, such as a lone "-", also leaves value at 1.0, since any
            // exception is swallowed.
            try {
                value = Double.valueOf(num);
            } catch (Exception e) {
            }
        }

        try {
            // If the converter rejects its arguments the trace is printed and the previous results
            // stay on screen.
            mResults = UnitConverter.getConvertResult(mUnitType, mConverFrom.getSelectedItemPosition(), value);
            mResultAdapter.notifyDataSetChanged();
        } catch (IllegalArgumentException ia) {
            ia.printStackTrace();
        }
    }

    public void setValue(String value) {
        mValueEdit.setText(value);
    }

    /**
     * Reads mResults of the enclosing page directly, so calling notifyDataSetChanged after that
     * field is reassigned is enough to refresh the list.
     */
    class ResultAdapter extends BaseAdapter {
        private ListView mListView;

        public ResultAdapter(ListView listview) {
            mListView = listview;
        }

        @Override
        public int getCount() {
            return (mResults == null) ? 0 : mResults.length;
        }

        @Override
        public UnitConverterResult getItem(int pos) {
            // With no results an empty UnitConverterResult is returned rather than null.
            return (mResults == null) ? new UnitConverterResult() : mResults[pos];
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.unit_result_item, parent, false);
            }
            // A list asks only for positions below getCount, which is 0 while mResults is null, so
            // indexing here is reached only with results present.
            UnitConverterResult result = mResults[pos];
            String value = result.getResult();
            String abbreviation = result.getAbbreviationName();
            String fullName = result.getFullName();

            UnitTextview resultView = (UnitTextview) view.findViewById(R.id.result);
            ViewStyler.applyTextColor(resultView, mThemeManager.getColor2(0));

            resultView.setText(value);
            String sciResult;
            float factorOfResultviewWeight = 0.75f;
            // Integer halving, then the 0.75 weight: with the default width of 450 this is 225 *
            // 0.75 = 168.75 px.
            float maxTextWidth = (screenWidth / 2) * factorOfResultviewWeight;
            // The formatted text uses a lowercase 'e' for the exponent; upper-casing it gives the
            // E that is searched for and styled below.
            sciResult = formatResult(resultView, maxTextWidth, value).replace('e', 'E');

            SpannableString resultSpannableString = new SpannableString(sciResult);
            int ePos = sciResult.indexOf('E');
            // Everything after the E is raised and drawn at 60% size, so "1.5E10" shows 10 as a
            // small superscript.
            if (ePos != -1) {
                resultSpannableString.setSpan(new SuperscriptSpan(), ePos + 1, resultSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultSpannableString.setSpan(new RelativeSizeSpan(0.6f), ePos + 1, resultSpannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            resultView.setText(resultSpannableString);
            TextView abbreviationView = (TextView) view.findViewById(R.id.abbreviation);
            ViewStyler.applyTextColor(abbreviationView, mThemeManager.getColor2(45));

            abbreviationView.setText(abbreviation);
            TextView fullnameView = (TextView) view.findViewById(R.id.full_name);
            ViewStyler.applyTextColor(fullnameView, mThemeManager.getColor2(46));

            fullnameView.setText(fullName);
            return view;
        }

        /**
         * Tries the value at the digit count of its original string, then one fewer significant
         * digit at a time, stopping at the first form whose measured pixel width fits maxWidth.
         * Precision never drops below 6, and if no form fits, the 6-digit one is kept. Strings of
         * 5 characters or fewer keep the first attempt unchanged.
         */
        public String formatResult(UnitTextview result, double maxWidth, String numberString) {
            int baseDigits = numberString.length();
            double number = Double.valueOf(numberString);

            String returnString = tryFormattingWithPrecision(number, baseDigits, "", baseDigits);
            Rect bounds = new Rect();
            Paint textPaint = result.getPaint();
            for (int digits = baseDigits; digits > 5; --digits) {
                returnString = tryFormattingWithPrecision(number, digits, "", baseDigits);
                textPaint.getTextBounds(returnString, 0, returnString.length(), bounds);
                if (bounds.width() <= maxWidth) {
                    break;
                }
            }

            // The format's width field pads with leading spaces, which trim removes; a negative
            // zero is shown as 0 and infinities as ∞.
            if (returnString != null && !returnString.isEmpty()) returnString = returnString.trim();
            if ("-0".equals(returnString)) returnString = "0";
            if (returnString.contains("Infinity")) {
                returnString = returnString.replace("Infinity", "\u221e");
            }
            return returnString;
        }
    }

    /**
     * Formats with %g at the given number of significant digits, padded to baseDigits characters,
     * then tidies the output. For example 1.5e10 at 6 digits gives "1.50000e+10", which ends as
     * "1.5e10".
     */
    private String tryFormattingWithPrecision(double raw, int digits, String separator, int baseDigits) {
        String returnString = String.format(Locale.US, "%" + baseDigits + "." + digits + "g", raw);

        String exponentString = null;
        int epos = returnString.indexOf('e');
        if (epos != -1) {
            // Splits off the exponent and normalizes it through parseInt, dropping the plus sign
            // and leading zeros: "+10" becomes "10" and "-05" becomes "-5".
            String exponent = returnString.substring(epos + 1);
            String mantissa = returnString.substring(0, epos);
            exponentString = String.valueOf(Integer.parseInt(exponent.startsWith("+") ? exponent.substring(1) : exponent));
            returnString = mantissa;
        }

        int dpPos = returnString.indexOf('.');
        if (dpPos == -1) {
            dpPos = returnString.indexOf(',');
        }

        // Trailing zeros are stripped only when a decimal point exists, so an integer like 100
        // keeps its zeros; a point left at the end is then removed too, turning "120.000" into
        // "120".
        if (dpPos != -1) {
            while (returnString.length() > 0 && returnString.endsWith("0")) {
                returnString = returnString.substring(0, returnString.length() - 1);
            }
            if (returnString.length() == dpPos + 1) {
                returnString = returnString.substring(0, returnString.length() - 1);
            }
        }

        if (exponentString != null) {
            returnString += "e" + exponentString;
        }
        return returnString;
    }
}
