/*
 * Builds tinted, state-aware drawables and color lists for text views, spinners, switches, check
 * boxes, list dividers, buttons and edit texts, plus small color arithmetic helpers. The shared
 * state arrays drive every ColorStateList and StateListDrawable here: the first entry whose states
 * all match wins, so specific states are listed before EMPTY_STATE, which matches anything. Most
 * styling methods return the view they were given so calls can be chained. withAlpha feeds the
 * spinner's pressed fill, and setButtonColor hands its work to ButtonColorListener.
 */
package com.teltario.calculator.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.device.util.AsusUiUtils;

import com.teltario.calculator.R;

import java.lang.reflect.Field;

public class ViewStyler {

    /**
     * A negative attribute id means that state must be absent, so DISABLED_STATE matches any view
     * that is not enabled, checked or not.
     */
    private static final int[] DISABLED_STATE = { -android.R.attr.state_enabled };
    private static final int[] CHECKED_DISABLED_STATE = { -android.R.attr.state_enabled, android.R.attr.state_checked };
    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };
    private static final int[] SELECTED_STATE = { android.R.attr.state_selected };
    private static final int[] PRESSED_STATE = { android.R.attr.state_pressed };
    /**
     * The empty set matches every state and serves as the fallback, so it must come last in each
     * list.
     */
    private static final int[] EMPTY_STATE = new int[0];

    /**
     * The hint keeps hintColor; the plain text color set next is then replaced by a state list
     * that uses textColor for enabled and disabled alike.
     */
    public static TextView setTextAndHintColors(TextView view, int textColor, int hintColor) {

            view.setHintTextColor(hintColor);

        view.setTextColor(textColor);
        setTextColorStates(view, textColor, textColor);
        return view;
    }

    public static TextView applyTextColor(TextView view, int color) {

            view.setTextColor(color);

        setTextColorStates(view, color, color);
        return view;
    }

    /**
     * Draws an oval filled with backgroundColor behind the text; setUseLevel(false) makes the
     * drawable ignore its level.
     */
    public static TextView applyFilledTextStyle(TextView view, int backgroundColor, int textColor) {
        GradientDrawable background = new GradientDrawable();

            background.setColor(backgroundColor);

        background.setUseLevel(false);
        background.setShape(GradientDrawable.OVAL);
        view.setBackground(background);

            view.setTextColor(textColor);

        return view;
    }

    /**
     * A view that is not enabled takes disabledColor and every other state enabledColor; for
     * example, after setEnabled(false) the text shows disabledColor.
     */
    public static TextView setTextColorStates(TextView textView, int enabledColor, int disabledColor) {

        ColorStateList colors =
                new ColorStateList(
                        new int[][] {DISABLED_STATE, EMPTY_STATE},
                        new int[] {disabledColor, enabledColor});

            textView.setTextColor(colors);

        return textView;
    }

    /**
     * Builds a normal and a pressed three-layer background of fill, strokes and arrow. Normal
     * layers use bgColor, strokes and downArrow; pressed layers use foregroundColor, with the fill
     * at 20 percent of its alpha, so an opaque foregroundColor fills at alpha 51.
     */
    public static Spinner styleSpinner(
            Spinner spinner, int bgColor, int strokes, int downArrow, int foregroundColor) {

        spinner.getPaddingLeft();
        spinner.getPaddingTop();
        spinner.getPaddingRight();
        spinner.getPaddingBottom();

        Context context = spinner.getContext();

        Drawable background = ContextCompat.getDrawable(context, R.drawable.asusres_spinner_bg_mtrl);
        Drawable foreground = ContextCompat.getDrawable(context, R.drawable.asusres_spinner_strokes_mtrl);
        Drawable arrow = ContextCompat.getDrawable(context, R.drawable.asusres_spinner_arrow_mtrl);
        // mutate gives each drawable its own state, so tinting it does not recolor other users of
        // the same resource.
        tintDrawable(background.mutate(), bgColor);
        tintDrawable(foreground.mutate(), strokes);
        tintDrawable(arrow.mutate(), downArrow);

        LayerDrawable layers =
                new LayerDrawable(new Drawable[] {background, foreground, arrow});

            // Stack mode draws every layer over the same bounds instead of inside the previous
            // layer's padding; layer 2, the arrow, is centered vertically.
            layers.setPaddingMode(LayerDrawable.PADDING_MODE_STACK);

            layers.setLayerGravity(2, Gravity.CENTER_VERTICAL);

        // The pressed layers need drawable instances of their own, since one drawable holds only
        // one tint.
        Drawable backgroundActive = ContextCompat.getDrawable(context, R.drawable.asusres_spinner_bg_mtrl);
        Drawable foregroundActive = ContextCompat.getDrawable(context, R.drawable.asusres_spinner_strokes_mtrl);
        Drawable arrowActive = ContextCompat.getDrawable(context, R.drawable.asusres_spinner_arrow_mtrl);
        tintDrawable(
                backgroundActive.mutate(),
                withAlpha(foregroundColor, 0.2f));
        tintDrawable(foregroundActive.mutate(), foregroundColor);
        tintDrawable(arrowActive.mutate(), foregroundColor);

        LayerDrawable activeLayers =
                new LayerDrawable(new Drawable[] {backgroundActive, foregroundActive, arrowActive});

            activeLayers.setPaddingMode(LayerDrawable.PADDING_MODE_STACK);

            activeLayers.setLayerGravity(2, Gravity.CENTER_VERTICAL);

        StateListDrawable stateDrawable = new StateListDrawable();
        // Pressed is added before the empty state, so a pressed spinner shows the foregroundColor
        // layers and any other state the normal ones.
        stateDrawable.addState(PRESSED_STATE, activeLayers);
        stateDrawable.addState(EMPTY_STATE, layers);
        InsetDrawable insetDrawable = new InsetDrawable(stateDrawable, 0, 0, 0, 0);

        int padv =
                spinner.getContext().getResources().getDimensionPixelSize(
                        R.dimen.phone_common_ui_spinner_padding);

            spinner.setBackground(insetDrawable);

        // Padding becomes zero horizontally and the dimension's size vertically, discarding the
        // spinner's earlier padding.
        spinner.setPadding(0, padv, 0, padv);

        return spinner;
    }

    /**
     * Thumb and track each get a four-entry state list in the same order. A disabled checked
     * switch also matches DISABLED_STATE, so CHECKED_DISABLED_STATE comes first to take it; a
     * disabled unchecked switch falls to DISABLED_STATE, an enabled checked one to CHECKED_STATE,
     * and the rest to EMPTY_STATE.
     */
    public static Switch styleSwitch(
            Switch switcher,
            int thumbActiveColor,
            int thumbInactiveColor,
            int disabledThumbActiveColor,
            int disabledThumbInactiveColor,
            int trackActiveColor,
            int trackInactiveColor,
            int disabledTrackActiveColor,
            int disabledTrackInactiveColor) {

        ColorStateList thumbStates =
                new ColorStateList(
                        new int[][] {CHECKED_DISABLED_STATE, DISABLED_STATE, CHECKED_STATE, EMPTY_STATE},
                        new int[] {
                                disabledThumbActiveColor,
                                disabledThumbInactiveColor,
                                thumbActiveColor,
                                thumbInactiveColor
                        });
            switcher.setThumbTintList(thumbStates);

        ColorStateList trackStates =
                new ColorStateList(
                        new int[][] {CHECKED_DISABLED_STATE, DISABLED_STATE, CHECKED_STATE, EMPTY_STATE},
                        new int[] {
                                disabledTrackActiveColor,
                                disabledTrackInactiveColor,
                                trackActiveColor,
                                trackInactiveColor
                        });
            switcher.setTrackTintList(trackStates);
            return switcher;
    }

    public static AppCompatCheckBox tintCheckBox(
            AppCompatCheckBox checkbox, int activeColor, int inactiveColor) {

            // Disabled boxes take inactiveColor whether checked or not, since DISABLED_STATE is
            // tested first; enabled checked boxes take activeColor and the rest inactiveColor.
            checkbox.setSupportButtonTintList(
                    new ColorStateList(
                            new int[][] {DISABLED_STATE, CHECKED_STATE, EMPTY_STATE},
                            new int[] {inactiveColor, activeColor, inactiveColor}));

        return checkbox;
    }

    /**
     * Sets the color of a View by setting its background color.
     *
     * @param view  The view to color
     * @param color The color to use
     * @return The View passed in, for chaining
     */
    public static View applyBackground(View view, int color) {

            view.setBackgroundColor(color);

        return view;
    }

    /**
     * Tints a drawable.
     *
     * @param drawable The drawable.
     * @param color    The tint color.
     * @return The drawable passed in (for chaining)
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // valueOf builds a single-color list, so the tint is the same in every state.
        ColorStateList tintList = ColorStateList.valueOf(color);
        drawable.setTintList(tintList);
        return drawable;
    }

    /**
     * 設置View Icon被壓時的背景
     *
     * @param imageButton  要著色的View Icon
     * @param color  要使用的顏色
     * @return 返回傳遞給鍊的view
     */
    public static ImageButton styleFloatingButton(ImageButton imageButton, int color) {

        final int fabDiameter = (int) imageButton.getContext().getResources().getDimension(
                R.dimen.fab_diameter);

        // Normal状态下的背景
        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setColor(color);
        normalBackground.setShape(GradientDrawable.OVAL);
        // fab_diameter gives both oval states the same intrinsic width and height.
        normalBackground.setSize(fabDiameter, fabDiameter);

        // Pressed状态下的背景
        GradientDrawable pressedbackground = new GradientDrawable();
        // Since every black channel is 0, the pressed color reduces to each RGB channel times 0.85
        // and alpha 0.15 plus 0.85 times the original, truncated. For opaque 0xFF4080C0 that gives
        // alpha 255 and channels 54, 108 and 163; a color at alpha 128 becomes alpha 147.
        final float a = Color.alpha(color) / 255f;
        final float r = Color.red(color) / 255f;
        final float g = Color.green(color) / 255f;
        final float b = Color.blue(color) / 255f;
        final float r_black = Color.red(Color.BLACK) / 255f;
        final float g_black = Color.green(Color.BLACK) / 255f;
        final float b_black = Color.blue(Color.BLACK) / 255f;
        final float mark = 0.15f;
        pressedbackground.setColor(
                Color.argb(
                    (int)((mark + (a - mark * a)) * 0xff),
                    (int)((Math.min(r, r_black) +
                            ((1.0f - a) * r_black + r * 0.85f)) * 0xff),
                    (int)((Math.min(g, g_black) +
                            ((1.0f - a) * g_black + g * 0.85f)) * 0xff),
                    (int)((Math.min(b, b_black) +
                            ((1.0f - a) * b_black + b * 0.85f)) * 0xff)));
        pressedbackground.setShape(GradientDrawable.OVAL);
        pressedbackground.setSize(fabDiameter, fabDiameter);

        StateListDrawable result = new StateListDrawable();

        // Pressed状态背景属性的初始化
        result.addState(PRESSED_STATE, pressedbackground);
        // Nnormal状态背景属性的初始化
        result.addState(EMPTY_STATE, normalBackground);

        // 为ImageButton添加背景颜色，使其能根据不同的状态变化
            imageButton.setBackground(result);

        return imageButton;
    }

    /**
     * Styles a {@link ListView} divider as colored inset line.
     *
     * @param listView      The ListView.
     * @param dividerColor  The divider color.
     * @return The ListView passed in.
     */
    public static ListView styleDivider(ListView listView, int dividerColor) {
        Context context = listView.getContext();

        // Both side insets come from AsusUiUtils.getListInset, so the line stops that far short of
        // each edge.
        int padding = AsusUiUtils.getListInset(context);
        ColorDrawable background = new ColorDrawable(dividerColor);
        InsetDrawable drawable = new InsetDrawable(background, padding, 0, padding, 0);

            listView.setDivider(drawable);


        // ListView.setDivider resets the divider height to the drawable's intrinsic height, so the
        // height from the dimension is set afterwards.
        int dividerHeight =
                (int) context.getResources().getDimension(R.dimen.phone_common_ui_divider_height);

            listView.setDividerHeight(dividerHeight);

        return listView;
    }

    /**
     * Scales the existing alpha rather than replacing it: alpha 255 with factor 0.2 gives 51,
     * alpha 128 with 0.5 gives 64. A factor from 0 to 1 keeps the result within 0 to 255, the
     * range setAlphaComponent accepts.
     */
    public static int withAlpha(int color, float factor) {
        return ColorUtils.setAlphaComponent(color, Math.round(Color.alpha(color) * factor));

    }

    /**
     * Shifts each RGB channel by amount, clamped to 0..255, keeping alpha: 0xFF20F0A0 with 40
     * becomes red 72, green 255 from 280, blue 200; a negative amount darkens.
     */
    public static int adjustBrightness(int color, int amount) {
        int red = Color.red(color) + amount;
        int green = Color.green(color) + amount;
        int blue = Color.blue(color) + amount;
        red = Math.max(Math.min(red, 255), 0);
        green = Math.max(Math.min(green, 255), 0);
        blue = Math.max(Math.min(blue, 255), 0);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    /**
     * Mixes each RGB channel linearly, ratio 0 giving color1 and 1 giving color2, then truncates;
     * black and white at 0.5 give 127 per channel. Both alphas are dropped and the result is
     * opaque.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = ((Color.red(color1) / 255f * inverseRatio) + (Color.red(color2) / 255f * ratio)) * 255f;
        float g = ((Color.green(color1) / 255f * inverseRatio) + (Color.green(color2) / 255f * ratio)) * 255f;
        float b = ((Color.blue(color1) / 255f * inverseRatio) + (Color.blue(color2) / 255f * ratio)) * 255f;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static void setButtonColor(AlertDialog alertDialog, int color) {
        // AlertDialog's buttons are not available until the dialog is shown, so the color is
        // applied from a show listener; this replaces any show listener already set on the dialog.
        alertDialog.setOnShowListener(new ButtonColorListener(alertDialog, color));
    }

    /**
     * In the selected state a rounded rectangle in maskColor fades in and out over the system long
     * animation time; otherwise the plain color shows. Touch ripples use maskColor too and are
     * clipped by the white rounded mask to the same corner radius.
     */
    public static void applyRippleBackground(View view, int color, int maskColor) {
        // Normal状态下的背景
        StateListDrawable background = new StateListDrawable();

        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setColor(maskColor);
        selectedDrawable.setCornerRadius(
                view.getResources().getDimension(R.dimen.pad_button_mask_radius));

        background.addState(SELECTED_STATE, selectedDrawable);
        int fadeDuration = view.getResources().getInteger(android.R.integer.config_longAnimTime);
        background.setEnterFadeDuration(fadeDuration);
        background.setExitFadeDuration(fadeDuration);

        ColorDrawable emptyDrawable = new ColorDrawable(color);
        background.addState(EMPTY_STATE, emptyDrawable);

        GradientDrawable maskDrawable = new GradientDrawable();
        maskDrawable.setShape(GradientDrawable.RECTANGLE);
        maskDrawable.setColor(Color.WHITE);
        maskDrawable.setCornerRadius(
                view.getResources().getDimension(R.dimen.pad_button_mask_radius));

        RippleDrawable rippleDrawable =
                new RippleDrawable(ColorStateList.valueOf(maskColor), background, maskDrawable);
        view.setBackground(rippleDrawable);
    }

    public static EditText styleEditText(EditText editText, int color) {
        Context context = editText.getContext();

        int l = editText.getPaddingLeft();
        // Top and bottom padding are read before setBackground, which can replace padding with the
        // drawable's own, and are reapplied afterwards with zero horizontal padding.
        int t = editText.getPaddingTop();
        int rr = editText.getPaddingRight();
        int b = editText.getPaddingBottom();

        Drawable strokes = ContextCompat.getDrawable(context, R.drawable.asusres_textfield_strokes_activated_mtrl);
        // The strokes are tinted on a mutated copy so other users of the resource keep their
        // color; the zero inset leaves the bounds unchanged.
        tintDrawable(strokes.mutate(), color);
        InsetDrawable background = new InsetDrawable(strokes, 0, 0, 0, 0);

            editText.setBackground(background);

        editText.setPadding(0, t, 0, b);

        return editText;
    }

    /**
     * On Android P or later this returns without changing anything. Earlier it reads the
     * TextView's private cursor resource id and editor through reflection, tints that drawable
     * with SRC_IN and stores it in both slots of the editor's cursor array; any exception leaves
     * the cursor as it was.
     */
    public static void setCursorColor(final EditText editText, final int color) {
        if (DeviceUtils.isAndroidPOrLater()) return;
        try {
        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
        f.setAccessible(true);
        int mCursorDrawableRes = f.getInt(editText);

        Field fEditor = TextView.class.getDeclaredField("mEditor");
        fEditor.setAccessible(true);
        Object editor = fEditor.get(editText);

        Drawable[] drawables = new Drawable[2];
        Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawables[0] = drawable;
        drawables[1] = drawable;

        Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
        fCursorDrawable.setAccessible(true);
        fCursorDrawable.set(editor, drawables);
    } catch (Exception ignored) {
    }
    }

    public static void tintImage(AppCompatImageView imageView, int color){
            // SRC_IN keeps the image's shape and transparency while giving every visible pixel the
            // given color.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
