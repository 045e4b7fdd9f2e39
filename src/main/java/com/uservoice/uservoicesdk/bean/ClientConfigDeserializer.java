/*
 * Unwraps the client object from the response and maps it onto ClientConfig with a fresh Gson. A
 * missing client key gives a null result, and getAsJsonObject throws if the root is not a JSON
 * object.
 */
package com.uservoice.uservoicesdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ClientConfigDeserializer implements JsonDeserializer<ClientConfig> {

	@Override
	public ClientConfig deserialize(JsonElement rootJson, Type type, JsonDeserializationContext context) throws JsonParseException {
		JsonElement json = rootJson.getAsJsonObject().get("client");
		return new Gson().fromJson(json, ClientConfig.class);
	}
}
