/*
 * Resolves the app's theme colors through one lazily created instance and caches a ThemeViewStyler
 * per key made of the theme type and accent color. Base colors are theme attributes read through a
 * ContextThemeWrapper for the light or dark theme resource; the type and user colors live in the
 * default SharedPreferences, device values in Settings.Global. getColor2 and applyToView go
 * through resolveTheme, which on a cache miss sets AppCompat's night mode, builds the palette with
 * ThemeColorBuilder and, for type 8, overlays stored colors. syncThemeFromSettings copies device
 * colors into preferences once unless forced; updateAppColor saves a type and refreshes the type-8
 * entry.
 */
package com.teltario.calculator.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.teltario.calculator.CalculatorApp;
import com.teltario.calculator.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import app.device.util.AsusUiUtils;

public class ThemeManager implements ThemeProvider {

    /**
     * Keyed by the theme type followed by the accent color as decimal text; entries are never
     * removed, so each distinct pair stays cached for the life of the instance.
     */
    private HashMap<String, ThemeViewStyler> themeCache = new HashMap<>();
    /**
     * Holds the application context weakly; the methods below check it and return defaults such as
     * type 1 once it is cleared.
     */
    private WeakReference<Context> contextRef;
    private SharedPreferences prefs;
    private static ThemeManager themeInstance;

    private ThemeViewStyler resolveTheme() {
        Context context = contextRef.get();
        // Example: type 8 and accent 0xFF2196F3 give the key "8-14575885". The accent is always
        // read with the dark flag, so the key changes only with the type or that accent, not with
        // stored custom colors.
        String cacheKey = getCurrentThemeType() + "" + getAccentColor(context, false);
        isAppStyleEnabled();
        // A hit returns the cached styler unchanged. A miss with a live context sets AppCompat's
        // night mode, builds the palette, caches it and, for type 8 only, overlays the stored
        // colors into the same cached object, so stored colors changed later reach the palette
        // only through updateAppColor or a new key.
        ThemeViewStyler provider = themeCache.get(cacheKey);
        //容错
        if (contextRef != null && contextRef.get() != null && provider == null) {
            //根据配置回调模式
            themeInstance.applyNightMode(contextRef.get());
            //创建
            provider = ThemeColorBuilder.createTheme(contextRef.get(), cacheKey);
            //存入缓存
            themeCache.put(cacheKey, provider);
            //应用渲染(系统类型需要上色)
            if (8 == getCurrentThemeType()) {
                applyStyleType(provider);
            }
        }
        return provider;
    }

    /**
     * 获得指定颜色，角标
     */
    public int getColor2(int index) {
        return resolveTheme().themeColors[index];
    }

    /**
     * Created on the first call; later calls ignore their context argument and keep the first
     * one's application context.
     */
    public static ThemeManager getInstance(Context context) {
        if (null == themeInstance) {
            themeInstance = new ThemeManager(context);
        }
        return themeInstance;
    }

    /**
     * 接通外部Style，调配到色彩池
     */
    private void applyStyleType(ThemeViewStyler style) {
        final Context context;
        // The overlay runs only when syncThemeFromSettings finds stored or device colors and
        // preferences exist; otherwise the palette keeps its theme-resource colors.
        if (contextRef != null && syncThemeFromSettings(contextRef.get(), false) && null != prefs) {
            context = contextRef.get();
            boolean isLightMode = isLightStatusBar();
            // Each stored color falls back to the theme attribute for the stored light flag, so a
            // missing key reproduces that default.
            int defColorAppThemeColor = getAccentColor(context, isLightMode);
            int themeColor = prefs.getInt("theme_color1", defColorAppThemeColor);
            int highLightColor = prefs.getInt("highlight_color2",
                    getHighlightColor(context, isLightMode));
            int defColorAppTextColor = getTextColor(context, isLightMode);
            int textColor = prefs.getInt("text_color3", defColorAppTextColor);
            int defColorAppBackgroundColor = getWindowBackground(context, isLightMode);
            int backgroundColor = prefs.getInt("background_color4",
                    defColorAppBackgroundColor);
            ThemeColorBuilder.fillThemeColors(style, themeColor, highLightColor, textColor, backgroundColor, isLightMode);
        }

    }

