/*
 * Sends a support ticket by flattening attachments and custom fields into one map of bracketed
 * form keys, then passing it to TicketApi with the e-mail, name and message. Custom fields from
 * the UserVoice config are added before the ones passed in, so a passed-in field with the same key
 * overwrites the configured one. The TicketApi is built lazily with the error handler, which the
 * second constructor sets before first use.
 */
package com.uservoice.uservoicesdk.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.api.ServiceGenerator;
import com.uservoice.uservoicesdk.api.TicketApi;
import com.uservoice.uservoicesdk.bean.LocalAttachment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.ErrorHandler;

public class TicketService extends BaseService
{
	private TicketApi	ticketApi;

	public TicketService(Context context)
	{
		super(context);
	}

	public TicketService(Context context, ErrorHandler errorHandler)
	{
		super(context);
		this.setErrorHandler(errorHandler);
	}

	private TicketApi getService()
	{
		if (ticketApi == null)
		{
			// Built once, so an error handler set after the first call has no effect on this
			// instance.
			ticketApi = ServiceGenerator.createService(this.getContext(), false, TicketApi.class, this.getErrorHandler());
		}
		return ticketApi;
	}

	private void putCustomFeildToPost(Map<String, String> map)
	{
		// Each configured key K becomes ticket[custom_field_values][K]; with no configured fields,
		// the map is left as it is.
		if (UserVoice.getConfig().getCustomFields() != null)
		{
			for (Map.Entry<String, String> entry : UserVoice.getConfig().getCustomFields().entrySet())
				map.put(String.format("ticket[custom_field_values][%s]", entry.getKey()), entry.getValue());
		}
	}

	public void createTicket(String email, String name, String message, List<LocalAttachment> localAttachments, Map<String, String> customFields,
			Callback<JsonElement> callback)
	{

		Map<String, String> map = new HashMap<String, String>();
		// attachment
		if (localAttachments != null)
		{
			// Each attachment's index becomes part of its keys; for example, the second attachment
			// fills ticket[attachments][1][name], [data] and [content_type].
			for (int i = 0; i < localAttachments.size(); i++)
			{
				LocalAttachment attachment = localAttachments.get(i);
				map.put(String.format("ticket[attachments][%d][name]", i), attachment.getFileName());
				map.put(String.format("ticket[attachments][%d][data]", i), attachment.getData());
				map.put(String.format("ticket[attachments][%d][content_type]", i), attachment.getContentType());
			}
		}

		// custom field from configuration
		putCustomFeildToPost(map);

		// custom field folowing arguments
		if (customFields != null)
		{
			// Runs after the configured fields, so a key present in both ends up with this
			// argument's value.
			for (Map.Entry<String, String> entry : customFields.entrySet())
				map.put(String.format("ticket[custom_field_values][%s]", entry.getKey()), entry.getValue());
		}

		this.getService().createTicket(email, name, message, map, callback);
	}
}
