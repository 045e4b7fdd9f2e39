/*
 * Unwraps the object under the "token" key of the response and maps it to Token with a fresh Gson,
 * so Token's annotated oauth_token fields do the binding.
 */
package com.uservoice.uservoicesdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TokenDeserializer implements JsonDeserializer<Token> {

	@Override
	public Token deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return new Gson().fromJson(json.getAsJsonObject().get("token"), Token.class);
	}

}
