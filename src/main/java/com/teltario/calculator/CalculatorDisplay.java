/*
 * Shows a calculator expression in an editable result field, with a second expression line, a
 * memory indicator and an angle-mode label, all inflated from one layout. The unformatted
 * expression lives in an ExpressionBuffer. Edits go through insertAt or replaceRange, which change
 * the buffer and then show a CalculatorText-formatted copy while keeping the cursor the same
 * distance from the end. Because the shown text carries grouping separators, getCursorOffset maps
 * the on-screen cursor back to a buffer index. The resultShown and pending flags are only stored
 * here and are cleared on input or clear.
 */
package com.teltario.calculator;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.calculator.util.CalculatorText;

public class CalculatorDisplay extends LinearLayout implements DisplayInput {

	public static final char[] SYMBOLS = "0123456789.+-*/\u2212\u00D7\u00F7()!%^".toCharArray();

	private DisplayListener listener;
	private CalculatorEditText resultView;
	private TextView expressionView;
	private TextView memoryView;
	private TextView angleModeView = null;
	private ExpressionBuffer expression = new ExpressionBuffer();
	private boolean resultShown;
	private int displayMode;
	private boolean pending;

	private boolean wideLayout = false;

	Context mContext;
    /**
     * Takes a color resource id, which is resolved through the context's resources, not a packed
     * color value; the other color setters work the same way.
     */
    public final void setAngleModeColor(int color) {
		angleModeView.setTextColor(mContext.getResources().getColor(color));
	}
    public final void setMemoryColor(int color) {
		memoryView.setTextColor(mContext.getResources().getColor(color));
	}

    /**
     * Clamps into 0..length of the shown text before moving the cursor, so -3 becomes 0 and 10 on
     * a 4-character text becomes 4.
     */
    public final void setCursorPosition(int position){
        int len = resultView.getText().toString().length();
        if (position < 0) {
            position = 0;
        } else if (position > len) {
            //in case the cursor is larger than len
            position = len;
        }
        resultView.setSelection(position);
    }

    public final void setResultColor(int color) {
		resultView.setTextColor(mContext.getResources().getColor(color));
	}

    public final void setExpressionColor(int color) {
		expressionView.setTextColor(mContext.getResources().getColor(color));
	}

    public CalculatorDisplay(Context context) {
		this(context, null);
	}

	private void setAngleModeText(String text) {
		angleModeView.setText(text);
	}

	private static String stripGroupingChars(String text) {
		return text.replace(CalculatorText.getGroupingSeparator(), "");
	}

