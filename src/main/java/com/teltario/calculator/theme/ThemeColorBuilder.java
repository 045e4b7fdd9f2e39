/*
 * Fills the int palette that a ThemeViewStyler carries in themeColors, where each array slot holds
 * one UI color read by index. createTheme starts a new ToolbarThemer and fills it from
 * ThemeManager's theme attributes and color resources, taking light or dark values as
 * ThemeManager.isLightTheme reports. fillThemeColors overwrites the slots of an already built
 * palette in place from four given colors, deriving the rest with alpha and blend steps.
 * ThemeManager calls createTheme on a cache miss and, for type 8, follows it with fillThemeColors,
 * so the second call needs the array the first one assigned.
 */
package com.teltario.calculator.theme;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.teltario.calculator.R;
import com.teltario.calculator.tool.ViewStyler;

import androidx.core.content.ContextCompat;

@SuppressWarnings("ConstantConditions")
class ThemeColorBuilder {

    /**
     * Returns null for a null or empty key; otherwise the key only gates creation and is not read
     * further. The palette length comes from ToolbarThemer.colorCount, which must exceed 64
     * because 64 is the highest slot written, or the writes throw ArrayIndexOutOfBoundsException.
     */
    static ThemeViewStyler createTheme(Context context, String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) return null;
        ThemeViewStyler themeSource = new ToolbarThemer(context);
        int[] mColors = new int[themeSource.colorCount];
        // Light or dark is decided once here and picks one of the two branches below; the four
        // base colors are resolved for that same mode so the branch slots and the shared slots
        // agree.
        boolean lightTheme = ThemeManager.getInstance(context).isLightTheme();
        //应用风格颜色
        int accentColor = ThemeManager.getInstance(context).getAccentColor(context, lightTheme);
        int windowBackground = ThemeManager.getInstance(context).getWindowBackground(context, lightTheme);
        int textColor = ThemeManager.getInstance(context).getTextColor(context, lightTheme);
        int highlightColor = ThemeManager.getInstance(context).getHighlightColor(context, lightTheme);

        //----- 按照theme填当theme的特殊颜色
        if (lightTheme)//-------THEME_LIGHT
        {
            // Both branches write the same slot set (5 to 7, 11, 25, 28, 36, 37, 41 to 49, 51 to
            // 60, 62 to 64) from light or dark resources; slots 12 to 24 are not written by this
            // method, so they stay 0 unless fillThemeColors runs.
            mColors[5] = ContextCompat.getColor(context, R.color.bright_delete_currency_icon_color);
            mColors[6] = ContextCompat.getColor(context, R.color.bright_move_currency_icon_color);
            mColors[7] = ThemeManager.getInstance(context).getListDividerColor(context, true);
            mColors[11] = ContextCompat.getColor(context, R.color.checkbox_uncheck_color);
            mColors[25] = ContextCompat.getColor(context, R.color.bright_highlight_color);
            mColors[28] = ContextCompat.getColor(context, R.color.bright_other_subTitle_font_color);
            // Slots 36 and 37 blend text into the background with ratios 0.08 and 0.04 here,
            // against 0.18 and 0.12 in the dark branch, and slot 41 takes text alpha 0.10 here
            // against 0.15 there.
            mColors[36] = ViewStyler.blendColors(windowBackground, textColor, 0.08f);
            mColors[37] = ViewStyler.blendColors(windowBackground, textColor, 0.04f);
            mColors[41] = ViewStyler.withAlpha(textColor, 0.10f);

            //unit converter
            mColors[42] = ContextCompat.getColor(context, R.color.bright_unitConverter_spinner_font_color);
            mColors[43] = ContextCompat.getColor(context, R.color.bright_unitConverter_spinner_normal_color);
            mColors[44] = ContextCompat.getColor(context, R.color.bright_unitConverter_tab_normal);
            mColors[45] = ContextCompat.getColor(context, R.color.bright_unitConverter_abbreviation);
            mColors[46] = ContextCompat.getColor(context, R.color.bright_unitConverter_fullname);

            //rate item
            mColors[47] = ContextCompat.getColor(context, R.color.bright_rateItem_other_code_font_color);
            mColors[48] = ContextCompat.getColor(context, R.color.bright_rateItem_value_font_color);
            mColors[49] = ContextCompat.getColor(context, R.color.bright_rateItem_currency_font_color);

            //tccurrency data
            mColors[51] = ContextCompat.getColor(context, R.color.bright_codeItem_font_color);
            mColors[52] = ContextCompat.getColor(context, R.color.bright_codeItem_sidebar_header_font_color);
            mColors[53] = ContextCompat.getColor(context, R.color.bright_codeItem_sidebar_font_color);
            mColors[54] = ContextCompat.getColor(context, R.color.bright_codeItem_bubble_font);

            //preference
            mColors[55] = ThemeManager.getInstance(context).getDividerColor(context, true);
            mColors[56] = ContextCompat.getColor(context, R.color.bright_preference_title_color);
            mColors[57] = ContextCompat.getColor(context, R.color.bright_preference_summary_color);
            mColors[58] = ContextCompat.getColor(context, R.color.bright_licences_content_text);
            mColors[59] = ContextCompat.getColor(context, R.color.bright_licences_content_text_bg);

            //ViewStyler blend
            mColors[60] = blendAccent(windowBackground, textColor, true);
            // In light mode slots 62 and 64 take the window background, while the dark branch puts
            // the text color there.
            mColors[62] = windowBackground;
            mColors[63] = blendSubtle(windowBackground, textColor, true);
            mColors[64] = windowBackground;
        }

