/*
 * A compound view for the floating calculator's display, holding a result field and a delete
 * button inflated from a layout, with the typed expression kept in an ExpressionBuilder beside the
 * shown text. appendInput adds to the builder, converts its text with CalculatorText.toDisplayText
 * and writes it to the field with the cursor at the end. showResult and setResultText write the
 * field text or its kept value without touching the builder. A TextSizer follows the field's text
 * changes to fit the size between the float dimension bounds, and the delete button's listeners
 * get this layout. The callback is static, so the last one set is shared by every instance.
 */
package com.teltario.calculator.floatview;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltario.calculator.R;
import com.teltario.calculator.util.CalculatorText;
import com.teltario.calculator.util.LogUtils;

public class FloatDisplayLayout extends LinearLayout implements FloatDisplay {
	static FloatCallback callback = null;
	private FloatEditText resultEdit = null;
	private ExpressionBuilder expression = null;
	private Button deleteButton = null;
	private TextSizer textSizer = null;
	private View resultScroll = null;
	/**
	 * Built during field initialisation with this layout, before either constructor body runs.
	 */
	private NumberKeyListener keyListener = new DigitKeyListener(this);
	private int maxDigits;
	
	/**
	 * Inflates no children, so the methods that use resultEdit, expression or textSizer need the
	 * AttributeSet constructor.
	 */
	public FloatDisplayLayout(Context context) {
		super(context);
	}
	
	public FloatDisplayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attaching to this layout makes the inflated views its children, which lets the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.display_layout_float, this, true);
		
		resultScroll = findViewById(R.id.result_scroll);
        resultEdit = findViewById(R.id.resultEditTextID);
        expression = new ExpressionBuilder("");
        deleteButton = findViewById(R.id.float_delete);
        deleteButton.setOnClickListener(new DeleteClickListener(this, context));
        deleteButton.setOnLongClickListener(new DeleteLongClickListener(this, context));
        resultEdit.setKeyListener(keyListener);
        resultEdit.setEditableFactory(new DisplayEditableFactory());
        // Read once from an integer resource and returned unchanged by getMaxDigits.
        maxDigits = getResources().getInteger(R.integer.maxDigitsId);
        
        textSizer = new TextSizer();
        textSizer.setScrollView(resultScroll);
        // The bounds are set before the sizer is added as a text listener, so every later change
        // is sized between the maximum and minimum.
        textSizer.setSizeBounds(resultEdit,
        		getContext().getResources().getDimension(R.dimen.float_maxDisplayTextSize), 
        		getContext().getResources().getDimension(R.dimen.float_minDisplayTextSize));
        
        resultEdit.addTextChangedListener(textSizer);
	}
	
	@Override
    public final void setResultText(String result) {
		resultEdit.setValue(result);
    }
	
	/**
	 * Sizes come from the float_delete_h and float_delete_w resources; nothing happens when
	 * deleteButton is null, as after the one-argument constructor.
	 */
	public final void updateDeleteButton(int orientation, Context context) {
		if (null != deleteButton) {
			deleteButton.setHeight(context.getResources().getDimensionPixelSize(R.dimen.float_delete_h));
			LogUtils.debug(context.getResources().getDimensionPixelSize(R.dimen.float_delete_h) + "");
			deleteButton.setWidth(context.getResources().getDimensionPixelSize(R.dimen.float_delete_w));
			LogUtils.debug(context.getResources().getDimensionPixelSize(R.dimen.float_delete_w) + "");
			deleteButton.setBackgroundResource(R.drawable.asus_ic_up_delete);
		}
	}

	
	@Override
	public final void setCallback(FloatCallback callback) {
		// Writes the static field, so the callback replaces the one used by every instance.
		this.callback = callback;
	}
	
	public final void setResultTextSize(Context context, int orientation) {
		resultEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimensionPixelSize(R.dimen.float_result_text_size));
    }

	@Override
    public final String getExpression() {
        return expression.toString();
    }
	
	@Override
    public final String getResultText() {
        return resultEdit.getText().toString();
    }
	
	@Override
    public final void dispatchKey(KeyEvent event) {
        dispatchKeyEvent(event);
    }
	
	@Override
    public final String getResultValue() {
        return resultEdit.getValue();
    }
	
	@Override
    public final String getExpressionText() {
        return expression.toString();
    }
	
	@Override
    public final int getMaxDigits() {
        return this.maxDigits;
    }
	
	public final void notifyCallback() {
        if (null != callback) {
            // Sends the builder's expression text, not the shown result.
            callback.onResultChanged(expression.toString());
        }
    }
	
	public final void scaleText(float px, float py) {
        textSizer.scale(px, py);
    }
	
	@Override
    public final void setExpression(String expression) {
        // Only the builder is replaced; the shown text stays until the next appendInput or
        // showResult.
        this.expression = new ExpressionBuilder(expression);
    }
	
	@Override
    public final void appendInput(String text) {
        String error = getContext().getResources().getString(R.string.error);
        // Start a new expression when the display shows an error
        if (error.equals(resultEdit.getText().toString())) {
            expression.clear();
        }

        // Text always goes to the end of the expression, whatever the cursor position in the
        // field.
        expression.insert(expression.length(), text);
        String newText = expression.toString();
        resultEdit.setText(CalculatorText.toDisplayText(newText));
        // The cursor is placed from the shown text because toDisplayText may give a string of a
        // different length from the expression.
        String shown = resultEdit.getText().toString();
        resultEdit.setSelection(shown.length());
    }
	
	@Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // This checks the layout's own id; when the layout loses focus and that id differs, it
        // requests focus again.
        if (!gainFocus && getId() != R.id.resultEditTextID) {
            requestFocus();
        }
    }

	@Override
	public final void showResult(final String result) {
		resultEdit.setVisibility(INVISIBLE);
        resultEdit.setText(result);
        resultEdit.setSelection(result.length());
        resultEdit.setVisibility(VISIBLE);
	}

	@Override
	public void setOnKeyListener(OnKeyListener onKeyListener) {
		resultEdit.setOnKeyListener(onKeyListener);
	}

}