    /**
     * 保存制定主题
     */
    private void saveThemeType(int type, int applyType) {
        if (null != prefs)
            prefs.edit().putInt("key_theme", type).putInt("key_apply_type", applyType).apply();
    }

    private ThemeManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the application context is kept, so the instance does not hold on to an activity.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * 执行切换
     */
    public void updateAppColor(int type, boolean isSwitching, boolean skipHint) {
        // The previous type is read before saving, so the app callback below receives both the old
        // and the new type.
        int oldThemeType = getCurrentThemeType();
        // 设置主题
        setThemeType(type, 8);
        //容错
        if (contextRef != null && contextRef.get() != null) {
            //当前缓存主色是否存在
            String cacheKey = "8" + getAccentColor(
                    contextRef.get(), false);
            // Only an existing entry under "8" plus the dark-flag accent is rebuilt and overlaid;
            // when none exists nothing is built here and resolveTheme creates it on the next
            // lookup.
            ThemeViewStyler src = themeCache.get(cacheKey);
            if (src != null) {
                //重新创建主题
                src = ThemeColorBuilder.createTheme(contextRef.get(), cacheKey);
                //临时渲染主色
                applyStyleType(src);
                themeCache.put(cacheKey, src);
            }
        }
        //容错
        if (contextRef != null && contextRef.get() != null && skipHint) {
            ((CalculatorApp) contextRef.get().getApplicationContext()).applyTheme(oldThemeType, type,
                    8, isSwitching);
        }
    }

    /**
     * 获得当前主题类型
     */
    public int getCurrentThemeType() {
        if (contextRef != null && contextRef.get() != null && null != prefs) {
            boolean bInvalidTheme;
            //是否记录主题配置
            if (hasStoredTheme()) {
                int tempThemeType = prefs.getInt("key_theme", 0);
                // A stored type is accepted only when it is 1, 4 or 8; any other stored value is
                // replaced by the system type with apply type 8, while a missing key returns the
                // system type without writing it.
                if (tempThemeType == 1 || tempThemeType == 4 || tempThemeType == 8) {
                    return tempThemeType;
                }
                bInvalidTheme = true;
            } else {
                bInvalidTheme = false;
            }

            int systemThemeType = getSystemThemeType();
            if (bInvalidTheme) {
                //错误，以系统为准
                saveThemeType(systemThemeType, 8);
            }
            return systemThemeType;
        }
        return 1;
    }

    /**
     * 是否记录主题配置
     */
    public boolean hasStoredTheme() {
        return prefs != null && prefs.contains("key_theme");
    }

    /**
     * 获得系统主题类型
     */
    public int getSystemThemeType() {
        if (contextRef != null && contextRef.get() != null) {
            // A missing system_theme_mode reads as -1, so only the value 2 selects type 8; any
            // other value takes the app's default type.
            boolean useAppDefault = Settings.Global.getInt(contextRef.get().getContentResolver(), "system_theme_mode", -1) != 2;
            int type = useAppDefault ? ((CalculatorApp) contextRef.get().getApplicationContext()).getDefaultThemeType() : 8;

            if (type == 8 &&
                    syncThemeFromSettings(contextRef.get(), false) &&
                    isThemeDefault()) {
                // When type 8 was chosen and the stored colors equal the theme defaults,
                // is_light_theme gives 1 for value 1 and 4 for anything else, including a missing
                // setting.
                int lightTheme = Settings.Global.getInt(contextRef.get().getContentResolver(), "is_light_theme", -1);
                type = lightTheme == 1 ? 1 : 4;
            }
            return type;
        }
        return 1;
    }

    /**
     * 获得当前主高亮色
     */
    @ColorInt
    int getHighlightColor(Context context, boolean isLightMode) {
        // The wrapper applies the light or dark theme resource, so the attribute resolves for that
        // mode rather than for the context's own theme.
        return AsusUiUtils.getThemeColor(wrapContext(context, isLightMode), AsusUiUtils.getThemeResLight(context,
                isLightMode), android.R.attr.textColorHighlight);
    }

    /**
     * 应用生成切换风格
     */
    public void applyToView(@NonNull AppCompatActivity appCompat, @NonNull View view) {
        resolveTheme().applyTheme(appCompat, view);
    }

