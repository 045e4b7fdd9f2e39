/*
 * Holds one page of comments with inherited paging data. writeToParcel writes the typed list and
 * then the PageInfo, and the Parcel constructor reads them back in that order through
 * Comment.CREATOR and PageInfo's class loader.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListComments extends ListResponseBean implements Parcelable {

	private List<Comment> comments;

	/**
	 * This is the only constructor declared, and it always sets comments to a new list before
	 * filling it.
	 */
	ListComments(Parcel in) {
		comments = new ArrayList<Comment>();
		in.readTypedList(comments, Comment.CREATOR);
		setPageInfo(in.readParcelable(PageInfo.class.getClassLoader()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(comments);
		dest.writeParcelable(getPageInfo(), 0);
	}

	public static final Parcelable.Creator<ListComments> CREATOR = new Parcelable.Creator<ListComments>() {

		@Override
		public ListComments createFromParcel(Parcel in) {
			return new ListComments(in);
		}

		@Override
		public ListComments[] newArray(int size) {
			return new ListComments[size];
		}
	};
}
