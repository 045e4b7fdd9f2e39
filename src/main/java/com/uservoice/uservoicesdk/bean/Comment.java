/*
 * A comment on a suggestion, mapped by Gson from created_at, updated_at, creator and
 * formatted_text plus plain fields, and passed between components as a Parcelable. Identity is the
 * pair of id and updatedAt, so equals and hashCode treat an edited comment as a different value.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Comment implements Parcelable {

	@SerializedName("created_at")
	private Date createdAt;

	@SerializedName("updated_at")
	private Date updatedAt;

	/**
	 * The JSON creator key maps onto the Creater field.
	 */
	@SerializedName("creator")
	private Creater creater;

	@SerializedName("formatted_text")
	private String formattedText;

	private String text;

	private String id;

	private String state;

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	/**
	 * Reads in writeToParcel's order: id, state, text, formattedText, creater, then the two dates,
	 * where -1 means null.
	 */
	Comment(Parcel in) {
		id = in.readString();
		state = in.readString();
		text = in.readString();
		formattedText = in.readString();
		creater = in.readParcelable(Creater.class.getClassLoader());
		long tmpCreatedAt = in.readLong();
		createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
		long tmpUpdatedAt = in.readLong();
		updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Two comments are equal only when both id and updatedAt match, with null matching null; the
	 * getClass check keeps subclasses from equalling this class.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Comment other = (Comment) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (updatedAt == null) {
			if (other.updatedAt != null)
				return false;
		} else if (!updatedAt.equals(other.updatedAt))
			return false;
		return true;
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

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public String getText() {
		return text;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Uses the same two fields as equals; with both null the result goes 1, then 31, then 31 * 31
	 * = 961.
	 */
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = result * prime + ((id == null) ? 0 : id.hashCode());
		result = result * prime
				+ ((updatedAt == null) ? 0 : updatedAt.hashCode());
		return result;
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

	public void setId(String id) {
		this.id = id;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(state);
		dest.writeString(text);
		dest.writeString(formattedText);
		dest.writeParcelable(creater, flags);
		// Dates are stored as epoch milliseconds, with -1 standing for null.
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
	}

}