    public boolean isThemeDefault() {
        if (contextRef == null || contextRef.get() == null) return true;
        Context context = contextRef.get();
        boolean lightMode = isLightStatusBar();
        if (!syncThemeFromSettings(context, false) || prefs == null) return false;

        // Compares accent, text and background with the defaults for the stored light flag;
        // highlight is not compared, and a missing key counts as equal because it defaults to the
        // value it is compared with.
        int defThemeColor = getAccentColor(context, lightMode);
        int themeColor = prefs.getInt("theme_color1", defThemeColor);
        int defTextColor = getTextColor(context, lightMode);
        int textColor = prefs.getInt("text_color3", defTextColor);
        int defBackgroundColor = getWindowBackground(context, lightMode);
        int backgroundColor = prefs.getInt("background_color4", defBackgroundColor);
        return themeColor == defThemeColor
                && textColor == defTextColor
                && backgroundColor == defBackgroundColor;
    }

    public boolean isLightStatusBar() {
        // Missing preferences and a missing key both count as light.
        return prefs == null || prefs.getBoolean("light_status_bar", true);
    }

    /**
     * 判断应用风格是否可用
     */
    boolean isAppStyleEnabled() {
        return getApplyType() == 8;
    }

    public int getApplyType() {
        // Example: key_theme 4 with no key_apply_type yields 4; a stored key_apply_type overrides
        // whatever key_theme gave, and saveThemeType always writes both.
        int result = 8;
        if (prefs != null) {
            if (hasStoredTheme()) {
                int theme = prefs.getInt("key_theme", 0);
                if (theme == 1) {
                    result = 1;
                } else if (theme == 4) {
                    result = 4;
                }
            }
            result = prefs.getInt("key_apply_type", result);
        }
        return result;
    }

    /**
     * 是否是明亮模式
     */
    public boolean isLightTheme() {
        int type = getCurrentThemeType();
        boolean light = isLightStatusBar();
        // Example: type 4 is dark whatever the status-bar flag says, while type 8 follows
        // light_status_bar.
        return type == 1 ||
                (type == 8 && light);
    }

    @ColorInt
    int getAccentColor(Context context, boolean lightMode) {
        return AsusUiUtils.getThemeColor(wrapContext(context, lightMode), AsusUiUtils.getThemeResLight(context,
                lightMode), android.R.attr.colorAccent);
    }

    @ColorInt
    int getTextColor(Context context, boolean lightMode) {
        return AsusUiUtils.getThemeColor(wrapContext(context, lightMode), AsusUiUtils.getThemeResLight(context,
                lightMode), android.R.attr.textColorPrimary);
    }

    @ColorInt
    int getListDividerColor(Context context, boolean lightMode) {
        // The cast needs listDivider to resolve to a ColorDrawable in the chosen theme resource;
        // any other drawable type throws ClassCastException.
        return ((ColorDrawable) AsusUiUtils.getThemeDrawable(wrapContext(context,
                lightMode), AsusUiUtils.getThemeResLight(context,
                lightMode),
                android.R.attr.listDivider)).getColor();
    }

    @ColorInt
    int getActionBarItemColor(Context context, boolean lightMode) {
        return AsusUiUtils.getThemeColor(wrapContext(context,
                lightMode), AsusUiUtils.getThemeResLight(context,
                lightMode),
                R.attr.asusresActionBarItemColor);
    }

    @ColorInt
    int getDividerColor(Context context, boolean lightMode) {
        int dividerHorizontal = android.R.attr.dividerHorizontal;
        // The cast needs a GradientDrawable, and requireNonNull throws when that drawable has no
        // solid color state list.
        GradientDrawable gradientDrawable = ((GradientDrawable) AsusUiUtils.getThemeDrawable(wrapContext(
                context, lightMode), AsusUiUtils.getThemeResLight(context, lightMode),
                dividerHorizontal));
        return Objects.requireNonNull(gradientDrawable.getColor()).getDefaultColor();
    }

    int getWindowBackground(Context context, boolean lightMode) {
        return AsusUiUtils.getThemeColor(wrapContext(context, lightMode), AsusUiUtils.getThemeResLight(
                context, lightMode), android.R.attr.windowBackground);
    }

