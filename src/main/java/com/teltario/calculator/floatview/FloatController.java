package com.teltario.calculator.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltario.calculator.R;
import com.teltario.calculator.calculator.Evaluator;
import com.teltario.calculator.theme.ThemeManager;

/**
 * The floating calculator window, one per process: an icon that can be dragged, tapped open into
 * the calculator panel, or dropped at the bottom of the screen to remove it.
 */
public class FloatController implements FloatCallback, View.OnClickListener, View.OnTouchListener,
        View.OnKeyListener {
    private static FloatController instance;
    private final Context context;
    private final RemoveCallback removeCallback;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private OutsideTouchView root;
    private FloatDisplayLayout display;
    private TextView resultView;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragged;

    private FloatController(Context context, RemoveCallback removeCallback) {
        this.context = context;
        this.removeCallback = removeCallback;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
    }

    public static FloatController create(Context context, RemoveCallback removeCallback) {
        if (instance == null) {
            instance = new FloatController(context, removeCallback);
        }
        return instance;
    }

    /** Adds the window, as its icon, unless it is shown already. */
    public final void show() {
        if (root != null) {
            return;
        }
        root = (OutsideTouchView) LayoutInflater.from(context).inflate(R.layout.float_window, null);
        root.setOnOutsideTouchListener(new Runnable() {
            @Override
            public void run() {
                expand(false);
            }
        });
        root.findViewById(R.id.float_icon_btn).setOnTouchListener(this);
        root.findViewById(R.id.float_icon_btn).setOnClickListener(this);
        root.findViewById(R.id.ic_open).setOnClickListener(this);
        display = root.findViewById(R.id.float_display);
        display.setCallback(this);
        display.setOnKeyListener(this);
        resultView = root.findViewById(R.id.float_result);
        ViewGroup keys = (ViewGroup) resultView.getParent();
        for (int i = keys.indexOfChild(resultView) + 1; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
        // The panel and its texts take the theme's panel (2), text (1) and faded text (30) colours.
        ThemeManager theme = ThemeManager.getInstance(context);
        ((GradientDrawable) root.findViewById(R.id.float_panel).getBackground().mutate()).setColor(theme.getColor2(2));
        ((TextView) root.findViewById(R.id.resultEditTextID)).setTextColor(theme.getColor2(1));
        resultView.setTextColor(theme.getColor2(30));
        theme.applyToView(null, root);
        windowManager.addView(root, params);
    }

    /** Removes the window. */
    public final void hide() {
        if (root == null) {
            return;
        }
        windowManager.removeView(root);
        root = null;
    }

    public final void release() {
        hide();
        instance = null;
    }

    /** Builds the window again with the present theme and texts, keeping what was typed. */
    final void reload() {
        if (root == null) {
            return;
        }
        String expression = display.getExpression();
        boolean expanded = root.findViewById(R.id.float_panel).getVisibility() == View.VISIBLE;
        hide();
        show();
        display.appendInput(expression);
        display.notifyCallback();
        expand(expanded);
    }

    final void updateOrientation(int orientation) {
        if (root != null) {
            display.updateDeleteButton(orientation, context);
            display.setResultTextSize(context, orientation);
        }
    }

    /** The open panel takes key input; the icon lets it pass to the app below. */
    private void expand(boolean expanded) {
        root.findViewById(R.id.float_icon_btn).setVisibility(expanded ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.float_panel).setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            root.findViewById(R.id.resultEditTextID).requestFocus();
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        windowManager.updateViewLayout(root, params);
    }

    /** Removing the icon turns the floating calculator off. */
    private void remove() {
        release();
        removeCallback.onIconRemoved();
        FloatViewService.stop(context);
    }

    /** The result follows the expression as it is typed; an unfinished one shows none. */
    @Override
    public void onResultChanged(String expression) {
        display.setResultText(expression.isEmpty() ? "" : Evaluator.evaluate(context, expression));
        resultView.setText(display.getResultValue());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.float_icon_btn) {
            expand(true);
        } else if (id == R.id.ic_open) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            expand(false);
        } else if (id == R.id.float_equal) {
            String value = display.getResultValue();
            display.showResult(value.isEmpty() && !display.getExpression().isEmpty()
                    ? context.getString(R.string.error) : value);
            display.setExpression(value);
            resultView.setText("");
        } else {
            display.appendInput(((TextView) view).getText().toString());
            display.notifyCallback();
        }
    }

    /** The icon: a tap opens the panel, a drag moves it, a drop at the bottom removes it. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                dragged |= Math.hypot(dx, dy) > ViewConfiguration.get(context).getScaledTouchSlop();
                if (dragged) {
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(root, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    view.performClick();
                } else if (event.getRawY() > context.getResources().getDisplayMetrics().heightPixels
                        - context.getResources().getDimensionPixelSize(R.dimen.float_remove_zone)) {
                    remove();
                }
                break;
        }
        return true;
    }

    /** Back closes the panel to its icon. */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            expand(false);
            return true;
        }
        return false;
    }
}