        else//-----------------THEME_DARK
        {
            mColors[5] = ContextCompat.getColor(context, R.color.dark_delete_currency_icon_color);
            mColors[6] = ContextCompat.getColor(context, R.color.dark_move_currency_icon_color);
            mColors[7] = ThemeManager.getInstance(context).getListDividerColor(context, false);
            mColors[11] = ContextCompat.getColor(context, R.color.checkbox_uncheck_color);
            mColors[25] = ContextCompat.getColor(context, R.color.dark_highlight_color);
            mColors[28] = ContextCompat.getColor(context, R.color.dark_other_subTitle_font_color);
            mColors[36] = ViewStyler.blendColors(windowBackground, textColor, 0.18f);
            mColors[37] = ViewStyler.blendColors(windowBackground, textColor, 0.12f);
            mColors[41] = ViewStyler.withAlpha(textColor, 0.15f);

            //unit converter
            mColors[42] = ContextCompat.getColor(context, R.color.dark_unitConverter_spinner_font_color);
            mColors[43] = ContextCompat.getColor(context, R.color.dark_unitConverter_spinner_normal_color);
            mColors[44] = ContextCompat.getColor(context, R.color.dark_unitConverter_tab_normal);
            mColors[45] = ContextCompat.getColor(context, R.color.dark_unitConverter_abbreviation);
            mColors[46] = ContextCompat.getColor(context, R.color.dark_unitConverter_fullname);

            //rate item
            mColors[47] = ContextCompat.getColor(context, R.color.dark_rateItem_other_code_font_color);
            mColors[48] = ContextCompat.getColor(context, R.color.dark_rateItem_value_font_color);
            mColors[49] = ContextCompat.getColor(context, R.color.dark_rateItem_currency_font_color);

            //tccurrency data
            mColors[51] = ContextCompat.getColor(context, R.color.dark_codeItem_font_color);
            mColors[52] = ContextCompat.getColor(context, R.color.dark_codeItem_sidebar_header_font_color);
            mColors[53] = ContextCompat.getColor(context, R.color.dark_codeItem_sidebar_font_color);
            mColors[54] = ContextCompat.getColor(context, R.color.dark_codeItem_bubble_font);

            //setting
            mColors[55] = ThemeManager.getInstance(context).getDividerColor(context, false);
            mColors[56] = ContextCompat.getColor(context, R.color.dark_preference_title_color);
            mColors[57] = ContextCompat.getColor(context, R.color.dark_preference_summary_color);
            mColors[58] = ContextCompat.getColor(context, R.color.dark_licences_content_text);
            mColors[59] = ContextCompat.getColor(context, R.color.dark_licences_content_text_bg);

            //ViewStyler blend
            mColors[60] = blendAccent(windowBackground, textColor, false);
            mColors[62] = textColor;
            mColors[63] = blendSubtle(windowBackground, textColor, false);
            mColors[64] = textColor;
        }
        // Slot 4 uses one resource for both modes, so it is set once after the branch.
        mColors[4] = ContextCompat.getColor(context, R.color.fab_icon_color);

//----- themeColorsList -----
        //Main
        mColors[0] = accentColor; //主色
        mColors[3] = highlightColor; //主高亮色
        mColors[1] = textColor; //主字体色
        mColors[2] = windowBackground;  //主面板色

//----- 共同颜色
        mColors[27] = mColors[2];
        // Shared slots come after the branch because several copy branch results: slot 29 repeats
        // 36, slot 50 is slot 49 at 0.6 alpha and slot 61 repeats 60, so moving them above the
        // branch would copy zeros.
        mColors[26] = ThemeManager.getInstance(context).getActionBarItemColor(context, lightTheme);
        // Slots 10, 8 and 9 are the divider color at 0.5, 0.15 and 0.3 alpha, each looking the
        // divider up again for the current mode.
        mColors[10] = ViewStyler.withAlpha(ThemeManager.getInstance(context).getDividerColor(context, lightTheme), 0.5F);
        mColors[8] = ViewStyler.withAlpha(ThemeManager.getInstance(context).getDividerColor(context, lightTheme), 0.15F);
        mColors[9] = ViewStyler.withAlpha(ThemeManager.getInstance(context).getDividerColor(context, lightTheme), 0.3F);
        mColors[31] = mColors[2];
        mColors[32] = ViewStyler.withAlpha(accentColor, 0.3F);
        mColors[30] = ViewStyler.withAlpha(textColor, 0.5F);
        mColors[33] = ViewStyler.withAlpha(textColor, 0.7F);
        mColors[34] = ViewStyler.withAlpha(textColor, 0.4F);
        mColors[35] = ViewStyler.withAlpha(textColor, 0.5F);
        mColors[39] = ViewStyler.withAlpha(mColors[1], 0.7F);
        mColors[40] = ViewStyler.withAlpha(mColors[1], 0.2F);
        mColors[29] = mColors[36];
        mColors[50] = ViewStyler.withAlpha(mColors[49], 0.6F);
        mColors[61] = mColors[60];

