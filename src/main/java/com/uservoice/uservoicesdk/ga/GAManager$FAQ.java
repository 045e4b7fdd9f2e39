package com.uservoice.uservoicesdk.ga;

import android.content.Context;

import com.uservoice.uservoicesdk.Sdk;

import java.util.HashMap;
import java.util.Map;

public final class GAManager$FAQ {

    /**
     * Every FAQ event carries category, action and id; the same category is switched to
     * FAQ_fromHelp when the configuration says the user came from help.
     */
    private static Map<String, String> buildParams(GAManager$FAQ$Action action , int ticketId)
    {
        GAManager$Category category = GAManager$Category.FAQ;
        if( Sdk.getInstance().getConfiguration().isFromHelp() )
        {
            category = GAManager$Category.FAQ_fromHelp;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put( "ec" , category.name() );
        params.put( "ea" , action.name() );
        // Despite the parameter name, callers pass the FAQ id here.
        params.put( "el" , String.valueOf( ticketId ) );
        return params;
    }

    public static void markUseful(final Context context, int faqId) {
        // When disabled, nothing is sent and no tracker is created.
        if( GAManager.enabled )
        {
            Tracker tracker = GAManager.getTracker(context);
            tracker.send( buildParams(GAManager$FAQ$Action.Click_Useful , faqId) );
        }
    }

    public static void markUnuseful(final Context context, int faqId) {
        if( GAManager.enabled )
        {
            Tracker tracker = GAManager.getTracker(context);
            tracker.send( buildParams(GAManager$FAQ$Action.Click_UnUseful , faqId) );
        }
    }

    public static void trackRead(Context context, int faqId) {
        if( GAManager.enabled )
        {
            Tracker tracker = GAManager.getTracker(context);
            tracker.send( buildParams(GAManager$FAQ$Action.Read_FAQ , faqId) );
        }
    }
}
