/*
 * Base for paged list responses: the JSON object under response_data binds to pageInfo, which
 * subclasses parcel after their item lists.
 */
package com.uservoice.uservoicesdk.bean;

import com.google.gson.annotations.SerializedName;

public class ListResponseBean {

	@SerializedName("response_data")
	protected PageInfo pageInfo;

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
	
}
