/*
 * Holds one page of suggestions with inherited paging data, parcelled as the typed suggestion list
 * followed by the PageInfo. The Parcel constructor reads in the same order, so the two methods
 * must change together.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListSuggestions extends ListResponseBean implements Parcelable {

	private List<Suggestion> suggestions;

	/**
	 * A new instance holds an empty list, not null.
	 */
	public ListSuggestions() {
		suggestions = new ArrayList<Suggestion>();
	}

	ListSuggestions(Parcel in) {
		suggestions = new ArrayList<Suggestion>();
		in.readTypedList(suggestions, Suggestion.CREATOR);
		// Assigns the protected inherited field directly, with the same effect as setPageInfo.
		pageInfo = in.readParcelable(PageInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<Suggestion> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(List<Suggestion> suggestions) {
		this.suggestions = suggestions;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(suggestions);
		dest.writeParcelable(getPageInfo(), 0);
	}

	public static final Parcelable.Creator<ListSuggestions> CREATOR = new Parcelable.Creator<ListSuggestions>() {

		@Override
		public ListSuggestions createFromParcel(Parcel in) {
			return new ListSuggestions(in);
		}

		@Override
		public ListSuggestions[] newArray(int size) {
			return new ListSuggestions[size];
		}
	};
}
