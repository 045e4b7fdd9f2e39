/*
 * Fits the text of a CalculatorEditText to the view's width by changing its font size on every
 * text change. onUpdateText measures the text with gettextlength, shrinks the size in 0.5-pixel
 * steps while the text is too wide, then grows it while more than 10 pixels of room remain,
 * staying between the low and high sizes. setParemes must be called before any text change,
 * because onUpdateText uses the view it stores.
 */
package com.teltario.calculator;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;

public class CalculatorEditTextWatcher implements TextWatcher {
    private float mhighsize;
    private float mlowsize;
    private float mWidth = 0;
    CalculatorEditText mEditTextHander = null;
    /**
     * Sizes are applied with COMPLEX_UNIT_PX and compared with getTextSize(), so both bounds are
     * read as pixels.
     */
    public void setParemes(CalculatorEditText edittexthander,float highsize,float lowsize){
        mEditTextHander = edittexthander;
        mhighsize = highsize;
        mlowsize = lowsize;
        mWidth =  mEditTextHander.getWidth();
        Log.i("abbii", "setParemes "+mhighsize + "//"+mlowsize);
    }
    
    public void afterTextChanged(Editable s) {
        
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    public void onUpdateText(String str)
    {
        float mInputWidth = mEditTextHander.gettextlength(str);
        // The current width is read on every call instead of the one stored by setParemes.
        float mWidth = mEditTextHander.getWidth();
        float textsize = mEditTextHander.getTextSize();
        // Shrink the text until it fits the view, but not below the lower size
        while(mInputWidth>mWidth){
                if(textsize > mlowsize)
                {
                    textsize = (float) (textsize-0.5);
                    mEditTextHander.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    mInputWidth = mEditTextHander.gettextlength(str);
                    if(mInputWidth<mWidth)
                    {
                        // Returning here keeps the grow loop below from undoing the shrink.
                        // Example: 310 px of text at size 40 in a 300 px view goes to 39.5, then
                        // 39, and so on, until it measures under 300.
                        return;
                    }
                }
                else{
                    // At the lower bound the text may stay wider than the view, and the grow loop
                    // then does not run.
                    break;
                }
        }
        // Grow the text while there is spare room, but not above the upper size
        while(mInputWidth<mWidth)
        {
            // The 10-pixel margin stops growth once the text nearly fills the view, so 295 px of
            // text in a 300 px view keeps its size.
            if(Math.abs(mWidth-mInputWidth)>10)
            {
                if(textsize < mhighsize)
                {
                    textsize = (float) (0.5+textsize);
                    mEditTextHander.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                }
                else
                {
                    break;
                }
            }
            else
            {
                break;
            }
            // The text is measured again after each step so the loop condition sees the new size.
            mInputWidth = mEditTextHander.gettextlength(str);
        }
       
    }
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        onUpdateText(str);
    }
    
}
