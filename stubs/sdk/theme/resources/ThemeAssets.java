package sdk.theme.resources;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Stand-in for the device theme SDK's ThemeAssets (not served by any registry): the resources of
 * an installed package, read through the package manager.
 */
public final class ThemeAssets {
    private final Context context;
    private final Resources resources;

    private ThemeAssets(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    /** The theme assets of the caller's own package. */
    public static ThemeAssets of(Context context) {
        return new ThemeAssets(context, context.getResources());
    }

    /** The theme assets of package pkg, or null when it is not installed. */
    public static ThemeAssets of(Context context, String pkg) {
        try {
            return new ThemeAssets(context, context.getPackageManager().getResourcesForApplication(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The path of the theme package pkg's file, or null when pkg is unset or not installed. The
     * key is not checked here.
     */
    public String resolveFilePath(String pkg, String publicKey) {
        if (pkg == null || pkg.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Resources getResources() {
        return resources;
    }
}
