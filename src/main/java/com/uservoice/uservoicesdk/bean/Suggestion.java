/*
 * Models a suggestion bound from JSON by Gson and moved between Android components as a
 * Parcelable, plus a static helper that turns a status name into localized text. The Parcel
 * constructor and writeToParcel share one fixed field order. Nested Status, Response, Creater and
 * Topic values are parcelled through their own class loaders, attachments as a typed list, and
 * both dates as epoch milliseconds with -1 for null. Equality and hashing depend only on id and
 * updatedAt.
 */
package com.uservoice.uservoicesdk.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Suggestion implements Parcelable {

	private static final String KEY_PLANNED = "planned";

	private static final String KEY_DECLINED = "declined";

	private static final String KEY_COMPLETED = "completed";

	private static final String KEY_IMPLEMENTED = "implemented";

	private static final String KEY_UNDER_REVIEW = "under_review";

	private static final String KEY_ANSWERED = "answered";

	/**
	 * Prefix of the string resource names; the status key is appended to it to form the full name.
	 */
	private static final String RESOURCE_PREX = "uf_sdk_suggestion_status_";

	/**
	 * Looks up a string resource in the app's package whose name is the prefix plus the status
	 * key, and returns its text. If the status is unmatched or no such resource exists,
	 * getIdentifier yields 0 and browserStatus comes back unchanged. For example, "Under Review"
	 * lowercases to "under review", which maps to the key under_review and gives the resource name
	 * uf_sdk_suggestion_status_under_review. browserStatus must be non-null because toLowerCase is
	 * called on it.
	 */
	public static String getTranslationStatus(Context context, String browserStatus) {
		int resourceId = 0;
		if (browserStatus.toLowerCase().equals(KEY_ANSWERED)) {
			resourceId = context.getResources().getIdentifier(RESOURCE_PREX + KEY_ANSWERED, "string", context.getPackageName());
		} else if (browserStatus.toLowerCase().equals("under review")) {
			resourceId = context.getResources().getIdentifier(RESOURCE_PREX + KEY_UNDER_REVIEW, "string", context.getPackageName());
		} else if (browserStatus.toLowerCase().equals(KEY_PLANNED)) {
			resourceId = context.getResources().getIdentifier(RESOURCE_PREX + KEY_PLANNED, "string", context.getPackageName());
		} else if (browserStatus.toLowerCase().equals(KEY_IMPLEMENTED)) {
			resourceId = context.getResources().getIdentifier(RESOURCE_PREX + KEY_IMPLEMENTED, "string", context.getPackageName());
		} else if (browserStatus.toLowerCase().equals(KEY_COMPLETED)) {
			resourceId = context.getResources().getIdentifier(RESOURCE_PREX + KEY_COMPLETED, "string", context.getPackageName());
		} else if (browserStatus.toLowerCase().equals(KEY_DECLINED)) {
			resourceId = context.getResources().getIdentifier(RESOURCE_PREX + KEY_DECLINED, "string", context.getPackageName());
		}
		return resourceId > 0 ? context.getString(resourceId) : browserStatus;
	}

	private int id;
	private String state;
	private String title;
	private String text;
	private Status status;
	private boolean subscribed;
	private Response response;
	private List<Attachment> attachments;
	@SerializedName("created_at")
	private Date createdAt;
	@SerializedName("updated_at")
	private Date updatedAt;
	@SerializedName("creator")
	private Creater creater;
	@SerializedName("subscriber_count")
	private int subscriberCount;
	@SerializedName("comments_count")
	private int commentsCount;
	private Topic topic;

	Suggestion(Parcel in) {
		id = in.readInt();
		state = in.readString();
		title = in.readString();
		text = in.readString();
		status = in.readParcelable(Status.class.getClassLoader());
		// A byte of 0 means false and any other value true, matching the 1 or 0 written in
		// writeToParcel.
		subscribed = in.readByte() != 0;
		response = in.readParcelable(Response.class.getClassLoader());
		attachments = new ArrayList<Attachment>();
		in.readTypedList(attachments, Attachment.CREATOR);
		// -1 marks a missing date
		long date = in.readLong();
		createdAt = date == -1 ? null : new Date(date);
		// The second long is updatedAt, so the two date reads must keep the order used when
		// writing.
		date = in.readLong();
		updatedAt = date == -1 ? null : new Date(date);
		creater = in.readParcelable(Creater.class.getClassLoader());
		subscriberCount = in.readInt();
		commentsCount = in.readInt();
		topic = in.readParcelable(Topic.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Two suggestions are equal when their id and updatedAt match, including both dates being
	 * null. Other fields such as title or commentsCount are ignored, so an edited copy with a new
	 * updatedAt is unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Suggestion other = (Suggestion) obj;
		if (id != other.id) return false;
		if (updatedAt == null) {
			if (other.updatedAt != null) return false;
		} else if (!updatedAt.equals(other.updatedAt)) return false;
		return true;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Creater getCreater() {
		return creater;
	}

	public int getId() {
		return id;
	}

	public Response getResponse() {
		return response;
	}

	public String getState() {
		return state;
	}

	public Status getStatus() {
		return status;
	}

	public int getSubscriberCount() {
		return subscriberCount;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public Topic getTopic() {
		return topic;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Uses the same two fields as equals so that equal suggestions hash alike. For example, id 5
	 * with a null updatedAt gives 31 * (31 * 1 + 5) + 0 = 1116.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + ((updatedAt == null) ? 0 : updatedAt.hashCode());
		return result;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setCreater(Creater creater) {
		this.creater = creater;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public void setSubscriberCount(int subscriberCount) {
		this.subscriberCount = subscriberCount;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(state);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeParcelable(status, flags);
		dest.writeByte((byte) (subscribed ? 1 : 0));
		dest.writeParcelable(response, flags);
		dest.writeTypedList(attachments);
		// Null dates are written as -1, which the Parcel constructor turns back into null.
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1);
		dest.writeParcelable(creater, flags);
		dest.writeInt(subscriberCount);
		dest.writeInt(commentsCount);
		dest.writeParcelable(topic, flags);
	}

	public static final Parcelable.Creator<Suggestion> CREATOR = new Parcelable.Creator<Suggestion>() {

		@Override
		public Suggestion createFromParcel(Parcel in) {
			return new Suggestion(in);
		}

		@Override
		public Suggestion[] newArray(int size) {
			return new Suggestion[size];
		}
	};
}
