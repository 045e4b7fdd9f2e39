/*
 * Knowledge-base article model, filled by Gson from server JSON and passed between Android
 * components as a Parcelable. The server's question, text and answer_html keys land in title,
 * answer and answerHTML. The three priorities start at 999, and callers set them and the language
 * code through setters.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.sql.Date;

public class Article implements Parcelable {

	private String url;
	private String path;
	private String id;
	private Topic topic;

	/**
	 * JSON question becomes title, and text becomes answer, so field names here differ from the
	 * server's keys.
	 */
	@SerializedName("question")
	private String title;

	@SerializedName("text")
	private String answer;

	@SerializedName("answer_html")
	private String answerHTML;

	@SerializedName("created_at")
	private Date createdAt;

	@SerializedName("updated_at")
	private Date updatedAt;

	@SerializedName("uses")
	private int uses;

	private int mCatalogPriority;
	private int mNewsPriority;
	private int mTopFAQPriority;
	private String mLanguageCode;

	/**
	 * Used as each priority when none is set, by both constructors.
	 */
	private static final int DEFAULT_PRIORITY = 999;

	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
		@Override
		public Article createFromParcel(Parcel in) {
			return new Article(in);
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
	};

	/**
	 * Gson uses this no-arg constructor, so priorities missing from the JSON stay at 999.
	 */
	public Article(){
		mCatalogPriority = DEFAULT_PRIORITY;
		mNewsPriority = DEFAULT_PRIORITY;
		mTopFAQPriority = DEFAULT_PRIORITY;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: url, path, id, title, answer,
	 * answerHTML, topic, the two dates, uses, then the catalog, news and top-FAQ priorities. Any
	 * mismatch shifts every later value.
	 */
	Article(Parcel in) {
		mCatalogPriority = DEFAULT_PRIORITY;
		mNewsPriority = DEFAULT_PRIORITY;
		mTopFAQPriority = DEFAULT_PRIORITY;

		url = in.readString();
		path = in.readString();
		id = in.readString();
		title = in.readString();
		answer = in.readString();
		answerHTML = in.readString();
		topic = in.readParcelable(Topic.class.getClassLoader());
		long tmpCreatedAt = in.readLong();
		// -1 is how writeToParcel marks a null date.
		createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
		long tmpUpdatedAt = in.readLong();
		updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
		uses = in.readInt();
		mCatalogPriority = in.readInt();
		mNewsPriority = in.readInt();
		mTopFAQPriority = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAnswer() {
		return this.answer;
	}

	public String getAnswerHTML() {
		return this.answerHTML;
	}

	public int getCatalogPriority() {
		return this.mCatalogPriority;
	}

	public Date getCreatedAt() {
		return this.createdAt;
	}

	public String getId() {
		return this.id;
	}

	public String getLanguageCode() {
		return this.mLanguageCode;
	}

	public int getNewsPriority() {
		return this.mNewsPriority;
	}

	public String getPath() {
		return this.path;
	}

	public String getTitle() {
		return this.title;
	}

	public int getTopFAQPriority() {
		return this.mTopFAQPriority;
	}

	public Topic getTopic() {
		return this.topic;
	}

	public Date getUpdatedAt() {
		return this.updatedAt;
	}

	public String getUrl() {
		return this.url;
	}

	public int getUses() {
		return this.uses;
	}

	public void setAnswer(String aAnswer) {
		answer = aAnswer;
	}

	public void setAnswerHTML(String aAnswerHTML) {
		answerHTML = aAnswerHTML;
	}

	public void setCatalogPriority(int aCatalogPriority) {
		mCatalogPriority = aCatalogPriority;
	}

	public void setCreatedAt(Date aCreatedAt) {
		createdAt = aCreatedAt;
	}

	public void setId(String aId) {
		id = aId;
	}

	public void setLanguageCode(String aLanguageCode) {
		mLanguageCode = aLanguageCode;
	}

	public void setNewsPriority(int aNewsPriority) {
		mNewsPriority = aNewsPriority;
	}

	public void setPath(String aPath) {
		path = aPath;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public void setTopFAQPriority(int aTopFAQPriority) {
		mTopFAQPriority = aTopFAQPriority;
	}

	public void setTopic(Topic aTopic) {
		topic = aTopic;
	}

	public void setUpdatedAt(Date aUpdatedAt) {
		updatedAt = aUpdatedAt;
	}

	public void setUrl(String aUrl) {
		url = aUrl;
	}

	public void setUses(int aUses) {
		uses = aUses;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(path);
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(answer);
		dest.writeString(answerHTML);
		// Topic is written as a nested Parcelable and read back with Topic's class loader.
		dest.writeParcelable(topic, flags);
		// Dates travel as epoch milliseconds; a null createdAt writes -1 and comes back as null.
		dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
		dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
		dest.writeInt(uses);
		dest.writeInt(mCatalogPriority);
		dest.writeInt(mNewsPriority);
		dest.writeInt(mTopFAQPriority);
	}
}
