/*
 * Sends analytics events about FAQ and forum use through one shared, lazily created Tracker. Each
 * public track method does nothing unless the enabled flag is set; otherwise it gets the cached
 * tracker and sends a map keyed "ec", "ea" and "el" holding the category name, the action name and
 * the item id as text.
 */
package com.uservoice.uservoicesdk.ga;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.uservoice.uservoicesdk.Sdk;

import java.util.HashMap;
import java.util.Map;

final public class GAManager {

    private static Tracker tracker;
    /**
     * Build.TYPE is "user" on release device builds, so those builds get one id and every other
     * build type gets the other.
     */
    private final static String defaultTrackingId = Build.TYPE.equals("user") ? "UA-XXXXXXXX-3" : "UA-XXXXXXXX-4";

    private static String trackingId = defaultTrackingId;

    /**
     * Package-private and false by default, so no events are sent until code in this package turns
     * it on.
     */
    static boolean enabled = false;

    /**
     * Builds the tracker on the first call only, reusing it afterwards; the app id and name are
     * set at creation, so the Sdk configuration must already exist by then.
     */
    public static Tracker getTracker(Context context)
    {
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
        // Does nothing while the id is still the default, so the cached tracker survives.
        if( ! TextUtils.equals( trackingId , defaultTrackingId ) )
        {
            tracker = null;
            Tracker.reset();
            trackingId = defaultTrackingId;
        }
    }

    public static final class FAQ {

        /**
         * Chooses the category from the configuration at send time; for example, faqId 42 opened
         * from help gives ec=FAQ_fromHelp and el="42".
         */
        private static Map<String, String> buildParams(FAQ.Action action , int faqId)
        {
            Category category = Category.FAQ;
            if( Sdk.getInstance().getConfiguration().isFromHelp() )
            {
                category = Category.FAQ_fromHelp;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put( "ec" , category.name() );
            params.put( "ea" , action.name() );
            params.put( "el" , String.valueOf( faqId ) );
            return params;
        }

        public static void markUseful(final Context context, int faqId) {
            if( GAManager.enabled )
            {
                Tracker tracker = GAManager.getTracker(context);
                tracker.send( buildParams(FAQ.Action.Click_Useful , faqId) );
            }
        }

        public static void markUnuseful(final Context context, int faqId) {
            if( GAManager.enabled )
            {
                Tracker tracker = GAManager.getTracker(context);
                tracker.send( buildParams(FAQ.Action.Click_UnUseful , faqId) );
            }
        }

        public static void trackRead(Context context, int faqId) {
            if( GAManager.enabled )
            {
                Tracker tracker = GAManager.getTracker(context);
                tracker.send( buildParams(FAQ.Action.Read_FAQ , faqId) );
            }
        }
    }

    public static final class FORUM {

        public static void trackView( Context context , int topicId )
        {
            if( GAManager.enabled )
            {
                Tracker tracker = GAManager.getTracker(context);
                FORUM.Action action = FORUM.Action.View;
                Category category = Category.FORUM;
                // Builds the same three keys as the FAQ events, but always with the FORUM
                // category.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put( "ec" , category.name() );
                params.put( "ea" , action.name() );
                params.put( "el" , String.valueOf( topicId ) );
                tracker.send( params );
            }
        }

        public enum Action {
            View(0);

            Action(int value) {}
        }
    }
}
