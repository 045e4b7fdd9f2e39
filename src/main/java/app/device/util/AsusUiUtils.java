/*
 * Applies the device's UI styling to app screens: it picks theme styles from a system theme
 * setting, restyles preference lists and search views, sets status and navigation bar appearance,
 * and plays a haptic at list edges. Device features are queried through cachedFeatureFlag and kept
 * as "true"/"false" strings in static fields, so each feature is asked of the package manager once
 * per process. Theme selection feeds bar styling: setNavigationBarStyle resolves its colour from
 * the style getThemeResLight picks, and the default branch of both theme pickers depends on
 * isRogTheme.
 */
package app.device.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.DialogPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.teltario.calculator.R;

public class AsusUiUtils {
    private static final String LOG_TAG = "a";
    /**
     * Empty means the feature has not been queried yet; after the first query it holds "true" or
     * "false".
     */
    private static String cachedCnFlag = "";
    private static String cachedRogFlag = "";

    /**
     * The view must contain a ListView with the framework list id; otherwise the lookup yields
     * null and the outer catch swallows the resulting exception, leaving the list unstyled.
     */
    public static void styleListView(PreferenceFragment preferenceFragment, View view) {
        try {
            ListView list = view.findViewById(android.R.id.list);
            list.setFooterDividersEnabled(false);
            // Colour 0 is fully transparent, so nothing is drawn below the last item when the list
            // is overscrolled.
            list.setOverscrollFooter(new ColorDrawable(0));
            PreferenceScreen preferenceScreen = preferenceFragment.getPreferenceScreen();
            if (preferenceScreen != null) {
                Context context = view.getContext();
                // From API 29 the CN flag comes from a system feature cached in cachedCnFlag.
                // Older releases compare the SKU property with "CN" ignoring case, so "cn" also
                // matches and an empty SKU does not.
                boolean isCnSku = Build.VERSION.SDK_INT >= 29 ?
                        Boolean.parseBoolean(cachedCnFlag = cachedFeatureFlag(context, cachedCnFlag, "asus.software.sku.CN"))
                        : "CN".compareToIgnoreCase(SkuProperties.getSku()) == 0;
                // CN devices restyle categories and dialog-style preferences throughout the tree.
                // Other devices only give a leading category the first-place layout and reserve
                // icon space on every non-category preference.
                if (isCnSku) {
                    setPreferenceLayouts(preferenceScreen, false);
                } else {
                    // Only index 0 can pass the inner check, so the loop marks the first child
                    // when it is a category and leaves later categories alone.
                    for (int i = 0; i < preferenceScreen.getPreferenceCount(); i++) {
                        if (preferenceScreen.getPreference(i) instanceof PreferenceCategory) {
                            if (i == 0) {
                                preferenceScreen.getPreference(i).setLayoutResource(R.layout.asusres_preference_category_with_first_place_material);
                            }
                        }
                    }
                    reserveIconSpace(preferenceScreen);
                }
                // A screen that opens with a category returns here without the top padding below.
                // An empty screen throws here, and the outer catch then skips the padding as well.
                if (preferenceScreen.getPreference(0) instanceof PreferenceCategory) {
                    return;
                }
            }
            // Reached when there is no preference screen or when its first item is not a category.
            try {
                // Top padding comes from the dimension resource; with clipToPadding off, rows
                // scroll up through the padded area instead of being cut off at it.
                list.setPaddingRelative(0, list.getContext().getResources().getDimensionPixelOffset(R.dimen.asusres_activity_layout_padding_top), 0, 0);
                list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                list.setClipToPadding(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Maps the system setting "system_theme_type" to a style. Values 1 to 9 each pick a fixed
     * style. A value of 0, a missing setting or any other value falls back to the ROG style on
     * devices with that feature and to the base style otherwise. Example: 3 gives
     * AsusResCinnamonTheme, and 12 on a device without the feature gives AsusResTheme.
     */
    @TargetApi(28)
    public static int getThemeRes(Context context) {
        int theme;
        switch (Settings.System.getInt(context.getContentResolver(), "system_theme_type", 0)) {
            case 1:
                theme = R.style.AsusResTheme;
                break;
            case 2:
                theme = R.style.AsusResRogTheme;
                break;
            case 3:
                theme = R.style.AsusResCinnamonTheme;
                break;
            case 4:
                theme = R.style.AsusResBlackTheme;
                break;
            case 5:
                theme = R.style.AsusResGreenTheme;
                break;
            case 6:
                theme = R.style.AsusResOceanTheme;
                break;
            case 7:
                theme = R.style.AsusResSpaceTheme;
                break;
            case 8:
                theme = R.style.AsusResOrchidTheme;
                break;
            case 9:
                theme = R.style.AsusResPurpleTheme;
                break;
            default:
                theme = isRogTheme(context) ? R.style.AsusResRogTheme : R.style.AsusResTheme;
                break;
        }
        return theme;
    }

    /**
     * Same mapping as getThemeRes but onto the Theme_AsusRes family, where light selects each
     * pair's _Light variant. For example, setting 6 with light true gives
     * Theme_AsusRes_Ocean_Light.
     */
    @TargetApi(21)
    public static int getThemeResLight(Context context, boolean light) {
        int theme;
        switch (Settings.System.getInt(context.getContentResolver(), "system_theme_type", 0)) {
            case 1:
                theme = light ? R.style.Theme_AsusRes_Light : R.style.Theme_AsusRes;
                break;
            case 2:
                theme = light ? R.style.Theme_AsusRes_Rog_Light : R.style.Theme_AsusRes_Rog;
                break;
            case 3:
                theme = light ? R.style.Theme_AsusRes_Cinnamon_Light : R.style.Theme_AsusRes_Cinnamon;
                break;
            case 4:
                theme = light ? R.style.Theme_AsusRes_Black_Light : R.style.Theme_AsusRes_Black;
                break;
            case 5:
                theme = light ? R.style.Theme_AsusRes_Green_Light : R.style.Theme_AsusRes_Green;
                break;
            case 6:
                theme = light ? R.style.Theme_AsusRes_Ocean_Light : R.style.Theme_AsusRes_Ocean;
                break;
            case 7:
                theme = light ? R.style.Theme_AsusRes_Space_Light : R.style.Theme_AsusRes_Space;
                break;
            case 8:
                theme = light ? R.style.Theme_AsusRes_Orchid_Light : R.style.Theme_AsusRes_Orchid;
                break;
            case 9:
                theme = light ? R.style.Theme_AsusRes_Purple_Light : R.style.Theme_AsusRes_Purple;
                break;
            default:
                // The ROG feature picks the Rog pair or the base pair, then light picks within
                // that pair.
                theme = isRogTheme(context) ? light ? R.style.Theme_AsusRes_Rog_Light : R.style.Theme_AsusRes_Rog : light ? R.style.Theme_AsusRes_Light : R.style.Theme_AsusRes;
                break;
        }
        return theme;
    }

    /**
     * Returns cache unchanged unless it is empty; in that case it asks the package manager for the
     * feature and returns "true" or "false". It stores nothing itself, so the cache only sticks
     * because callers assign the result back to their own static field.
     */
    static String cachedFeatureFlag(Context context, String cache, String type) {
        return cache.equals("") ? String.valueOf(context.getPackageManager().hasSystemFeature(type)) : cache;
    }

    /**
     * Sets the light-status-bar flag in day mode and clears it in night mode, following the
     * activity's configuration.
     */
    @TargetApi(28)
    public static void applyStatusBarStyle(Activity activity) {
        setLightStatusBar(activity, isLightTheme(activity));
    }

    /**
     * light true sets the flag that asks for icons suited to a light bar background, and false
     * clears it; any exception is printed and ignored.
     */
    @TargetApi(23)
    public static void setLightStatusBar(Activity activity, boolean light) {
        try {
            View decorView = activity.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            // Returning early when the bit already matches avoids a needless visibility update.
            if ((systemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == (light ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0)) {
                return;
            }
            // Only the light-status-bar bit changes.
            decorView.setSystemUiVisibility(light ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(24)
    public static void setNavigationBarStyle(Activity activity, boolean light, int color) {
        // A colour of 0 means "use the theme": the method reads asusresNavigationBarBgColor from
        // the style getThemeResLight picks for light. This means a caller cannot ask for fully
        // transparent black this way.
        if (color == 0) {
            color = getThemeColor(activity, getThemeResLight(activity, light), R.attr.asusresNavigationBarBgColor);
        }
        // When the style does not set the attribute, the lookup also yields 0 and the window keeps
        // its current bar colour, while the flags and icon bit below are still applied.
        if (color != 0) {
            activity.getWindow().setNavigationBarColor(color);
        }
        // The first must be set and the second cleared for setNavigationBarColor to show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Only the light-navigation-bar bit changes.
        decorView.setSystemUiVisibility(light ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    @TargetApi(21)
    public static void styleSearchView(Context context, ViewGroup viewGroup) {
        try {
            // A platform SearchView uses the framework's internal ids, so they are resolved in the
            // "android" package; any other group is searched with ids from the app's own package.
            String packageName = viewGroup instanceof SearchView ? "android" : context.getPackageName();
            LinearLayout editFrame = viewGroup.findViewById(context.getResources().getIdentifier("search_edit_frame", "id", packageName));
            LinearLayout searchPlate = viewGroup.findViewById(context.getResources().getIdentifier("search_plate", "id", packageName));
            LinearLayout submitArea = viewGroup.findViewById(context.getResources().getIdentifier("submit_area", "id", packageName));
            // When the plate has a background, that background moves to the edit frame and the
            // plate and submit area become transparent, so one background covers the whole edit
            // frame.
            Drawable background = searchPlate.getBackground();
            if (background != null) {
                editFrame.setBackground(background);
                searchPlate.setBackgroundColor(0);
                submitArea.setBackgroundColor(0);
            }
            // Zeroes the frame's start and end margins; requestLayout makes the new margins take
            // effect.
            if (editFrame.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) editFrame.getLayoutParams();
                marginLayoutParams.setMarginStart(0);
                marginLayoutParams.setMarginEnd(0);
                editFrame.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses only into PreferenceCategory children. Every other preference, including a nested
     * PreferenceScreen, gets icon space reserved, so titles line up whether or not an icon is set.
     */
    @TargetApi(26)
    private static void reserveIconSpace(PreferenceGroup preferenceGroup) {
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            if (preferenceGroup.getPreference(i) instanceof PreferenceCategory) {
                reserveIconSpace((PreferenceGroup) preferenceGroup.getPreference(i));
            } else {
                preferenceGroup.getPreference(i).setIconSpaceReserved(true);
            }
        }
    }

    /**
     * Walks the tree depth first, styling a category's children before the category itself. With z
     * false, the category at index 0 of each group gets the first-place layout and every other
     * category gets the plain one. With z true, index 1 gets the first-place layout instead.
     * Example: z false with categories at 0 and 2 gives first-place, then plain.
     */
    private static void setPreferenceLayouts(PreferenceGroup preferenceGroup, boolean z) {
        for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
            if (preferenceGroup.getPreference(i) instanceof PreferenceCategory) {
                setPreferenceLayouts((PreferenceGroup) preferenceGroup.getPreference(i), z);
                if (!z && i == 0) {
                    preferenceGroup.getPreference(i).setLayoutResource(R.layout.asusres_cn_preference_category_with_first_place_material);
                } else if (!z || i != 1) {
                    preferenceGroup.getPreference(i).setLayoutResource(R.layout.asusres_cn_preference_category_material);
                } else {
                    preferenceGroup.getPreference(i).setLayoutResource(R.layout.asusres_cn_preference_category_with_first_place_material);
                }
            } else if (preferenceGroup.getPreference(i) instanceof MultiSelectListPreference
                    || preferenceGroup.getPreference(i) instanceof RingtonePreference
                    || preferenceGroup.getPreference(i) instanceof DialogPreference) {
                preferenceGroup.getPreference(i).setLayoutResource(R.layout.asusres_cn_preference_material);
            }
        }
    }

    /**
     * Queries the ROG feature on the first call and reuses the cached string afterwards.
     */
    static boolean isRogTheme(Context context) {
        cachedRogFlag = cachedFeatureFlag(context, cachedRogFlag, "asus.software.zenui.rog");
        return Boolean.parseBoolean(cachedRogFlag);
    }

    /**
     * Vibrates only when the system haptic setting is on, and the first matching branch wins. The
     * vibration-library feature or the anakin codename gives effect 90008. Otherwise the
     * touch-sense feature plus the yoda or obiwan codename gives 10000. Any other device gets no
     * vibration.
     */
    public static void vibrateOnListEdge(Context context) {
        Log.d(LOG_TAG, "setListVibrationEffect(), vibrate when scrolling list to the top/bottom edge");
        boolean isHapticEnabled = HapticUtils.isHapticFeedbackEnabled(context);
        // 90008 and 10000 are device-specific haptic effect ids
        if (isHapticEnabled && HapticUtils.hasAsusVibrationLib2(context)) {
            HapticUtils.performHapticFeedback(90008, context);
        } else if (isHapticEnabled && CodenameHelper.getInstance(context).isAnakin()) {
            HapticUtils.performHapticFeedback(90008, context);
        } else if (isHapticEnabled && HapticUtils.isTouchSenseSupported(context) && (CodenameHelper.getInstance(context).isYoda() || CodenameHelper.getInstance(context).isObiwan())) {
            HapticUtils.performHapticFeedback(10000, context);
        }
    }

    /**
     * The colour that the style themeRes gives attr, resolved against the context's theme; 0 when
     * the style does not set it.
     */
    public static int getThemeColor(Context context, int themeRes, int attr) {
        // The style's value for attr is read into a one-element array, so index 0 is that
        // attribute; the finally block recycles the array even if getColor throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(themeRes, new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * The drawable that the style themeRes gives attr, or null when it sets none.
     */
    public static Drawable getThemeDrawable(Context context, int themeRes, int attr) {
        // Same one-attribute lookup as getThemeColor; the array is recycled once the drawable has
        // been read.
        TypedArray array = context.getTheme().obtainStyledAttributes(themeRes, new int[]{attr});
        try {
            return array.getDrawable(0);
        } finally {
            array.recycle();
        }
    }

    /**
     * Light unless the context's configuration is in night mode. An activity's configuration
     * follows the app's night mode; the application's follows the system.
     */
    public static boolean isLightTheme(Context context) {
        // The mask isolates the night bits, so both NIGHT_NO and NIGHT_UNDEFINED count as light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The horizontal inset of list rows: the theme's listPreferredItemPaddingStart in pixels.
     */
    public static int getListInset(Context context) {
        TypedValue value = new TypedValue();
        // An attribute the theme does not resolve gives an inset of 0.
        if (!context.getTheme().resolveAttribute(android.R.attr.listPreferredItemPaddingStart, value, true)) {
            return 0;
        }
        // Converts the dimension using the display density, so 16dp at density 2.0 gives 32
        // pixels.
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }
}
