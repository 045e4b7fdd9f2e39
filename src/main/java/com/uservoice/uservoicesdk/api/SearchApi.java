package com.uservoice.uservoicesdk.api;

import com.uservoice.uservoicesdk.bean.ListSuggestions;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * SearchAPI, providing search by both forum and global scope.
 * "forum" means the specific forum ID of uservoice forum stuff.
 */
public interface SearchApi {
	/**
	 * Here page and per_page are primitives and are always sent, unlike searchSuggestions, where
	 * null Integers leave them out of the query.
	 */
	@GET("/api/v1/forums/{forum_id}/suggestions/search.json")
	public void searchForumSuggestions(@Query("query") String query, @Path("forum_id") int forumId, @Query("page") int page, @Query("per_page") int perPage, Callback<ListSuggestions> callBack);

	@GET("/api/v1/suggestions/search.json")
	public void searchSuggestions(@Query("query") String query, @Query("page") Integer page, @Query("per_page") Integer perPage, Callback<ListSuggestions> callBack);
}
