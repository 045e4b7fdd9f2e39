/*
 * Subclasses must supply color, forum and topic IDs; catalog name and attachment path default to
 * null, and the message center defaults off.
 */
package com.uservoice.uservoicesdk;

public abstract class NewConfigInterface {
	public abstract int getPrimaryColor();
	
	public abstract int getForumID();
	
	public String getAppCatalogName(){
		return null;
	};
	
	public abstract int getTopicID();
	
	public String getAttachmentPath(){
		return null;
	};

    public boolean shouldShowMessageCenter() {
        return false;
    }
}
