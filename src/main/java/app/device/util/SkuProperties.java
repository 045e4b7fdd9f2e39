/*
 * Reads the device SKU by running getprop, trying the vendor property first and falling back to
 * the build property when that comes back empty.
 */
package app.device.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class SkuProperties {
    private static String vendorSkuProperty = "ro.vendor.build.asus.sku";
    private static String buildSkuProperty = "ro.build.asus.sku";

    static String getSku() {
        String systemProperty = getSystemProperty(vendorSkuProperty, "");
        return TextUtils.isEmpty(systemProperty) ? getSystemProperty(buildSkuProperty, "") : systemProperty;
    }

    private static String getSystemProperty(String name, String fallback) {
        try {
            Process process = Runtime.getRuntime().exec("getprop " + name);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Output is trimmed. If the command prints nothing, readLine returns null, the
            // exception is caught, and the fallback is returned.
            fallback = bufferedReader.readLine().trim();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
