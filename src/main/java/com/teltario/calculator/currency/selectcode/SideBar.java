/*
 * A vertical index bar showing # and A to Z, each letter given an equal slice of the height below
 * the top padding. Dragging across it picks the letter under the finger. Each time that letter
 * changes, the bar scrolls the activity's list to the letter's section, refreshes the highlights,
 * plays touch feedback and shows the letter in the hint view if one is set. Lifting the finger
 * clears the selection. onDraw fits a text size to the slices and colours the letters in the
 * highlighted list, which HighlightRunnable rebuilds from the visible sections.
 */
package com.teltario.calculator.currency.selectcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    public static String[] letters=new String[]{"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S",
            "T","U","V","W","X","Y","Z"};
    /**
     * Index of the letter under the finger, or -1 when not touching.
     */
    private int selectedIndex=-1;
    private List<String> highlighted=new ArrayList<>();
    private OnLetterTouchListener listener;
    private Paint paint=new Paint();
    private Context context;
    private ThemeManager theme;
    private TextView hintView;
    /**
     * Cached fitted text size; 0 means it has not yet been loaded from resources.
     */
    protected float textSize=0;
    /**
     * setListener must be given a LetterTouchHandler, since dispatchTouchEvent casts the listener
     * to that type.
     */
    public interface OnLetterTouchListener{}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        int action = event.getAction();
        final float y = event.getY();
        int oldSelectedIndex=selectedIndex;
        final OnLetterTouchListener listener=this.listener;
        // As onDraw lays them out, each letter owns (height - padding) / 27 pixels below the top
        // padding. Example: height 548, padding 8 and y 108 give 100 / 540 * 27 = 5.0, which is "E".
        int padding = (int)this.getResources().getDimension(R.dimen.asusres_activity_layout_padding_top);
        // The cast truncates toward zero, so a touch up to one slice above the padding still maps
        // to index 0. Touches past the bottom give 27 or more and are ignored below.
        final int index = (int)((y - padding) / Float.valueOf(this.getHeight() - padding) * SideBar.letters.length);
        switch(action){
            // Every action but ACTION_UP, down and move included, lands here; work happens only
            // when the finger enters a different letter, so feedback fires once per letter.
            default:{
                if((oldSelectedIndex!=index)&&index>=0&&index<letters.length){
                    if(listener!=null){
                        final String letter = letters[index];
                        LetterTouchHandler handleListener=(LetterTouchHandler)listener;
                        int position = CodeIncreaseActivity.getSectionedAdapter(handleListener.activity).findPositionForLetter(letter);
                        // A letter with no section leaves the list where it is, but still updates
                        // the highlights and the hint.
                        if(position != -1) {
                            CodeIncreaseActivity.getLayoutManager(handleListener.activity).scrollToPositionWithOffset(position, 0);
                        }
                        CodeIncreaseActivity.updateHighlights(handleListener.activity);
                        ClickTracker.getInstance(CodeIncreaseActivity.getSideBar(handleListener.activity).getContext()).performFeedback(CodeIncreaseActivity.getSideBar(handleListener.activity), 10005, false);
                    }
                    if(hintView !=null){
                        hintView.setText(letters[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = index;
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                setBackgroundResource(R.color.sidebar_bg);
                selectedIndex=-1;
                invalidate();
                if(hintView !=null){
                    hintView.setVisibility(INVISIBLE);
                }
                break;
            }
        }
        // Returning true consumes every event, so the bar keeps receiving the drag.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int padding = (int)this.getResources().getDimension(R.dimen.asusres_activity_layout_padding_top);

        int height = this.getHeight()-padding;
        int width = this.getWidth();

        // Slice height per letter: with height 548 and padding 8 it is 20 pixels.
        float interval = (float)height/letters.length;
        int centerX = width/2;
        paint.setAntiAlias(true);

        if(textSize==0){
            textSize = this.context.getResources().getDimension(R.dimen.codeItem_sidebar_font_size);
        }

        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        // W, letters[23], is the reference glyph for all size fitting.
        paint.getTextBounds(letters[23],0,1,bounds);
        int letterHeight = bounds.height();

        // Letters aim for 75% of a slice, so with a 20-pixel slice W should be about 15 pixels
        // tall; textSize keeps the last fit, so later draws start from it.
        double intervalRate = 0.75;
        double expectedHeight = interval*intervalRate;
        // grow the text until a letter fills the expected height, then shrink it back if it overshoots
        while(expectedHeight>letterHeight){
            ++textSize;
            paint.setTextSize(textSize);
            paint.getTextBounds(letters[23],0,1,bounds);
            letterHeight = bounds.height();
        }
        while(expectedHeight<letterHeight){
            --textSize;
            paint.setTextSize(textSize);
            paint.getTextBounds(letters[23],0,1,bounds);
            letterHeight = bounds.height();
            if(textSize<=0) break;
        }

        paint.getTextBounds(letters[23],0,1,bounds);
        int letterWidth = bounds.width();
        double expectedWidth = 1.0*width*0.55;

        // Then shrinks the size further until W is no wider than 55% of the bar's width.
        while(expectedWidth<letterWidth){
            --textSize;
            paint.setTextSize(textSize);
            paint.getTextBounds(letters[23],0,1,bounds);
            letterWidth = bounds.width();
            if(textSize<=0) break;
        }
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));

        final int hashColor = this.theme.getColor2(52);
        final int letterColor = this.theme.getColor2(53);
        final int highlightColor = this.theme.getColor2(0);
        int index = 0;
        while(index<letters.length){
            float x  = centerX-paint.measureText(letters[index])/2.0f;
            // The baseline sits 75% of a slice below the slice's top: with slice 20 and padding 8,
            // E at index 5 is drawn at 5*20+15+8 = 123.
            final float y = (float)(index*interval+expectedHeight)+padding;

            if(index == 0){
                paint.setColor(hashColor);
            }
            else {
                paint.setColor(letterColor);
            }
            paint.setFakeBoldText(false);
            // A highlighted letter overrides both the # colour and the letter colour.
            if(this.highlighted.contains(letters[index])){
                paint.setColor(highlightColor);
            }

            canvas.drawText(letters[index],x,y,this.paint);
            ++index;
        }
        this.setBackgroundResource(R.color.sidebar_bg);
    }

    public SideBar(Context context){
        super(context);
        this.context = context;
        this.theme = ThemeManager.getInstance(this.context);
    }

    public SideBar(Context context, AttributeSet attr,int defaultStyle){
        super(context,attr,defaultStyle);
        this.context = context;
        this.theme = ThemeManager.getInstance(this.context);
    }

    public SideBar(Context context,AttributeSet attr){
        super(context,attr);
        this.context = context;
        this.theme = ThemeManager.getInstance(this.context);
    }

    public void clearHighlights(){
        highlighted.clear();
        invalidate();
    }

    public void setHintView(TextView hintView){
        this.hintView = hintView;
    }

    public void setListener(OnLetterTouchListener listener){
        this.listener = listener;
    }

    /**
     * Appends without removing duplicates, so callers clear first, as HighlightRunnable does.
     */
    public void addHighlights(List<String> highlights){
        this.highlighted.addAll(highlights);
        this.invalidate();
    }
}
