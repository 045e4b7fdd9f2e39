/*
 * Holds paging metadata for a list response: the page number, page size, total record count, and
 * the filter and sort applied. Field names with underscores match the JSON keys under Gson's
 * default field naming. The Parcel constructor reads the five values in the exact order
 * writeToParcel writes them.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {

	private int page;
	private int per_page;
	private int total_records;
	private String filter;
	private String sort;

	/**
	 * Lets callers build an empty instance; the ints default to 0 and the strings to null.
	 */
	public PageInfo() {}
	
	PageInfo(Parcel in) {
		page = in.readInt();
		per_page = in.readInt();
		total_records = in.readInt();
		filter = in.readString();
		sort = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getFilter() {
		return filter;
	}

	public int getPage() {
		return page;
	}

	public int getPer_page() {
		return per_page;
	}

	public String getSort() {
		return sort;
	}

	public int getTotal_records() {
		return total_records;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setTotal_records(int total_records) {
		this.total_records = total_records;
	}

	@Override
	public String toString() {
		return "PageInfo [page=" + page + ", per_page=" + per_page + ", total_records=" + total_records + ", filter=" + filter + ", sort=" + sort + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes three ints and then two strings; reordering here without changing the constructor
		// would shift every field on read.
		dest.writeInt(page);
		dest.writeInt(per_page);
		dest.writeInt(total_records);
		dest.writeString(filter);
		dest.writeString(sort);
	}

	public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {

		@Override
		public PageInfo createFromParcel(Parcel in) {
			return new PageInfo(in);
		}

		@Override
		public PageInfo[] newArray(int size) {
			return new PageInfo[size];
		}
	};
}
