/*
 * Holds a reply with plain and formatted text, its creator and its creation time. Gson binds the
 * snake-case JSON keys through the annotations. The Parcel constructor reads text, formatted text,
 * creator and timestamp in the same order writeToParcel writes them.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Response implements Parcelable {

	private String text;
	@SerializedName("formatted_text")
	private String formattedText;
	/**
	 * The JSON key creator maps to the field spelled creater.
	 */
	@SerializedName("creator")
	private Creater creater;
	@SerializedName("created_at")
	private Date createdAt;

	Response(Parcel in) {
		text = in.readString();
		formattedText = in.readString();
		creater = in.readParcelable(Creater.class.getClassLoader());
		// -1 marks a missing date
		long date = in.readLong();
		// Reverses the encoding in writeToParcel: -1 comes back as null, and any other value as
		// milliseconds since the epoch.
		createdAt = date == -1 ? null : new Date(date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Creater getCreater() {
		return creater;
	}

	public String getFormattedText() {
		return formattedText;
	}

	public String getText() {
		return text;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setCreater(Creater creater) {
		this.creater = creater;
	}

	public void setFormattedText(String formattedText) {
		this.formattedText = formattedText;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "Response [text=" + text + ", formattedText=" + formattedText + ", creater=" + creater + ", createdAt=" + createdAt + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(formattedText);
		dest.writeParcelable(creater, flags);
		// A Date is stored as epoch milliseconds, with -1 standing for null because writeLong
		// cannot carry null.
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
	}

	public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {

		@Override
		public Response createFromParcel(Parcel in) {
			return new Response(in);
		}

		@Override
		public Response[] newArray(int size) {
			return new Response[size];
		}
	};
}
