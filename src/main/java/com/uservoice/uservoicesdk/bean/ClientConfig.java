/*
 * Client settings from the server: id, name, subdomain, custom fields and three feature switches.
 * Gson builds it after ClientConfigDeserializer unwraps the client key, and it is carried across
 * components as a Parcelable. Only ticketsEnabled, customFields and subdomain have public
 * accessors.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * That's ClientConfig class for UserVoice configurations.
 */
public class ClientConfig implements Parcelable {

	private int id;
	private String name;
	/**
	 * Travels in the parcel as a nested Parcelable.
	 */
	private Subdomain subdomain;

	/**
	 * Filled from custom_fields; the list is parceled with writeList and read back with
	 * CustomField's class loader.
	 */
	@SerializedName("custom_fields")
	private List<CustomField> customFields;

	@SerializedName("tickets_enabled")
	private boolean ticketsEnabled;

	@SerializedName("feedback_enabled")
	private boolean feedbackEnabled;

	@SerializedName("display_suggestions_by_rank")
	private boolean displaySuggestionsByRank;

	public static final Parcelable.Creator<ClientConfig> CREATOR = new Parcelable.Creator<ClientConfig>() {
		@Override
		public ClientConfig createFromParcel(Parcel in) {
			return new ClientConfig(in);
		}

		@Override
		public ClientConfig[] newArray(int size) {
			return new ClientConfig[size];
		}
	};

	/**
	 * The only constructor; it reads fields in the order writeToParcel writes them, with the three
	 * booleans as bytes where any non-zero value means true.
	 */
	ClientConfig(Parcel in) {
		id = in.readInt();
		name = in.readString();
		subdomain = in.readParcelable(Subdomain.class.getClassLoader());
		// A new list is created before readList fills it, so customFields is never null after
		// unparceling.
		customFields = new ArrayList<CustomField>();
		in.readList(customFields, CustomField.class.getClassLoader());
		ticketsEnabled = in.readByte() != 0;
		feedbackEnabled = in.readByte() != 0;
		displaySuggestionsByRank = in.readByte() != 0;
	}

	private int getId() {
		return id;
	}

	private String getName() {
		return name;
	}

	private boolean isDisplaySuggestionsByRank() {
		return displaySuggestionsByRank;
	}

	private boolean isFeedbackEnabled() {
		return feedbackEnabled;
	}

	private void setDisplaySuggestionsByRank(boolean displaySuggestionsByRank) {
		this.displaySuggestionsByRank = displaySuggestionsByRank;
	}

	private void setFeedbackEnabled(boolean feedbackEnabled) {
		this.feedbackEnabled = feedbackEnabled;
	}

	private void setId(int id) {
		this.id = id;
	}

	private void setName(String name) {
		this.name = name;
	}

	public int describeContents() {
		return 0;
	}

	public List<CustomField> getCustomFields() {
		return customFields;
	}

	public Subdomain getSubdomain() {
		return subdomain;
	}

	public boolean isTicketsEnabled() {
		return ticketsEnabled;
	}

	public void setCustomFields(List<CustomField> customFields) {
		this.customFields = customFields;
	}

	public void setSubdomain(Subdomain subdomain) {
		this.subdomain = subdomain;
	}

	public void setTicketsEnabled(boolean ticketsEnabled) {
		this.ticketsEnabled = ticketsEnabled;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeParcelable(subdomain, flags);
		dest.writeList(customFields);
		// Booleans are written as 1 or 0 bytes, matching the non-zero checks in the constructor.
		dest.writeByte((byte) (ticketsEnabled ? 1 : 0));
		dest.writeByte((byte) (feedbackEnabled ? 1 : 0));
		dest.writeByte((byte) (displaySuggestionsByRank ? 1 : 0));
	}
}
