/*
 * Wraps the forum requests (forums, suggestions, comments, subscriptions) as Retrofit callbacks,
 * and first tries to get a user token for the calls that act for a user. Write calls go through
 * login with the caller's e-mail and name, while suggestion listing goes through LoginFromCache
 * with the saved ones; each path ends by running a Runnable that makes the real request. When a
 * token is found in the cache or fetched through UserApi, LoginSuccess rebuilds forumApi with it,
 * so requests sent after that use the token. Without a token, getForumApiService lazily builds a
 * ForumApi with the error handler instead.
 */
package com.uservoice.uservoicesdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.uservoice.uservoicesdk.api.ForumApi;
import com.uservoice.uservoicesdk.api.ServiceGenerator;
import com.uservoice.uservoicesdk.api.UserApi;
import com.uservoice.uservoicesdk.bean.Comment;
import com.uservoice.uservoicesdk.bean.Forum;
import com.uservoice.uservoicesdk.bean.ListComments;
import com.uservoice.uservoicesdk.bean.ListSuggestions;
import com.uservoice.uservoicesdk.bean.Token;
import com.uservoice.uservoicesdk.bean.Topic;
import com.uservoice.uservoicesdk.util.UserAccountUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForumService extends BaseService
{
	/**
	 * Null until getForumApiService or LoginSuccess builds it; LoginSuccess replaces any earlier
	 * instance with one built from the token.
	 */
	private ForumApi	forumApi;
	private ForumApi	cacheForumApi;
	private UserApi		userApi;

	public ForumService(Context context)
	{
		super(context);
	}

	/**
	 * Retrieve forum
	 * 
	 * @param forumId
	 *            Forum id
	 */
	public void getForum(int forumId, Callback<Forum> callback)
	{
		this.getForumApiService().getForum(forumId, callback);
	}

	public void getForumSuggestions(int page, int perPage, String sort, int forumId, Callback<ListSuggestions> callback)
	{
		getForumSuggestions(page, perPage, sort, null, forumId, callback);
	}

	public void getForumSuggestions(final int page, final int perPage, final String sort, final String filter, final int forumId, final Callback<ListSuggestions> callback)
	{
		Runnable r = new Runnable() {

			@Override
			public void run()
			{
				getForumApiService().getForumSuggestions(page, perPage, sort, filter, forumId, callback);
			}
		};
		LoginFromCache(r);
	}

	/**
	 * Asks for page 1 with one item per page and passes on only the page info's total record
	 * count, so one small request yields the number of suggestions in the forum.
	 */
	public void getForumSuggestionCounter(final int forumId, final Callback<Integer> callback)
	{
		Callback<ListSuggestions> cb = new Callback<ListSuggestions>() {

			@Override
			public void success(ListSuggestions suggestions, Response response)
			{
				callback.success(suggestions.getPageInfo().getTotal_records(), response);
			}

			@Override
			public void failure(RetrofitError error)
			{
				callback.failure(error);
			}
		};
		this.getForumApiService().getForumSuggestions(1, 1, null, null, forumId, cb);
	}

	public void getSuggestionComments(int page, Integer perPage, String sort, int forumId, int suggestionId, Callback<ListComments> callback)
	{
		getForumApiService().getComment(page, perPage, sort, forumId, suggestionId, callback);
	}

	public void getSuggestionComments(int page, int perPage, int forumId, int suggestionId, Callback<ListComments> callback)
	{
		this.getSuggestionComments(page, perPage, null, forumId, suggestionId, callback);
	}

	/**
	 * Passes null for both perPage and sort, which is why the widest overload takes perPage as an
	 * Integer rather than an int.
	 */
	public void getSuggestionComments(int page, int forumId, int suggestionId, Callback<ListComments> callback)
	{
		this.getSuggestionComments(page, null, null, forumId, suggestionId, callback);
	}

	/* Create Comment */
	public void createComment(final String email, final String name, final int forumId, final int suggestionId, final String comment, final Callback<Comment> callback)
	{
		// The request is wrapped so that it only runs once login has settled, and so uses the
		// token-built forumApi when a token was found.
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				Callback<JsonElement> cb = new Callback<JsonElement>()
				{
					@Override
					public void success(JsonElement json, Response response)
					{
						// Parses only the "comment" member of the reply; dates are read in the
						// "yyyy/MM/dd HH:mm:ss Z" form.
						callback.success(new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm:ss Z").create().fromJson(json.getAsJsonObject().get("comment"), Comment.class), response);
					}

					@Override
					public void failure(RetrofitError error)
					{
						callback.failure(error);
					}
				};
				getForumApiService().createComment(forumId, suggestionId, comment, cb);
			}
		};

		login(email, name, r);
	}

	/* Create Suggestion */
	public void createSuggestion(final String email, final String name, final int forumId, final Topic.Category category,
			final String title, final String text, final Callback<JsonElement> callback)
	{
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				Callback<JsonElement> cb = new Callback<JsonElement>() {

					@Override
					public void success(JsonElement json, Response response)
					{
						callback.success(json, response);
					}

					@Override
					public void failure(RetrofitError error)
					{
						callback.failure(error);
					}
				};

				// The target forum is taken from category.getForum_id(), not from the forumId
				// argument.
				getForumApiService().createSuggestion(category.getForum_id(), title, text, cb);
			}
		};

		login(email, name, r);
	}

	public void subscribeSuggestion(final String email, final String name, final int forumId, final int suggestionId,
			final boolean subscribe, final Callback<JsonElement> callback)
	{
		Runnable r = new Runnable() {
			@Override
			public void run()
			{
				Callback<JsonElement> cb = new Callback<JsonElement>() {

					@Override
					public void success(JsonElement json, Response response)
					{
						callback.success(json, response);
					}

					@Override
					public void failure(RetrofitError error)
					{
						callback.failure(error);
					}
				};

				getForumApiService().subscribeSuggestion(forumId, suggestionId, subscribe, cb);
			}
		};

		login(email, name, r);
	}

	/**
	 * Unsubscribe from notifications of a suggestion
	 * 
	 * @param suggestionId
	 *            Suggestion id
	 */
	public void CancelSubscribeSuggestion(String email, String name, int forumId, int suggestionId)
	{
		// Both results are dropped, so the caller gets no word of success or failure.
		subscribeSuggestion(email, name, forumId, suggestionId, false, new Callback<JsonElement>() {

			@Override
			public void success(JsonElement json, Response response) {}

			@Override
			public void failure(RetrofitError error) {}
		});
	}

	/* ---- User routine ---- */
	/**
	 * Log in with the given e-mail and name. A cached token is used if there is
	 * one; otherwise, if an e-mail is given, a token is requested from the web.
	 * The callback is run once this is done.
	 * 
	 * @param email
	 * @param name
	 * @param callback
	 */
	public void login(String email, String name, final Runnable callback)
	{
		// A null name becomes "", so the cache lookup and the saved values never see a null name.
		if (name == null)
			name = "";
		Token token = UserAccountUtils.getCacheToken(getContext(), email, name);
		// There are three cases: a cached token is applied and the callback runs at once; with no
		// token but an e-mail, the pair is saved and a token is fetched, with the callback run
		// later; with neither, the callback runs at once on whatever forumApi already exists.
		if (token != null)
		{
			LoginSuccess(email, name, token);
			callback.run();
		}
		else if (!TextUtils.isEmpty(email))
		{
			UserAccountUtils.saveEmailAndName(getContext(), email, name);
			LoginFromWeb(email, name, callback);
		}
		else
			callback.run();
	}

	/**
	 * Log in with the e-mail and name saved on the device
	 * 
	 * @param callback
	 */
	private void LoginFromCache(final Runnable callback)
	{
		String email = UserAccountUtils.getEMail(getContext());
		String name = UserAccountUtils.getName(getContext());

		// With no saved e-mail and no cached token, this falls through to running the request
		// without a user.
		login(email, name, callback);
	}

	/**
	 * Request a token from the web and save it
	 * 
	 * @param email
	 *            user e-mail
	 * @param callback
	 *            Callback after login success
	 */
	private void LoginFromWeb(final String email, final String name, final Runnable callback)
	{
		Callback<Token> c = new Callback<Token>() {

			@Override
			public void success(Token token, Response response)
			{
				// LoginSuccess must come before callback.run so that the request inside the
				// callback picks up the rebuilt forumApi.
				LoginSuccess(email, name, token);
				callback.run();
			}

			@Override
			public void failure(RetrofitError error)
			{
				// Runs the request without a user token, so its own callback still hears back.
				callback.run();
			}
		};
		// The UserApi has no token, since it is built only with the error handler.
		this.getUserApiService().getRequestToken(c);
	}

	/**
	 * Stores the token under this e-mail and name, so the next login with the same pair skips the
	 * web request. It then builds a new forumApi that carries the token.
	 */
	final void LoginSuccess(String email, String name, Token token)
	{
		UserAccountUtils.saveToken(this.getContext(), email, name, token);
		forumApi = ServiceGenerator.createService(this.getContext(), false, ForumApi.class, token);
	}

	final ForumApi getForumApiService()
	{
		// Built only when no login has set it yet.
		if (forumApi == null)
		{
			forumApi = ServiceGenerator.createService(this.getContext(), false, ForumApi.class, this.getErrorHandler());
		}
		return forumApi;
	}

	final UserApi getUserApiService()
	{
		if (userApi == null)
		{
			userApi = ServiceGenerator.createService(this.getContext(), false, UserApi.class, this.getErrorHandler());
		}
		// Created once and reused for every token request.
		return userApi;
	}
}
