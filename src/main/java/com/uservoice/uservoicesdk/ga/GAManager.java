package com.uservoice.uservoicesdk.ga;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.uservoice.uservoicesdk.Sdk;

final public class GAManager {

    private static Tracker tracker;
    /**
     * Release builds (Build.TYPE "user") report to a different tracking id than eng or userdebug
     * builds.
     */
    private final static String defaultTrackingId = Build.TYPE.equals("user") ? "UA-XXXXXXXX-3" : "UA-XXXXXXXX-4";

    private static String trackingId = defaultTrackingId;

    static boolean enabled = false;

    public static Tracker getTracker(Context context)
    {
        // Created lazily on first use; the app id and name are attached once, so later
        // configuration changes are not picked up until reset.
        if( tracker == null )
        {
            tracker = Tracker.create( context , trackingId );
            tracker.set("aid", Sdk.getInstance().getConfiguration().getAppId());
            tracker.set("an", Sdk.getInstance().getConfiguration().getAppName() );
        }
        return tracker;
    }

    public static void resetTracker()
    {
        // Only clears state when the id differs from the default, so resetting with the default id
        // keeps the cached tracker.
        if( ! TextUtils.equals( trackingId , defaultTrackingId ) )
        {
            tracker = null;
            Tracker.reset();
            trackingId = defaultTrackingId;
        }
    }

}
