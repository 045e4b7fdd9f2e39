/*
 * Static checks of the device vendor, platform version and installed packages, plus status-bar
 * styling and slide animations for activities and views. The vendor checks read system properties
 * through getSystemProperty, which runs the getprop command and yields an empty string if that
 * throws. updateStatusBarColor picks full-screen or normal styling from orientation and
 * multi-window mode and hands the choice to applyStatusBarStyle. Each slide animation gets a
 * ViewAnimationListener that asks ClickTracker for feedback on its view when the animation starts.
 */
package com.teltario.calculator.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import com.teltario.calculator.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Any non-empty value of the vendor or the older build version property gives true; only when
     * both are empty does it fall back to the manufacturer, device and model names, matched
     * case-insensitively for "asus", and finally to the zenui system feature.
     */
    public static boolean isAsusDevice(Context context) {
        String key = "ro.vendor.build.asus.version";
        String systemProperty = getSystemProperty(key);
        if (TextUtils.isEmpty(systemProperty)) {
            key = "ro.build.asus.version";
            systemProperty = getSystemProperty(key);
        }
        if (systemProperty.isEmpty()) {
            if (getSystemProperty("ro.product.manufacturer").toLowerCase(Locale.ENGLISH).contains("asus")
                    || getSystemProperty("ro.product.device").toLowerCase(Locale.ENGLISH).contains("asus")
                    || getSystemProperty("ro.product.model").toLowerCase(Locale.ENGLISH).contains("asus")) {
                return true;
            }
            String featureName = "asus.software.zenui";
            boolean hasSystemFeature = context.getPackageManager().hasSystemFeature(featureName);
            if (hasSystemFeature) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * An empty product name gives false. A product name starting with cn_, bby, cmcc_, cucc_ or
     * cta, in any case, gives true without reading properties; otherwise the SKU property, vendor
     * key first, must equal CN ignoring case, so product "WW_phone" with SKU "cn" gives true.
     */
    public static boolean isChinaSku() {
        String product = android.os.Build.PRODUCT;
        boolean isEmpty = TextUtils.isEmpty(product);
        boolean isChina = false;
        if (isEmpty) {
            return false;
        }
        if (!product.toLowerCase().startsWith("cn_") && !product.toLowerCase().startsWith("bby") && !product.toLowerCase().startsWith("cmcc_") && !product.toLowerCase().startsWith("cucc_")) {
            if (!product.toLowerCase().startsWith("cta")) {
                String key = "ro.vendor.build.asus.sku";
                String systemProperty = getSystemProperty(key);
                if (TextUtils.isEmpty(systemProperty)) {
                    key = "ro.build.asus.sku";
                    systemProperty = getSystemProperty(key);
                }
                if ("CN".compareToIgnoreCase(systemProperty) == 0) {
                    isChina = true;
                }
                return isChina;
            }
        }
        return true;
    }

    public static void updateStatusBarColor(Activity activity) {
        // Only full-screen landscape hides the status bar.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Portrait or multi-window always takes the normal style, so full screen needs both
        // landscape and an activity not in multi-window mode.
        if (!landscape || activity.isInMultiWindowMode()) {
            applyStatusBarStyle(activity, false);
        } else {
            applyStatusBarStyle(activity, true);
        }
    }

    private static String getSystemProperty(String key) {
        Process process = null;
        try {
            // Only the first line of the command's output is returned; an exception while starting
            // or reading the process gives an empty string instead.
            process = Runtime.getRuntime().exec("getprop ".concat(String.valueOf(key)));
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

    private static void applyStatusBarStyle(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so both flags are fixed before the color is applied on
        // either path.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.statusbar_color));
        View decorView = activity.getWindow().getDecorView();
        // The current visibility bits are read and edited rather than replaced, so flags set
        // elsewhere on the decor view survive.
        int systemUiVisibility = decorView.getSystemUiVisibility();
        if (fullScreen) {
            // Full screen is set both as a window flag and in the decor view's visibility bits;
            // the other branch clears both.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Keeps LAYOUT_FULLSCREEN and drops IMMERSIVE with FULLSCREEN.
            systemUiVisibility = (systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    & ~(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (packageName != null && !packageName.isEmpty()) {
            try {
                // With MATCH_UNINSTALLED_PACKAGES, a package that was removed but kept its
                // data still counts as installed.
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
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
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isVerizonDevice() {
        // Only a product name beginning with vzw_, in any case, counts; a missing or empty one
        // gives false.
        return !TextUtils.isEmpty(android.os.Build.PRODUCT) && android.os.Build.PRODUCT.toLowerCase().startsWith("vzw_");
    }

    public static boolean hasHardwareKeyboard(Context context) {
        // Any value other than KEYBOARD_NOKEYS, including undefined, counts as a hardware
        // keyboard.
        return context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    public static Animation slideUpAnimation(View view) {
        // The view slides in from one full height below its
        // position.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // Slide up lasts 300 ms and slide down 400 ms; both get the same start-feedback listener.
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new ViewAnimationListener(view));
        return translateAnimation;
    }

    public static Animation slideDownAnimation(View view) {
        // Moves the view from its own position down by one full height of itself, the reverse of
        // slideUpAnimation.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(400);
        translateAnimation.setAnimationListener(new ViewAnimationListener(view));
        return translateAnimation;
    }

    /**
     * Holds the animated view only to give ClickTracker its context and target when the animation
     * starts; end and repeat do nothing.
     */
    public static class ViewAnimationListener implements Animation.AnimationListener {
        View view;

        ViewAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Runs on each start of the animation, so restarting or reusing the animation repeats
            // the feedback.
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