    public Drawable getDividerDrawable(Context context, boolean lightMode) {
        // The drawable comes from listChoiceIndicatorMultiple under getThemeRes, while lightMode
        // only changes the wrapper's theme.
        return AsusUiUtils.getThemeDrawable(wrapContext(context, lightMode),
                AsusUiUtils.getThemeRes(context), android.R.attr.listChoiceIndicatorMultiple);
    }

    /**
     * 记录当前主题色
     * 不会写入风格类型
     */
    void saveThemeColors(int color1, int color2, int color3, int color4, boolean lightMode) {
        if (contextRef != null && contextRef.get() != null && prefs != null) {
            // Writing light_status_bar here makes later non-forced syncThemeFromSettings calls
            // return true without reading Settings.Global again.
            prefs.edit().putInt("theme_color1", color1).
                    putInt("highlight_color2", color2).
                    putInt("text_color3", color3).
                    putInt("background_color4", color4).
                    putBoolean("light_status_bar", lightMode)
                    .apply();
        }
    }

    void clearStyleType() {
        if (contextRef != null && contextRef.get() != null && prefs != null) {
            // Removing light_status_bar lets the next non-forced sync read the device settings
            // again.
            prefs.edit().remove("theme_color1").
                    remove("highlight_color2").
                    remove("text_color3").
                    remove("background_color4").
                    remove("light_status_bar").apply();
        }
    }

    public void setThemeType(int type, int applyType) {
        if (contextRef != null && contextRef.get() != null) {
            saveThemeType(type, applyType);
        }
    }

    public void applyNightMode(Context context) {
        // The mode depends only on isLightTheme, and resolveTheme calls this before building a
        // palette so the AppCompat mode matches it.
        AppCompatDelegate.setDefaultNightMode(isLightTheme() ?
                AppCompatDelegate.MODE_NIGHT_NO :
                AppCompatDelegate.MODE_NIGHT_YES);
    }

    public boolean syncThemeFromSettings(Context context, boolean force) {
        if (context == null) {
            return false;
        }
        // A stored light_status_bar returns true at once unless force is set.
        if (prefs.contains("light_status_bar") && !force) {
            return true;
        }
        final int lightThemeSetting = getLightThemeSetting(context);
        final boolean lightMode = isLightMode(lightThemeSetting);
        boolean result = false;
        // A missing is_light_theme (-1) returns false and writes nothing, so applyStyleType skips
        // the custom colors.
        if (lightThemeSetting != -1) {
            int themeColor = getAccentColor(context, lightMode);
            int backgroundColor = getWindowBackground(context, lightMode);
            int textColor = getTextColor(context, lightMode);
            int highlightColor = getHighlightColor(context, lightMode);

            themeColor = Settings.Global.getInt(context.getContentResolver(), "theme_main_color", themeColor);
            backgroundColor =
                    Settings.Global.getInt(context.getContentResolver(), "theme_background_color",
                            backgroundColor);
            textColor = Settings.Global.getInt(context.getContentResolver(), "theme_text_color", textColor);
            highlightColor =
                    Settings.Global.getInt(context.getContentResolver(), "theme_highlight_color",
                            highlightColor);
            // When all four device colors read 0 they are taken as unset and replaced by the theme
            // defaults; a single zero color among nonzero ones is kept.
            if (themeColor == 0 && backgroundColor == 0 && textColor == 0 && highlightColor == 0) {
                themeColor = getAccentColor(context, lightMode);
                backgroundColor = getWindowBackground(context, lightMode);
                textColor = getTextColor(context, lightMode);
                highlightColor = getHighlightColor(context, lightMode);
            }
            saveThemeColors(themeColor, highlightColor, textColor, backgroundColor, lightMode);
            result = true;
        }
        return result;
    }

    private boolean isLightMode(int theme) {
        // Only setting value 1 counts as light; 0 and every other value mean dark.
        return 1 == theme;
    }

    private int getLightThemeSetting(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "is_light_theme", -1);
    }

    private Context wrapContext(Context context, boolean lightMode) {
        return new ContextThemeWrapper(context, AsusUiUtils.getThemeResLight(context, lightMode));
    }
}
