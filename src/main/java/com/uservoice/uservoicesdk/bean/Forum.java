/*
 * Holds a forum record bound from JSON by Gson and passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: url, id, name, suggestion count, then topics. CREATOR routes unparcelling through that
 * constructor, and getCategories draws its answer from the topics list.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Forum implements Parcelable {

	private String url;
	private int id;
	private String name;
	/**
	 * The JSON key suggestions_count binds to this camel-case field.
	 */
	@SerializedName("suggestions_count")
	private int suggestionsCount;
	private List<Topic> topics;

	Forum(Parcel in) {
		url = in.readString();
		id = in.readInt();
		name = in.readString();
		suggestionsCount = in.readInt();
		// readTypedList fills a list it is given, so an empty one is created first.
		topics = new ArrayList<Topic>();
		in.readTypedList(topics, Topic.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Categories come only from the first topic; null topics or an empty topic list yield null
	 * rather than an empty list.
	 */
	public List<Topic.Category> getCategories() {
		if (getTopics() != null && getTopics().size() > 0) {
			return getTopics().get(0).getCategories();
		} else {
			return null;
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSuggestionsCount() {
		return suggestionsCount;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public String getUrl() {
		return url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSuggestionsCount(int suggestionsCount) {
		this.suggestionsCount = suggestionsCount;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "Forum [url=" + url + ", id=" + id + ", name=" + name + ", suggestionsCount=" + suggestionsCount + ", topics=" + topics + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(suggestionsCount);
		// Must stay last to match the Parcel constructor's read order.
		dest.writeTypedList(topics);
	}

	public static final Parcelable.Creator<Forum> CREATOR = new Parcelable.Creator<Forum>() {

		@Override
		public Forum createFromParcel(Parcel in) {
			return new Forum(in);
		}

		@Override
		public Forum[] newArray(int size) {
			return new Forum[size];
		}
	};
}
