/*
 * ViewPager that logs and swallows exceptions thrown by the pager's touch handling and reports the
 * event as unhandled. onInterceptTouchEvent tracks the distance from the down point and still
 * passes every event to the pager so its drag state stays current. The returned decision follows
 * moveOffset: horizontal movement past it defers to the pager, vertical movement past it forces
 * interception, and smaller movement leaves touches to the children. addView retries once after
 * detaching a child that already has a parent.
 */
package com.teltario.calculator;

import android.content.Context;
import android.content.res.Resources;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MyViewPager extends ViewPager {

    /**
     * Down coordinates of the current gesture and the absolute distance from them, kept between
     * calls.
     */
    private int downX = 0, deltaX = 0, downY = 0, deltaY = 0;
    /**
     * Cleared by the first event of this instance that passes the down case; only that event's
     * intercept decision goes straight to the pager.
     */
    private boolean firstTouch = true;
    private int moveOffset = 0;

    public MyViewPager(Context context) {
        super(context);
        Resources res = context.getResources();
        moveOffset = res.getDimensionPixelSize(R.dimen.btn_move_offset);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        moveOffset = res.getDimensionPixelSize(R.dimen.btn_move_offset);
    }

    private void callSuperIntercept(MotionEvent ev) {
        try {
            super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.d("MyViewPager", "callSuperonInterceptTouchEvent" + e.toString());
        } catch (Exception e) {
            Log.d("MyViewPager", "callSuperonInterceptTouchEvent " + e.toString());
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        try {
            super.addView(child, index, params);
        } catch (Exception ex) {
            Log.d("MyViewPager", "[ViewPager] Fail to add view, Exception : " + ex.toString());
            // Treats the failure as the child still being attached elsewhere, detaches it and
            // retries once; a second failure is not caught.
            ViewGroup vg = (ViewGroup) child.getParent();
            vg.removeView(child);
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        switch (ev.getAction()) {
            // Records the down point and returns the pager's own decision at once, skipping the
            // threshold checks below.
            case MotionEvent.ACTION_DOWN:
                try {
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    return super.onInterceptTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    Log.d("MyViewPager", "[onInterceptTouchEvent][case: Action down]" + e.toString());
                    return ret;
                } catch (Exception e) {
                    Log.d("MyViewPager", "[onInterceptTouchEvent][case: Action down] " + e.toString());
                    return ret;
                }
            case MotionEvent.ACTION_UP:
                try {
                    deltaX = Math.abs((int) ev.getX() - downX);
                    deltaY = Math.abs((int) ev.getY() - downY);
                } catch (IllegalArgumentException e) {
                    Log.d("MyViewPager", "[onInterceptTouchEvent][case: Action up]" + e.toString());
                } catch (Exception e) {
                    Log.d("MyViewPager", "[onInterceptTouchEvent][case: Action up] " + e.toString());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    deltaX = Math.abs((int) ev.getX() - downX);
                    deltaY = Math.abs((int) ev.getY() - downY);
                } catch (IllegalArgumentException e) {
                    Log.d("MyViewPager", "[onInterceptTouchEvent][case: Action move]" + e.toString());
                }  catch (Exception e) {
                    Log.d("MyViewPager", "[onInterceptTouchEvent][case: Action move] " + e.toString());
                }
                break;
            default:
                break;
        }
        if (firstTouch) {
            firstTouch = false;
            try {
                ret = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Log.d("MyViewPager", "callSuperonInterceptTouchEvent" + e.toString());
            } catch (Exception e) {
                Log.d("MyViewPager", "[onInterceptTouchEvent][case: First enter] " + e.toString());
            }
        } else if (deltaX > moveOffset) {
            try {
                ret = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                Log.d("MyViewPager", "callSuperonInterceptTouchEvent" + e.toString());
            } catch (Exception e) {
                Log.d("MyViewPager", "[onInterceptTouchEvent][case: Offset] " + e.toString());
            }
        } else if (deltaY > moveOffset) {
            callSuperIntercept(ev);
            ret = true;
        } else {
            callSuperIntercept(ev);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An exception inside the pager's handling leaves ret false, so the event counts as not
        // consumed.
        boolean ret = false;
        try {
            ret = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.d("MyViewPager", "onTouchEvent" + e.toString());
        } catch (Exception e) {
            Log.d("MyViewPager", "onTouchEvent " + e.toString());
        }
        return ret;
    }


    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

}
