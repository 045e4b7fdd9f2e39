/*
 * Content provider that records recent search queries and returns them as search suggestions under
 * the authority declared here.
 */
package com.uservoice.uservoicesdk.provider;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider
{
    public static final String AUTHORITY = "com.uservoice.uservoicesdk.provider.SearchSuggestionProvider";
    public static final Uri SUGGESTIONS_URI = Uri.parse("content://" + AUTHORITY + "/search_suggest_query");
    public static final int MODE = DATABASE_MODE_QUERIES;
    
    public SearchSuggestionProvider()
    {
        super();
        // The base provider needs its authority and mode before it serves any query, so
        // setupSuggestions runs in the constructor.
        setupSuggestions(AUTHORITY, MODE);
    }

    public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
