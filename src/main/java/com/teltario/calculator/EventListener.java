/*
 * Sends calculator keypad clicks, long clicks and hardware key events to a Logic handler. The
 * equals, delete and degree buttons call their own Logic methods, and other buttons insert their
 * label, or an ImageView's tag, as text. Key events are mapped onto the same calls. setHandler
 * must be called before any event arrives, because every path uses mHandler, while setViews is
 * optional. onKey returns false only for BACK, so it consumes every other key.
 */
package com.teltario.calculator;

import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.teltario.calculator.tool.ClickTracker;

public class EventListener
        implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {
    /**
     * Stays null unless setViews is called, and onClick checks for that.
     */
    ViewPager mPager;
    public void setHandler(Logic handler) {
        mHandler = handler;
    }

    Logic mHandler;
    
    public void setViews(ViewPager pager) {
        mPager = pager;
    }

    public void onClick(View v) {
        // Key feedback as the haptic setting asks, as on the converter keypad.
        ClickTracker.getInstance(v.getContext()).performFeedback(v, 10005, true);
        // The view id picks the action, and any id not listed falls through to inserting the
        // view's text.
        int id = v.getId();
        switch (id) {
            case R.id.equal:
                mHandler.onEnter();
                break;
            case R.id.del:
                mHandler.onDelete();
                break;
            case R.id.degreeID:
                if(v instanceof Button){                    
                    String buttonStr = ((Button)v).getText().toString();
                    // The button's current label is passed as it stands to checkRadOrDeg.
                    mHandler.checkRadOrDeg(buttonStr);
                }                
                break;
            default:
                String name = "";
                if(v instanceof Button){
                    name = ((Button)v).getText().toString();
                }else if(v instanceof ImageView){
                    // ImageView keys must carry a tag, because its toString() is the text
                    // inserted. A view that is neither a Button nor an ImageView inserts "".
                    name = ((ImageView)v).getTag().toString();
                }
                
                // Function names get an opening bracket appended
                if(name.length()>=2&&!name.equals("00"))
                {
                    name = name+"(";
                }
                mHandler.insert(name);
                // After an entry, page 1 of the pager is switched back to page 0.
                if(mPager!=null){                    
                    if (mPager.getCurrentItem() == 1) {
                        mPager.setCurrentItem(0);
                    }
                }
                break;
        }
    }

    public boolean onLongClick(View v) {
        boolean handled = false;
        // Only a long press on delete clears. For other views false is returned, so the platform's
        // own long-click handling goes ahead.
        if (v.getId() == R.id.del) {
            mHandler.onClear();
            handled = true;
        }
        return handled;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();

        // Left and right d-pad moves and multi-character events are consumed with no action.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || (action == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN)) {
            return true;
        }

        Calculator.log("KEY0000 " + keyCode + "; " + action);
        
        // The produced character is checked before the key code, so any key that yields '='
        // evaluates. Shift+= yields '+', so it reaches the shifted branch below instead. Only key
        // up acts, and key down is consumed so the input is not handled twice.
        if (event.getUnicodeChar() == '=') {
            if (action == KeyEvent.ACTION_UP) {
                mHandler.onEnter();
            }
            return true;
        }

        switch (keyCode) {            
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter and d-pad centre evaluate on key up, and their key down is consumed
                // without action.
                switch (action) {
                    case KeyEvent.ACTION_DOWN:
                        break;
                    case KeyEvent.ACTION_UP:
                        mHandler.onEnter();
                        break;
                }
                return true;
        }

        if (event.isPrintingKey()) {
            // Printing keys act only on key up. Shifted digits map to their US-layout symbols, for
            // example Shift+8 inserts "×". Printing keys with no mapping are swallowed.
            if (action == KeyEvent.ACTION_UP) {
                if (event.isShiftPressed()&&(keyCode==KeyEvent.KEYCODE_1)) {
                    mHandler.insert("!");
                    return true;
                }else if(event.isShiftPressed()&&(keyCode==KeyEvent.KEYCODE_9)){
                    mHandler.insert("(");
                    return true;
                }else if(event.isShiftPressed()&&(keyCode==KeyEvent.KEYCODE_0)){
                    mHandler.insert(")");
                    return true;
                }else if(event.isShiftPressed()&&(keyCode==KeyEvent.KEYCODE_6)){
                    mHandler.insert("^");
                    return true;
                }else if(event.isShiftPressed()&&(keyCode==KeyEvent.KEYCODE_8)){
                    mHandler.insert("×");
                    return true;
                }else if(event.isShiftPressed()&&(keyCode==KeyEvent.KEYCODE_EQUALS)){
                    mHandler.insert("+");
                    return true;
                }else if(keyCode==KeyEvent.KEYCODE_DEL){
                    mHandler.onDelete();
                    return true;
                }else if(isPressDigital(keyCode)){
                    mHandler.insert(getNumber(keyCode));
                    return true;
                }
                return true;
            }
            return true;
        }
        // Delete arriving as a non-printing key is handled here, on key up only.
        if(keyCode==KeyEvent.KEYCODE_DEL&&action==KeyEvent.ACTION_UP){
            mHandler.onDelete();
            return true;
        }else if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            return false;
        }else{
            return true;
        }
    }
    /**
     * Returns the display forms the keypad uses, so minus and slash become "−" and "÷" rather than
     * the ASCII characters. Any other code gives "", but onKey calls this only after
     * isPressDigital accepts the key.
     */
    String getNumber(int keyCode){
        String temStr = "";
        switch(keyCode){
        case KeyEvent.KEYCODE_0:
            temStr = "0";
            break;
        case KeyEvent.KEYCODE_1:
            temStr = "1";
            break;
        case KeyEvent.KEYCODE_2:
            temStr = "2";
            break;
        case KeyEvent.KEYCODE_3:
            temStr = "3";
            break;
        case KeyEvent.KEYCODE_4:
            temStr = "4";
            break;
        case KeyEvent.KEYCODE_5:
            temStr = "5";
            break;
        case KeyEvent.KEYCODE_6:
            temStr = "6";
            break;
        case KeyEvent.KEYCODE_7:
            temStr = "7";
            break;
        case KeyEvent.KEYCODE_8:
            temStr = "8";
            break;
        case KeyEvent.KEYCODE_9:
            temStr = "9";
            break;
        case KeyEvent.KEYCODE_PERIOD:
            temStr = ".";
            break;
        case KeyEvent.KEYCODE_PLUS:
            temStr = "+";
            break;
        case KeyEvent.KEYCODE_MINUS:
            temStr = "−";
            break;
        case KeyEvent.KEYCODE_SLASH:
            temStr = "÷";
            break;
            
        }
        return temStr;
    }
    boolean isPressDigital(int keyCode){
        
        // These are the same key codes that getNumber maps, so a key that passes here always
        // inserts a non-empty string.
        if(keyCode==KeyEvent.KEYCODE_0||keyCode==KeyEvent.KEYCODE_1||keyCode==KeyEvent.KEYCODE_2
                ||keyCode==KeyEvent.KEYCODE_3||keyCode==KeyEvent.KEYCODE_4||keyCode==KeyEvent.KEYCODE_5
                ||keyCode==KeyEvent.KEYCODE_6||keyCode==KeyEvent.KEYCODE_7||keyCode==KeyEvent.KEYCODE_8
                ||keyCode==KeyEvent.KEYCODE_9||keyCode==KeyEvent.KEYCODE_PLUS||keyCode==KeyEvent.KEYCODE_SLASH
                ||keyCode==KeyEvent.KEYCODE_MINUS||keyCode==KeyEvent.KEYCODE_PERIOD||keyCode==KeyEvent.KEYCODE_MINUS){
            return true;
        }else{
            return false;
            
        }
    }
}
