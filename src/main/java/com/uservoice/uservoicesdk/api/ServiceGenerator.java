/*
 * Builds Retrofit service proxies for the UserVoice API. Each proxy gets JSON parsing with custom
 * deserializers and an endpoint. Its HTTP client signs requests with OAuth when given a consumer
 * key and secret. Overloads without a URL take the ZenUI forum URL and consumer token, and one
 * overload takes the raw key and secret strings.
 */
package com.uservoice.uservoicesdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ArticleDeserializer;
import com.uservoice.uservoicesdk.bean.ClientConfig;
import com.uservoice.uservoicesdk.bean.ClientConfigDeserializer;
import com.uservoice.uservoicesdk.bean.Forum;
import com.uservoice.uservoicesdk.bean.ForumDeserializer;
import com.uservoice.uservoicesdk.bean.Token;
import com.uservoice.uservoicesdk.bean.TokenDeserializer;
import com.uservoice.uservoicesdk.credentials.Credentials;
import com.uservoice.uservoicesdk.rest.RetrofitHttpOAuthConsumer;
import com.uservoice.uservoicesdk.rest.SignedOkClient;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.converter.GsonConverter;

public final class ServiceGenerator {

	/**
	 * Shared by every adapter built here; NONE turns Retrofit logging off.
	 */
	private static LogLevel sLogLevel = LogLevel.NONE;

	/**
	 * Only the static factories are used; the class is never instantiated.
	 */
	private ServiceGenerator() {}

	public static <S> S createService(Context context, String forumUrl, String token, String secret, boolean force_cache, Class<S> serviceClass, ErrorHandler errorHandler) {
		// Wraps the raw key and secret in a Token as the consumer credentials, with no user token.
		return createService(context, force_cache, serviceClass, forumUrl, new Token(token, secret), null, errorHandler);
	}

	public static <S> S createService(Context context, boolean force_cache, Class<S> serviceClass) {
		if (!Credentials.isInitialized()) {
			Credentials.init(context);
		}
		// The check above must run first: evaluating UserVoiceZenUIApiConfig.API_URL loads that
		// class, and its static block reads the credentials.
		return createService(context, force_cache, serviceClass, UserVoiceZenUIApiConfig.API_URL, UserVoiceZenUIApiConfig.TOKEN, null, null);
	}

	public static <S> S createService(Context context, boolean force_cache, Class<S> serviceClass, Token userToken) {
		if (!Credentials.isInitialized()) {
			Credentials.init(context);
		}
		return createService(context, force_cache, serviceClass, UserVoiceZenUIApiConfig.API_URL, UserVoiceZenUIApiConfig.TOKEN, userToken, null);
	}
	
	public static <S> S createService(Context context, boolean force_cache, Class<S> serviceClass, Token userToken, ErrorHandler errorHandler) {
		if (!Credentials.isInitialized()) {
			Credentials.init(context);
		}
		return createService(context, force_cache, serviceClass, UserVoiceZenUIApiConfig.API_URL, UserVoiceZenUIApiConfig.TOKEN, userToken, errorHandler);
	}
	
	public static <S> S createService(Context context, boolean force_cache, Class<S> serviceClass, String forumUrl, Token token, Token userToken, ErrorHandler errorHandler) {
		return createService(context, force_cache, serviceClass, forumUrl, token, userToken, errorHandler, true);
	}


	/**
	 * Every overload ends here. Credentials are initialized first, here and in the overloads that
	 * read the ZenUI config, because the ZenUI and ZenCare config classes need them when they load.
	 */
	public static <S> S createService(
		Context context,
		boolean force_cache,
		Class<S> serviceClass,
		String forumUrl,
		Token token,
		Token userToken, 
		ErrorHandler errorHandler,
		boolean isJson) {
		if (!Credentials.isInitialized()) {
			Credentials.init(context);
		}

		// Every request made through the proxy asks for JSON, whatever the endpoint.
		RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestInterceptor.RequestFacade request) {
				request.addHeader("Accept", "application/json");
			}
		};


		GsonBuilder gsonBuilder = new GsonBuilder();
		// These adapters unwrap the server's envelope objects, such as the article or client key,
		// before mapping fields.
		gsonBuilder.registerTypeAdapter(Forum.class, new ForumDeserializer());
		gsonBuilder.registerTypeAdapter(Article.class, new ArticleDeserializer());
		gsonBuilder.registerTypeAdapter(Token.class, new TokenDeserializer());
		gsonBuilder.registerTypeAdapter(ClientConfig.class, new ClientConfigDeserializer());
		// Reads the offset at the end of the server's timestamp text, e.g. '+0000'.
		gsonBuilder.setDateFormat("yyyy/MM/dd HH:mm:ss Z");

		// Starts with an unsigned client, which is kept when the consumer token is null or lacks
		// either its key or its secret.
		SignedOkClient client = new SignedOkClient();
		client.setForceCache(force_cache);

		if (token != null && !TextUtils.isEmpty(token.getOauthToken()) && !TextUtils.isEmpty(token.getOauthTokenSecret())) {
			RetrofitHttpOAuthConsumer retrofitHttpOAuthConsumer = new RetrofitHttpOAuthConsumer(token.getOauthToken(), token.getOauthTokenSecret());
			// A new client replaces the unsigned one, so force_cache has to be set again on it.
			client = new SignedOkClient(retrofitHttpOAuthConsumer);
			client.setForceCache(force_cache);
			// A user token is applied only on top of a signed client; without a usable consumer
			// token it is ignored.
			if (userToken != null && !TextUtils.isEmpty(userToken.getOauthToken()) && !TextUtils.isEmpty(userToken.getOauthTokenSecret())) {
				client.setTokenWithSecret(userToken.getOauthToken(), userToken.getOauthTokenSecret());
			}
		}
		// Only ClientConfigApi proxies get the response cache switched on.
		if (serviceClass.getName().equals(ClientConfigApi.class.getName())) {
			client.enableCache();
		}


		RestAdapter.Builder builder =
			new RestAdapter.Builder()
				.setRequestInterceptor(requestInterceptor)
				.setConverter(new GsonConverter(gsonBuilder.create()))
				.setLogLevel(sLogLevel)
				.setClient(client)
				.setEndpoint(forumUrl);

		// With null, Retrofit keeps its default error handling.
		if (errorHandler != null)
			builder.setErrorHandler(errorHandler);

		return builder.build().create(serviceClass);
	}

	public static <S> S createService(Context context, boolean force_cache, Class<S> serviceClass, ErrorHandler errorHandler) {
		if (!Credentials.isInitialized()) {
			Credentials.init(context);
		}
		// Same as the ZenUI overloads above, with no user token but with a custom error handler.
		return createService(context, force_cache, serviceClass, UserVoiceZenUIApiConfig.API_URL, UserVoiceZenUIApiConfig.TOKEN, null, errorHandler);
	}
}
