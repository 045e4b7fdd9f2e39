package com.uservoice.uservoicesdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Lets the same Forum type parse both a wrapped response and a bare forum object.
 */
public class ForumDeserializer implements JsonDeserializer<Forum> {

	@Override
	public Forum deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// The forum may come wrapped in a "forum" object or as the bare object
		if (json.getAsJsonObject().has("forum")) {
			// A new Gson without this deserializer is used, so parsing the inner object cannot
			// recurse back into this method.
			return new Gson().fromJson(json.getAsJsonObject().get("forum"), Forum.class);
		} else {
			return new Gson().fromJson(json, Forum.class);
		}
	}

}