	public CalculatorDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.display_layout, this, true);

		mContext = context;
		expressionView = (TextView) findViewById(R.id.expressionEditTextID);
		resultView = (CalculatorEditText) findViewById(R.id.resultEditTextID);
		memoryView = (TextView) findViewById(R.id.memory);

		// Wide layout is chosen only when the device_type integer resource is 1 and the screen is
		// landscape, and it is read once here at construction.
		final boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		final boolean tablet = getResources().getInteger(R.integer.device_type) == 1;
		if(tablet && landscape) {
			wideLayout = true;
			resultView.setWideLayout(wideLayout);
		}

		expressionView.setOnClickListener(new DisplayClickListener(this));
		expressionView.setAlpha(0.75f);

		resultView.setDisplay(this);

		angleModeView = (TextView) findViewById(R.id.radId);
	}

	public final void setDisplayMode(int mode) {
		displayMode = mode;
	}

    /**
     * Angle unit 0 shows the radian label; every other value shows the degree label.
     */
    public final void setAngleUnit(int angleUnit) {
        if (angleUnit == 0) {
            setAngleModeText(getResources().getString(R.string.radStr));
        } else {
            setAngleModeText(getResources().getString(R.string.degStr));
        }
    }

	/**
	 * start and end are indices into the unformatted buffer, not into the displayed text; any
	 * exception from the edit or the formatting is printed and swallowed.
	 */
	final void replaceRange(int start, int end, String text) {
		try {
			expression.replace(start, end, text);
			setResultText(CalculatorText.format(expression.toString()));
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	public final void setListener(DisplayListener listener) {
		this.listener = listener;
	}

	/**
	 * While the result field shows the error string, the buffer is emptied and insertion starts at
	 * 0, so typing replaces the error. An out-of-range cursor also falls back to 0, so the text is
	 * prepended, not appended.
	 */
	final void insertAt(String toInsert, int cursorPosition) {
		if (getContext().getResources().getString(R.string.error).equals(resultView.getText().toString())) {
			setExpression("");
			cursorPosition = 0;
		}

		if (cursorPosition > expression.toString().length() || cursorPosition < 0) {
			cursorPosition = 0;
		}

		expression.insert(cursorPosition, toInsert);
		String eq = expression.toString();
		setExpressionAndResult(eq, CalculatorText.format(eq));
		resultShown = false;
	}

	/**
	 * eq is normalized and stored as the buffer, while formattedEq is shown exactly as passed.
	 */
	public final void setExpressionAndResult(String eq, String formattedEq) {
		setExpression(eq);
		setResultText(formattedEq);
	}

    public final int getCursorIndex() {
        return resultView.getSelectionStart();
    }

	public final boolean isPending() {
		return pending;
	}

	public final boolean isResultShown() {
		return resultShown;
	}

	public final String getExpression() {
		return expression.toString();
	}

	protected final void setupEditor() {
		ExpressionKeyListener keyListener = new ExpressionKeyListener(this);

		resultView.prepareInput();
		resultView.setBackground(null);
		resultView.setKeyListener(keyListener);

		resultView.setSingleLine();
	}

	/**
	 * Assuming a comma grouping separator, a display of "1,234" with the cursor at 3 gives "1,2",
	 * which strips to "12", so the offset is 2. An empty buffer returns 0 without reading the
	 * selection.
	 */
	public final int getCursorOffset() {
		/*
		 * To determine the cursor position in the internal string, we need to
		 * strip the grouping characters from the displayed text before the cursor.
		 */

		int cursorOffset = 0;
		if (!(expression.length() == 0)) {
			int selStart = getSelectionStart();
			String resultCalStr = resultView.getText().toString();
			String temp = resultCalStr.substring(0, selStart);
			cursorOffset = stripGroupingChars(temp).length();
		}

		return cursorOffset;

	}

	final Editable getResultEditable() {
		return resultView.getText();
	}

	@Override
	public final String getExpressionText() {
		return expression.toString();
	}

	@Override
	public final void clearDisplay() {
		setExpression("");
		if (listener != null) {
			listener.onDisplayChanged();
		}
		resultShown = false;
		pending = false;
	}

	final int getSelectionStart() {
		return resultView.getSelectionStart();
	}

	public final void setResultShown(boolean resultShown) {
		this.resultShown = resultShown;
	}

	public final void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * "0", an empty string and "NaN" all count as empty memory and blank the indicator; other
	 * values are formatted and prefixed with M.
	 */
	public final void setMemoryValue(String value) {
		if (value.equals("0") || value.isEmpty() || value.equals("NaN"))
			memoryView.setText("");
		else
			memoryView.setText("M" + CalculatorText.format(value));

		//wide layout && memory is not empty >> memory view visible
		//wide layout && memory is empty >> memory view gone
		//(no wide layout ) >> memory view visible
		if(wideLayout){
			boolean visible = memoryView.getText().length() > 0;
			resultView.setMemoryShown(visible);
			memoryView.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			memoryView.setVisibility(View.VISIBLE);
		}
	}

	public final void setExpression(String newExpression) {
		newExpression = CalculatorText.normalize(newExpression, false);
		expression = new ExpressionBuffer(newExpression);
	}

	final void insertAtCursor(String toInsert) {
		insertAt(toInsert, getCursorOffset());
	}

    /**
     * The same raw text goes to the buffer, after normalization, and to the result field, with no
     * formatting.
     */
    public final void setBothTo(String text) {
        setExpression(text);
        setResultText(text);
    }

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		/*
		 * Make sure resultEditText stays focused.
		 */
		if (!gainFocus && getId() != R.id.resultEditTextID) {
			requestFocus();
		}
	}

	/**
	 * Keeps the cursor the same number of characters from the end. With old text of length 5 and
	 * the cursor at 2, 3 characters follow it; new text of length 6 puts the cursor at 3. If the
	 * new text is shorter than that tail, the position is clamped to 0.
	 */
	final void setResultText(String formattedEq) {
        String finalEquation = formattedEq;
		int curPos = resultView.getSelectionStart();
		int resultLastLength = resultView.getText().toString().length();
		int resultStartIndex = resultLastLength - curPos;
		int resultNewCursorPos = finalEquation.length() - resultStartIndex;

		if (resultNewCursorPos < 0) {
			resultNewCursorPos = 0;
		}

		resultView.setText(finalEquation);

        resultView.setSelection(resultNewCursorPos);
	}

	final void setExpressionText(String equ) {
			expressionView.setText(equ);
	}

	@Override
	public final void insertInput(String eq) {
		eq = stripGroupingChars(eq);

		String finalDec = CalculatorText.getDecimalSeparator(true);
		String mStrOriginalDec = CalculatorText.getDecimalSeparator(false);

		if (!finalDec.equals(mStrOriginalDec)) {
			eq = eq.replace(finalDec, mStrOriginalDec);
		}

		insertAt(eq, getCursorOffset());
		if (listener != null) {
			listener.onDisplayChanged();
		}  
		resultShown = false;
		pending = false;
	}

	/**
	 * Forwarded to the result field, so a listener set on this display receives that field's key
	 * events.
	 */
	@Override
	public void setOnKeyListener(OnKeyListener onKeyListener) {
		resultView.setOnKeyListener(onKeyListener);
	}

}
