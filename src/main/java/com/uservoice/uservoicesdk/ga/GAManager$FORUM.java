package com.uservoice.uservoicesdk.ga;

import android.content.Context;

import java.util.HashMap;

public final class GAManager$FORUM {

    public static void trackView( Context context , int topicId )
    {
        // No tracker is created while tracking is disabled.
        if( GAManager.enabled )
        {
            Tracker tracker = GAManager.getTracker(context);
            GAManager$FORUM$Action action = GAManager$FORUM$Action.View;
            GAManager$Category category = GAManager$Category.FORUM;
            HashMap<String, String> params = new HashMap<String, String>();
            // Built inline rather than through a shared helper, so this category never switches to
            // a from-help variant.
            params.put( "ec" , category.name() );
            params.put( "ea" , action.name() );
            params.put( "el" , String.valueOf( topicId ) );
            tracker.send( params );
        }
    }
}