        // The finished array is handed over by reference, so a later fillThemeColors call on this
        // styler changes what every reader of themeColors sees.
        themeSource.themeColors = mColors;
        return themeSource;
    }

    /**
     * Ratio 0.20 in light mode and 0.35 in dark mode for slots 60 and 61; createTheme and
     * fillThemeColors both use it, so the two paths give these slots the same blend for the same
     * base colors.
     */
    private static int blendAccent(int outer, int inner, boolean light) {
        return ViewStyler.blendColors(outer, inner, light ? 0.20f : 0.35f);
    }

    /**
     * 填写主题颜色
     *
     * @param themeSource 主题生成工具
     */
    static void fillThemeColors(ThemeViewStyler themeSource, int themeColor, int highLightColor,
                                int textColor, int backgroundColor, boolean lightMode) {
        // Writes into the styler's existing array rather than a copy, so the array must already be
        // set (createTheme does this) and every holder of it sees the new colors. Each slot from 0
        // to 64 except 38 is overwritten.
        int[] mBaseColors = themeSource.themeColors;
//---- themeColorsList ----
        //主色
        mBaseColors[0] = themeColor;
        //主高亮色
        mBaseColors[3] = highLightColor;
        //主字体色
        mBaseColors[1] = textColor;
        //主面板色
        mBaseColors[2] = backgroundColor;

//---- 共同颜色
        mBaseColors[4] = backgroundColor;
        // Unlike createTheme, which reads icon and divider resources for slots 4 to 11, these
        // slots derive only from the four arguments or from fixed white and transparent.
        mBaseColors[5] = ViewStyler.withAlpha(textColor, 0.5F);
        mBaseColors[6] = ViewStyler.withAlpha(textColor, 0.5F);
        mBaseColors[7] = Color.TRANSPARENT;
        // Slots 10, 8 and 9 stack two alpha steps on the text color: 0.4 first, then 0.5, 0.15 or
        // 0.3.
        mBaseColors[10] = ViewStyler.withAlpha(ViewStyler.withAlpha(textColor, 0.4F), 0.5F);
        mBaseColors[8] = ViewStyler.withAlpha(ViewStyler.withAlpha(textColor, 0.4F), 0.15F);
        mBaseColors[9] = ViewStyler.withAlpha(ViewStyler.withAlpha(textColor, 0.4F), 0.3F);
        mBaseColors[11] = ViewStyler.withAlpha(textColor, 0.6F);
        mBaseColors[12] = Color.WHITE;
        mBaseColors[13] = Color.WHITE;
        // Slots 14 and 15 shift white by -3 in light mode and by -90 in dark mode through
        // adjustBrightness.
        mBaseColors[14] = lightMode ? ViewStyler.adjustBrightness(Color.WHITE, -3) : ViewStyler.adjustBrightness(Color.WHITE, -90);
        mBaseColors[15] = lightMode ? ViewStyler.adjustBrightness(Color.WHITE, -3) : ViewStyler.adjustBrightness(Color.WHITE, -90);
        mBaseColors[13] = Color.WHITE;
        mBaseColors[16] = themeColor;
        // Slot 17 moves the background by -40 in light mode and by +80 in dark mode; slot 19
        // applies the same shift to the background after its 0.4 alpha step.
        mBaseColors[17] = lightMode ? ViewStyler.adjustBrightness(backgroundColor, -40)
                : ViewStyler.adjustBrightness(backgroundColor, 80);
        mBaseColors[18] = ViewStyler.withAlpha(themeColor, 0.4F);
        mBaseColors[19] = lightMode ? ViewStyler.adjustBrightness(ViewStyler.withAlpha(backgroundColor, 0.4F), -40)
                : ViewStyler.adjustBrightness(ViewStyler.withAlpha(backgroundColor, 0.4F), 80);
        mBaseColors[23] = textColor;
        mBaseColors[24] = themeColor;
        mBaseColors[20] = textColor;
        mBaseColors[21] = ViewStyler.withAlpha(textColor, 0.5F);
        // The mode only changes the factor here: 0.05 in light mode, 0.1 in dark mode.
        mBaseColors[22] = ViewStyler.withAlpha(textColor, lightMode ? 0.05F : 0.1F);
        mBaseColors[25] = ViewStyler.withAlpha(highLightColor, 0.6F);
        mBaseColors[26] = textColor;
        mBaseColors[27] = backgroundColor;
        mBaseColors[28] = ViewStyler.withAlpha(textColor, 0.5F);
        mBaseColors[30] = ViewStyler.withAlpha(textColor, 0.5F);
        mBaseColors[31] = backgroundColor;
        mBaseColors[32] = ViewStyler.withAlpha(themeColor, 0.3F);
        mBaseColors[33] = ViewStyler.withAlpha(textColor, 0.7F);
        mBaseColors[34] = ViewStyler.withAlpha(textColor, 0.4F);
        mBaseColors[35] = ViewStyler.withAlpha(textColor, 0.5F);

        //disable and enable
        mBaseColors[36] = ViewStyler.blendColors(backgroundColor, textColor, lightMode ? 0.08F : 0.18F);
        // Slots 36, 37 and 41 use the same light and dark factors as createTheme's branches, so a
        // rebuilt palette keeps these slots matching for matching base colors.
        mBaseColors[37] = ViewStyler.blendColors(backgroundColor, textColor, lightMode ? 0.04F : 0.12F);
        mBaseColors[39] = ViewStyler.withAlpha(mBaseColors[1], 0.7F);
        mBaseColors[40] = ViewStyler.withAlpha(mBaseColors[1], 0.2F);
        mBaseColors[41] = ViewStyler.withAlpha(textColor, lightMode ? 0.10F : 0.15F);
        // Slot 29 copies 36 and must follow its assignment; in the same way slot 50 reads 49 and
        // slot 61 reads 60 only after those are set.
        mBaseColors[29] = mBaseColors[36];

        //unit converter
        mBaseColors[42] = textColor;
        mBaseColors[43] = ViewStyler.withAlpha(textColor, 0.4F);
        mBaseColors[44] = textColor;
        mBaseColors[45] = textColor;
        mBaseColors[46] = ViewStyler.withAlpha(textColor, 0.5F);

        //rate item
        mBaseColors[47] = textColor;
        mBaseColors[48] = textColor;
        mBaseColors[49] = ViewStyler.withAlpha(textColor, 0.5F);
        mBaseColors[50] = ViewStyler.withAlpha(mBaseColors[49], 0.6F);

        //tccurrency data
        mBaseColors[51] = textColor;
        mBaseColors[52] = ViewStyler.withAlpha(textColor, 0.4F);
        mBaseColors[53] = ViewStyler.withAlpha(textColor, 0.4F);
        mBaseColors[54] = backgroundColor;

        //preference
        mBaseColors[55] = ViewStyler.withAlpha(textColor, lightMode ? 0.2F : 0.4F);
        mBaseColors[56] = textColor;
        mBaseColors[57] = ViewStyler.withAlpha(textColor, 0.5F);
        mBaseColors[58] = textColor;
        mBaseColors[59] = backgroundColor;

//---- 共同特殊颜色
        mBaseColors[60] = blendAccent(backgroundColor, textColor, lightMode);
        mBaseColors[61] = mBaseColors[60];
        // Slots 62 and 64 follow createTheme's rule: background in light mode, text color in dark
        // mode.
        mBaseColors[62] = lightMode ? backgroundColor : textColor;
        mBaseColors[63] = blendSubtle(backgroundColor, textColor, lightMode);
        mBaseColors[64] = lightMode ? backgroundColor : textColor;
    }

    /**
     * Ratio 0.0 in light mode and 0.20 in dark mode for slot 63.
     */
    private static int blendSubtle(int outer, int inner, boolean light) {
        return ViewStyler.blendColors(outer, inner, light ? 0.0f : 0.20f);
    }
}
