/*
 * Reads the product codename once from a sticky broadcast and answers whether the device has one
 * of several named codenames. A single lazily created instance is shared, so only the first
 * getInstance call reads the broadcast.
 */
package app.device.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class CodenameHelper {
    private static final String TAG = "c";
    private static CodenameHelper instance;
    private String codename;

    private CodenameHelper(Context context) {
        // A null receiver returns the current sticky intent without registering anything; when
        // there is none, codename stays null and every check returns false.
        Intent sticky = context.registerReceiver(null, new IntentFilter("asus.intent.action.PRODUCT_CODENAME"));
        if (sticky != null) {
            this.codename = new String(sticky.getStringExtra("product_codename"));
        }
        Log.i(TAG, "Code Name = " + this.codename);
    }

    public static CodenameHelper getInstance(Context context) {
        // The first context passed in builds the instance, and later contexts are ignored.
        if (instance == null) {
            instance = new CodenameHelper(context);
        }
        return instance;
    }

    boolean isYoda() {
        return "yoda".equals(this.codename);
    }

    boolean isObiwan() {
        return "obiwan".equals(this.codename);
    }

    public boolean isAnakin() {
        return "anakin".equals(this.codename);
    }
}
