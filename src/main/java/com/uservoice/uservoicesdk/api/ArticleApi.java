/*
 * Declares the Retrofit call that fetches one knowledge-base article by its numeric id and
 * delivers it through a Callback.
 */
package com.uservoice.uservoicesdk.api;

import com.uservoice.uservoicesdk.bean.Article;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ArticleApi {

	@GET("/api/v1/articles/{article_id}.json")
	public void getArticle(@Path("article_id") int article_id, Callback<Article> callBack);
}
