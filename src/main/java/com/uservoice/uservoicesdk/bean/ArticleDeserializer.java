/*
 * Turns an article response into an Article, accepting both an object wrapped under an article key
 * and a bare article object.
 */
package com.uservoice.uservoicesdk.bean;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ArticleDeserializer implements JsonDeserializer<Article> {

	@Override
	public Article deserialize(JsonElement rootJson, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// A fresh Gson with no registered adapters keeps this deserializer from being called again
		// for Article; it repeats the service's date format.
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("yyyy/MM/dd HH:mm:ss Z");
		JsonElement json = rootJson.getAsJsonObject().get("article");
		if (json == null) {
			return gsonBuilder.create().fromJson(rootJson, Article.class);
		} else {
			return gsonBuilder.create().fromJson(json, Article.class);
		}
	}

}
