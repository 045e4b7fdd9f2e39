package com.teltario.calculator.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import com.teltario.calculator.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Checks the vendor property first and then the legacy one, then the manufacturer, device and
     * model names, and last the system feature.
     */
    public static boolean isAsusDevice(Context context) {
        String str = "ro.vendor.build.asus.version";
        String systemProperty = getSystemProperty(str);
        if (TextUtils.isEmpty(systemProperty)) {
            str = "ro.build.asus.version";
            systemProperty = getSystemProperty(str);
        }
        // This throws NullPointerException if getSystemProperty returned null because getprop
        // printed no line.
        if (systemProperty.isEmpty()) {
            // Locale.ENGLISH keeps the lowercase match stable under locales with different case
            // rules.
            if (getSystemProperty("ro.product.manufacturer").toLowerCase(Locale.ENGLISH).contains("asus")
                    || getSystemProperty("ro.product.device").toLowerCase(Locale.ENGLISH).contains("asus")
                    || getSystemProperty("ro.product.model").toLowerCase(Locale.ENGLISH).contains("asus")) {
                return true;
            }
            String featureLabel = "hasfeature:";
            String featureName = "asus.software.zenui";
            boolean hasSystemFeature = context.getPackageManager().hasSystemFeature(featureName);
            Object[] objArr = new Object[]{featureLabel, Boolean.valueOf(hasSystemFeature)};
            if (hasSystemFeature) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * A product name with a China carrier or region prefix is enough on its own; otherwise the SKU
     * property must equal "CN", ignoring case.
     */
    public static boolean isChinaSku() {
        String str = android.os.Build.PRODUCT;
        boolean isEmpty = TextUtils.isEmpty(str);
        boolean z = false;
        if (isEmpty) {
            return false;
        }
        if (!str.toLowerCase().startsWith("cn_") && !str.toLowerCase().startsWith("bby") && !str.toLowerCase().startsWith("cmcc_") && !str.toLowerCase().startsWith("cucc_")) {
            if (!str.toLowerCase().startsWith("cta")) {
                String str2 = "ro.vendor.build.asus.sku";
                String systemProperty = getSystemProperty(str2);
                if (TextUtils.isEmpty(systemProperty)) {
                    str2 = "ro.build.asus.sku";
                    systemProperty = getSystemProperty(str2);
                }
                // Calling compareToIgnoreCase with the property as the argument throws if the
                // property is null.
                if ("CN".compareToIgnoreCase(systemProperty) == 0) {
                    z = true;
                }
                return z;
            }
        }
        return true;
    }

    public static void updateStatusBarColor(Activity activity) {
        Object[] objArr = new Object[]{"updateStatusBarColor"};
        // 2 is Configuration.ORIENTATION_LANDSCAPE; only full-screen landscape hides the status
        // bar.
        boolean z2 = activity.getResources().getConfiguration().orientation == 2;
        if (!z2 || activity.isInMultiWindowMode()) {
            applyStatusBarStyle(activity, false);
        } else {
            applyStatusBarStyle(activity, true);
        }
    }

    /**
     * Runs getprop in a child process and returns its first output line. That is null when there
     * is no output, and "" on an exception.
     */
    private static String getSystemProperty(String str) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop ".concat(String.valueOf(str)));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return bufferedReader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Ends the child process and closes its streams.
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static void applyStatusBarStyle(Activity activity, boolean z) {
        Window window = activity.getWindow();
        // Clears FLAG_TRANSLUCENT_STATUS and sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        // setStatusBarColor only takes effect with that combination.
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.statusbar_color));
        View decorView = activity.getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (z) {
            window.addFlags(1024);
            // 0x804 is IMMERSIVE_STICKY together with FULLSCREEN.
            systemUiVisibility |= 0x804;
        } else {
            window.clearFlags(1024);
            // Keeps LAYOUT_FULLSCREEN (1024) and drops IMMERSIVE_STICKY with FULLSCREEN (0x804).
            systemUiVisibility = (systemUiVisibility | 1024) & ~0x804;
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * A null or empty name returns false without querying the package manager.
     */
    public static boolean isPackageInstalled(Context context, String str) {
        if (str != null && !str.isEmpty()) {
            try {
                // 8192 is MATCH_UNINSTALLED_PACKAGES, so a package that was removed but kept its
                // data still counts as installed.
                context.getPackageManager().getApplicationInfo(str, 8192);
                return true;
            } catch (PackageManager.NameNotFoundException unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Nothing in the app hides the About section: settings always shows it.
     */
    public static boolean shouldHideAbout() {
        return false;
    }

    /**
     * The system dark theme came with Android Q (API 29).
     */
    public static boolean supportsDarkTheme() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isVerizonDevice() {
        return !TextUtils.isEmpty(android.os.Build.PRODUCT) && android.os.Build.PRODUCT.toLowerCase().startsWith("vzw_");
    }

    public static boolean hasHardwareKeyboard(Context context) {
        // 1 is KEYBOARD_NOKEYS; any other value, including undefined, counts as a hardware
        // keyboard.
        return context.getResources().getConfiguration().keyboard != 1;
    }

    public static Animation slideUpAnimation(View view) {
        // Type 1 is RELATIVE_TO_SELF, so the view slides in from one full height below its
        // position.
        Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new ViewAnimationListener(view));
        return translateAnimation;
    }

    public static Animation slideDownAnimation(View view) {
        // Slides out by one full view height downward.
        Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        translateAnimation.setDuration(400);
        translateAnimation.setAnimationListener(new ViewAnimationListener(view));
        return translateAnimation;
    }

    /**
     * Records a click event for the animated view when the animation starts; end and repeat do
     * nothing.
     */
    public static class ViewAnimationListener implements Animation.AnimationListener {
        View view;

        ViewAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            ClickTracker.getInstance(view.getContext()).performFeedback(view, 10021, false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
