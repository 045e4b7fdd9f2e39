/*
 * Posts a support ticket as a form-encoded body: email, name and message as fixed fields, plus one
 * extra field for each entry in the map.
 */
package com.uservoice.uservoicesdk.api;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface TicketApi {
	@FormUrlEncoded
	@POST("/api/v1/tickets.json")
	public void createTicket(@Field("email") String email, @Field("name") String name, @Field("ticket[message]") String message, @FieldMap Map<String, String> fields, Callback<JsonElement> callBack);
}
