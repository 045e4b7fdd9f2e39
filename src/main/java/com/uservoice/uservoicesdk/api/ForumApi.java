/*
 * Retrofit calls for a forum: reading the forum, paging its suggestions and a suggestion's
 * comments, creating suggestions and comments, and toggling a watch subscription. Each method
 * returns void and reports through its Callback. Ids are bound into the path, and everything else
 * is sent as query parameters.
 */
package com.uservoice.uservoicesdk.api;

import com.google.gson.JsonElement;
import com.uservoice.uservoicesdk.bean.Forum;
import com.uservoice.uservoicesdk.bean.ListComments;
import com.uservoice.uservoicesdk.bean.ListSuggestions;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ForumApi {

	@GET("/api/v1/forums/{id}.json")
	public void getForum(@Path("id") int id, Callback<Forum> callBack);

	/**
	 * per_page is a boxed Integer so a caller can pass null; Retrofit then omits the parameter, as
	 * it does for a null sort or filter.
	 */
	@GET("/api/v1/forums/{id}/suggestions.json")
	public void getForumSuggestions(@Query("page") int page, @Query("per_page") Integer per_page, @Query("sort") String sort, @Query("filter") String selectedFilter, @Path("id") int id, Callback<ListSuggestions> callBack);

	/**
	 * The four newSuggestion overloads hit the same URL and differ only in whether they add
	 * category_id and votes; an int cannot be left out, so pick the overload that matches what is
	 * known.
	 */
	@POST("/api/v1/forums/{id}/suggestions.json")
	public void newSuggestion(@Path("id") int id, @Query("suggestion[title]") String title, @Query("suggestion[text]") String text, Callback<JsonElement> callBack);

	@POST("/api/v1/forums/{id}/suggestions.json")
	public void newSuggestion(@Path("id") int id, @Query("suggestion[category_id]") int category_id, @Query("suggestion[title]") String title, @Query("suggestion[text]") String text,	Callback<JsonElement> callBack);

	@POST("/api/v1/forums/{id}/suggestions.json")
	public void newSuggestion(@Path("id") int id, @Query("suggestion[category_id]") int category_id, @Query("suggestion[title]") String title, @Query("suggestion[text]") String text,	@Query("suggestion[votes]") int votes, Callback<JsonElement> callBack);

	@POST("/api/v1/forums/{id}/suggestions.json")
	public void newSuggestion(@Path("id") int id, @Query("suggestion[title]") String title, @Query("suggestion[text]") String text,	@Query("suggestion[votes]") int votes, Callback<JsonElement> callBack);

	@GET("/api/v1/forums/{forumId}/suggestions/{suggestionId}/comments.json")
	public void getComment(@Query("page") int page, @Query("per_page") Integer per_page, @Query("sort") String sort, @Path("forumId") int forumId, @Path("suggestionId") int suggestionId, Callback<ListComments> callBack);

	/**
	 * The subscribe flag is sent as true or false, so one call both watches and unwatches.
	 */
	@POST("/api/v1/forums/{forumId}/suggestions/{suggestionId}/watch.json")
	public void subscribeSuggestion(@Path("forumId")int forumId,@Path("suggestionId") int suggestionId,@Query("subscribe") boolean subscribe,Callback<JsonElement> callBack);

	/**
	 * The comment text travels in the query string, not in a request body.
	 */
	@POST("/api/v1/forums/{forumId}/suggestions/{suggestionId}/comments.json")
	public void createComment(@Path("forumId")int forumId,@Path("suggestionId") int suggestionId,@Query("comment[text]") String text,Callback<JsonElement> callBack);
}
