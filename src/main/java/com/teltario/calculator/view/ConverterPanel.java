/*
 * An abstract keypad grid for the converters that inflates the panel layout, paints its inner grid
 * with theme color 2 and wires up each child key. The done key gets a DoneClickListener, which
 * notifies the ActionKeyListener. Every other key shares one HandleClickListener, which hands the
 * view to the subclass's onHandleClick. setDisplayEdit supplies the field the keys act on.
 */
package com.teltario.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.gridlayout.widget.GridLayout;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;

public abstract class ConverterPanel extends GridLayout
{
  protected String TAG = getClass().getSimpleName();
  /**
   * May stay null; DoneClickListener checks it before calling.
   */
  protected ActionKeyListener mUnitPanelActionKeyListener = null;
  protected EditText mEditText = null;
  /**
   * Field initializers run after the superclass constructor but before the rest of this
   * constructor body, so this listener already exists when the loop below attaches it.
   */
  protected View.OnClickListener mOnClickListener = new HandleClickListener(this);

  public ConverterPanel(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet, 0);

    LayoutInflater.from(paramContext).inflate(R.layout.converters_panel_layout, this);
    ViewGroup localGridLayout = (GridLayout)findViewById(R.id.input_panel_divider);
    localGridLayout.setBackgroundColor(ThemeManager.getInstance(getContext()).getColor2(2));
    // Only direct children of the inner grid are wired; keys nested deeper get no listener from
    // here.
    for (int i = 0; i < localGridLayout.getChildCount(); i+=1) {
      View localView = localGridLayout.getChildAt(i);
      if (localView != null){
	      if (localView.getId() == R.id.unit_done) {
	        localView.setOnClickListener(new DoneClickListener(this));
	      }else{
	        localView.setOnClickListener(this.mOnClickListener);
	        // With no outline provider, these keys cast no elevation shadow; the done key keeps
	        // its outline.
	        localView.setOutlineProvider(null);
	      }
      }
    }
  }

  protected abstract void onHandleClick(View paramView);

  public void setDisplayEdit(EditText paramEditText)
  {
    // Must not be null. The field takes focus and the cursor moves to the end, so for the text
    // "12.5" it lands at index 4.
    this.mEditText = paramEditText;
    this.mEditText.requestFocus();
    this.mEditText.setSelection(this.mEditText.getText().length());
  }

  public void setOnActionKeyListener(ActionKeyListener paramActionKeyListener)
  {
    this.mUnitPanelActionKeyListener = paramActionKeyListener;
  }

  public static abstract interface ActionKeyListener
  {
    public abstract void onDoneClick();

    public abstract void onSendFaInfo();
  }
}
