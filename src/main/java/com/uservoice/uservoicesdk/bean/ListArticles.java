/*
 * Holds one page of articles plus its paging data. It is parcelled as the typed article list
 * followed by the PageInfo inherited from ListResponseBean, and the Parcel constructor reads them
 * back in that same order.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListArticles extends ListResponseBean implements Parcelable {

	private List<Article> articles;

	/**
	 * Starts with an empty list so getArticles does not return null on a new instance.
	 */
	public ListArticles() {
		articles = new ArrayList<Article>();
	}

	ListArticles(Parcel in) {
		articles = new ArrayList<Article>();
		in.readTypedList(articles, Article.CREATOR);
		setPageInfo(in.readParcelable(PageInfo.class.getClassLoader()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<Article> getArticles() {
		return articles;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(articles);
		// Paging data goes after the list, matching the read order in the Parcel constructor.
		dest.writeParcelable(getPageInfo(), 0);
	}

	public static final Parcelable.Creator<ListArticles> CREATOR = new Parcelable.Creator<ListArticles>() {

		@Override
		public ListArticles createFromParcel(Parcel in) {
			return new ListArticles(in);
		}

		@Override
		public ListArticles[] newArray(int size) {
			return new ListArticles[size];
		}
	};
}
