/*
 * Supplies the portal's pager pages, with static pages first and dynamic pages after them. The
 * static list holds the FAQ page only when the UserVoice config enables the knowledge base, and
 * the dynamic list starts empty, so the pager has zero or one page. Each position is turned into a
 * type by getTypeByPosition, and that type picks both the fragment and its title; setPrimaryItem
 * records the current fragment for getPrimaryItem.
 */
package com.uservoice.uservoicesdk.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ay;
import android.view.ViewGroup;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.fragment.FAQFragment;

import java.util.ArrayList;

/**
 * 
 * Pager adapter for the portal pages.
 *
 */
public class PortalPagerAdapter extends ay {
	
	/**
	 * Type for positions outside both page lists; it yields a null fragment and the title
	 * "Unknown".
	 */
	public static final int TYPE_NONE = -1;
	
	// Static fixed page
	public static final int TYPE_FAQ = 1;
	
	private Context mContext;
	private Fragment mCurrentFragment = null;
	
	private ArrayList<Integer> mStaticPage;
	private ArrayList<Integer> mDynamicPage;

	/**
	 * Constructor
	 */
	public PortalPagerAdapter( FragmentManager fm,Context context ) {
		super(fm);
		
		mContext = context;
		computeStaticPage();
		computeDynamicPage();
	}
	
	private void computeStaticPage(){
		mStaticPage = new ArrayList<>();

		if(UserVoice.getConfig().shouldShowKnowledgeBase())
			mStaticPage.add(TYPE_FAQ);
	}
	
	/**
	 * Replaces the dynamic pages with an empty list.
	 */
	public void computeDynamicPage(){
		mDynamicPage = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mStaticPage.size() + mDynamicPage.size();
	}

	private Fragment getFragment(int type){
		Fragment rtnFragment = null;
		
		switch(type){
		case TYPE_FAQ:{
			rtnFragment = FAQFragment.getInstance(FAQFragment.class);			
			break;
		}
		
		default:{
			break;
		}
			
		}
		
		return rtnFragment;
	}
	
	private CharSequence getPageTitlebyType(int type){
		String rtnTitle = "Unknown";
		
		switch(type){
		case TYPE_FAQ:
			rtnTitle = mContext.getResources().getString(R.string.uf_sdk_faq);
			break;
		}
		
		return rtnTitle;
	}
	
	private int getTypeByPosition(int position){
		int type = TYPE_NONE;
		
		// Positions past the static pages index into the dynamic list: with the FAQ page present,
		// position 0 gives TYPE_FAQ and position 1 gives dynamic index 0, which is TYPE_NONE while
		// that list is empty; a negative position also gives TYPE_NONE.
		if(position >= mStaticPage.size()){
			position = position - mStaticPage.size();
			if(position < mDynamicPage.size())
				type = mDynamicPage.get(position);
			
		}else if(position >= 0){
			type = mStaticPage.get(position);	 
		}
		
		return type;
	}

	@Override
	public Fragment getItem(int position) {		
		return getFragment(getTypeByPosition(position));
	}

	@Override
	public int getItemPosition( Object object ) {
		// POSITION_NONE: pages are always recreated
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return getPageTitlebyType(getTypeByPosition(position));
	}

	public Fragment getPrimaryItem() {
		return mCurrentFragment;
	}


	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (mCurrentFragment != object) {
			mCurrentFragment = ((Fragment) object);
		}
		super.setPrimaryItem(container, position, object);
	}
}
