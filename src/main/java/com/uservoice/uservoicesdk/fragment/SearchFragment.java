/*
 * Runs the help-center article search screen: a search field in the action bar, suggestions for
 * recent queries or saved keywords, a "hot" keyword panel, and a paged result list. Submitting a
 * query goes through search(), which resets the list and calls searchPage() for page 1. Further
 * pages load as the list asks for more. The query string, the results and an in-flight flag
 * survive recreation through the saved state, and setupSearchView() reapplies them. The fields
 * mNowQueryString and mNowPageLoaded are shared by the callbacks, which use them to drop replies
 * that no longer match the current search.
 */
package com.uservoice.uservoicesdk.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.adapter.SearchAdapter;
import com.uservoice.uservoicesdk.bean.Article;
import com.uservoice.uservoicesdk.bean.ListArticles;
import com.uservoice.uservoicesdk.bean.Suggestion;
import com.uservoice.uservoicesdk.ekm.EKMApiCallback;
import com.uservoice.uservoicesdk.ga.GAManager.SEARCH;
import com.uservoice.uservoicesdk.service.ArticleService;
import com.uservoice.uservoicesdk.ui.HotTrendView;
import com.uservoice.uservoicesdk.ui.UListView;
import com.uservoice.uservoicesdk.util.KeywordsHelper;
import com.uservoice.uservoicesdk.util.KeywordsHelper.KeywordsUpdateCallback;
import com.uservoice.uservoicesdk.util.LogUtils;
import com.uservoice.uservoicesdk.util.RecentQueriesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends UserVoiceBaseFragment {

	/**
	 * Argument key; when true, searches use an empty catalog name, and analytics records a cross
	 * search instead of a catalog search.
	 */
	public static final String CROSS_SEARCH = "cross_search";
	private final static String TAG = "SearchFragment";

	private static final String QUERY = "query";

	/**
	 * Written only while a request is pending, so a recreated fragment knows to resubmit
	 * mNowQueryString.
	 */
	private static final String IS_SEARCH_PROCESSING_KEY = "is_search_processing";

	/**
	 * Highest page already merged into the adapter; 0 means none, and callbacks for pages at or
	 * below it are treated as stale.
	 */
	int mNowPageLoaded = 0;
	private View emptyHint;
	private View progressBar;
	/**
	 * Results read back in onRestoreInstanceState and applied again in setupSearchView once the
	 * adapter and query exist.
	 */
	private ListArticles mSavedListArticles;
	private ArticleService mArticleService;
	SearchAdapter mSearchAdapter;
	UListView searchListView;
	/**
	 * The query most recently submitted; every search callback compares its own query against this
	 * to decide whether it is still current.
	 */
	String mNowQueryString;
	/**
	 * Cleared when a page returns fewer than 20 articles; the load-more listener then stops
	 * requesting pages.
	 */
	boolean mMorePageToLoad;
	SearchView mSearchView;
	private boolean mIsWideWidth;
	/**
	 * Drives the progress bar: false shows the spinner and hides the empty hint and hot trends.
	 */
	boolean mIsSearchProcessing;

	HotTrendView mHotTrendView;
	LinearLayout mHotTrendViewContainer;
	SimpleCursorAdapter mSearchSuggestionsAdapter;
	private ListView mRecentSearchSuggestionsListView;
	/**
	 * Cursor currently shown in the suggestion list; it is null when there is nothing to show.
	 */
	MatrixCursor mMatrixCursor = null;
	/**
	 * Binds the first two cursor columns, text and icon, to the row views of the suggestion item
	 * layout; the _id column is not bound.
	 */
	private static int[] MATRIX_TO = new int[] { R.id.text, R.id.ic_search_history };
	private static final int MAX_SEARCH_SUGGESTIONS_COUNT = 4;
	private static String[] MATRIX_COLUMNS = new String[] { "text", "icon", "_id" };

	/**
	 * 热门搜索点击
	 */
	private View.OnClickListener mKeywordsClickListener = new View.OnClickListener() {

		// Tapping a hot keyword fills the search field and submits it, which runs the same path as
		// a typed query.
		@Override
		public void onClick(View view) {
			LogUtils.v(TAG, "Keyword clicked!");
			if (view instanceof TextView) {
				if (mSearchView != null) {
					mSearchView.setQuery(((TextView) view).getText(), true);
				}
			}
		}
	};

	/**
	 * Builds the "nothing found" hint and colors the query inside it. A query longer than 36
	 * characters is cut to 36 plus "...", so a 40-character query becomes 39 characters.
	 */
	private SpannableString generateEmptyHintSpannableString(String queryString) {
		if (queryString.length() > 36) {
			StringBuilder sb = new StringBuilder(queryString);
			queryString = new StringBuilder(sb.substring(0, 36)).append("...").toString();
		}
		String formatString = String.format(getResources().getString(R.string.unable_to_find_artlcles), queryString);
		SpannableString stringSpan = new SpannableString(formatString);
		// Finds the first double quote in the formatted text. For a hint like `x "abc" y`, the
		// quote is at index 2 and the span covers 3 to 6, exactly the three characters of abc. A
		// quote at index 0, or no quote at all, leaves the text uncolored.
		int start = formatString.indexOf('"');
		if (start > 0) {
			stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#07b0f1")), start + 1, start + queryString.length()
					+ 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return stringSpan;
	}

	/**
	 * Generate MatrixCursor instance for the suggestion list.
	 *
	 * @param queries
	 *            set of query string
	 * @return return MatrixCursor instance, return null if no data set.
	 */
	final MatrixCursor generateSearchMatrixCursor(ArrayList<String> queries, SearchType searchType) {

		if (queries == null || queries.size() == 0) {
			return null;
		}

		// Caps the rows at MAX_SEARCH_SUGGESTIONS_COUNT. For example, 6 queries give 4 rows with
		// _id values 1 to 4, and the icon depends on whether the rows are recent searches or
		// keywords.
		int suggestionsCount = Math.min(queries.size(), MAX_SEARCH_SUGGESTIONS_COUNT);

		int drawableId;
		MatrixCursor matrixCursor = new MatrixCursor(MATRIX_COLUMNS, queries.size());
		MatrixCursor.RowBuilder builder;
		for (int i = 0; i < queries.size() && i < suggestionsCount; i++) {
			String query = queries.get(i);
			if (searchType == SearchType.RECENT_SEARCHES) {
				drawableId = R.drawable.ic_history_holo_light;
			} else {
				drawableId = R.drawable.uf_sdk_ic_search_light;
			}
			builder = matrixCursor.newRow();
			builder.add(query);
			builder.add(drawableId);
			builder.add(i + 1);
		}
		return matrixCursor;
	}

	public static SearchFragment getInstance(boolean isCrossSearch) {
		return getInstance(isCrossSearch, null);
	}

	/**
	 * The query, when not empty, is stored in the arguments; setupSearchView submits it each time
	 * the search view is set up.
	 */
	public static SearchFragment getInstance(boolean isCrossSearch, String query) {
		SearchFragment searchFragment = new SearchFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(CROSS_SEARCH, isCrossSearch);
		if (!TextUtils.isEmpty(query)) {
			bundle.putString(QUERY, query);
		}

		searchFragment.setArguments(bundle);
		return searchFragment;
	}

	enum SearchType {
		RECENT_SEARCHES, KEYWORDS
	}

	boolean mIsArticlesDataReady = false;
	boolean mIsCrossSearch = false;

	@Override
	protected int setupLayout() {
		return R.layout.uv_fragment_search;
	}

	@Override
	protected boolean enableEventBus() {
		return true;
	}

	@Override
	protected void init() {
		LogUtils.v(TAG, "init");

		Bundle bundle = getArguments();
		boolean isCrossSearch = bundle.getBoolean(CROSS_SEARCH, false);
		if (isCrossSearch) {
			mIsCrossSearch = true;
		}

		mArticleService = new ArticleService(getActivity());
		setHasOptionsMenu(true);

		// 更新底层数据库中的热门搜索数据
		String catalog = mIsCrossSearch ? "" : UserVoice.getConfig().getAppCatalogName();
		String language = ArticleService.assertLanguage(getContext(), null);
		KeywordsHelper.syncKeywordsFromServer(getActivity(), catalog, language, new KeywordsUpdateCallback() {

			@Override
			public void onCallback(String[] keywords) {
				if (mHotTrendView != null) {
					if (keywords != null && keywords.length > 0) {
						mHotTrendView.updateHotTrend(new ArrayList<String>(Arrays.asList(keywords)));
						if (mSearchAdapter != null && mSearchAdapter.isEmpty() && mSearchView != null) {
							// 如果用户没有输入查询条件，就显示热门搜索
							if (TextUtils.isEmpty(mSearchView.getQuery())) {
								mHotTrendViewContainer.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});

		// The suggestion adapter starts with a null cursor, because mMatrixCursor is still null
		// here; focus and text listeners swap cursors in later.
		mSearchSuggestionsAdapter = new SimpleCursorAdapter(getActivity(), R.layout.search_feed_list_item, mMatrixCursor, MATRIX_COLUMNS, MATRIX_TO, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		LogUtils.v(TAG, "onNewIntent @", this.toString());

		final String action = intent.getAction();
		if (Intent.ACTION_SEARCH.equals(action)) {
			String query = intent.getStringExtra(QUERY);
			if (!TextUtils.isEmpty(query)) {
				if (mSearchView != null) {
					mSearchView.setQuery(query, true);
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.uv_menu_search, menu);
		MenuItem menuItem = menu.findItem(R.id.uv_action_search);
		// Expands the search action at once so the field is open. Collapsing it pops the back
		// stack, which leaves the screen.
		menuItem.expandActionView();

		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return false;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				popBackStack();
				return false;
			}
		});
		setupSearchView((SearchView) menuItem.getActionView());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The adapter is refreshed while mNowQueryString still holds its current value; the saved
		// query is read afterwards, and setupSearchView refreshes the adapter again with the
		// restored query.
		LogUtils.v(TAG, "onRestoreInstanceState @", this.toString());

		mSavedListArticles = savedInstanceState.getParcelable(ListArticles.class.getName());
		if (mSearchAdapter != null) {
			mSearchAdapter.refreshArticles(mSavedListArticles, mNowQueryString);
		}

		mNowQueryString = savedInstanceState.getString(SearchView.class.getName());
		// Defaults to false because onSaveInstanceState writes the flag only when it is true.
		mIsSearchProcessing = savedInstanceState.getBoolean(IS_SEARCH_PROCESSING_KEY, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtils.v(TAG, "onSaveInstanceState @", this.toString());

		// Each value is saved only when present, so a missing key on restore means null or false.
		if (mSearchAdapter != null) {
			ListArticles listArticles = mSearchAdapter.getListArticles();
			if (listArticles != null) {
				outState.putParcelable(ListArticles.class.getName(), listArticles);
			}
		}

		if (mNowQueryString != null) {
			outState.putString(SearchView.class.getName(), mNowQueryString);
		}

		if (mIsSearchProcessing) {
			outState.putBoolean(IS_SEARCH_PROCESSING_KEY, mIsSearchProcessing);
		}
	}

	@Override
	protected void reset() {
	}

	@Override
	protected void setupAdapter() {
		LogUtils.v(TAG, "setupAdapter", mSearchAdapter);
		if (mSearchAdapter == null) {
			mSearchAdapter = new SearchAdapter();
		}
		searchListView.setAdapter(mSearchAdapter);
		if (!mSearchAdapter.isEmpty()) {
			LogUtils.v(TAG, "Search list is not empty, hide hot trend.");
			mHotTrendViewContainer.setVisibility(View.GONE);
		}
		emptyHint.setVisibility(View.GONE);
		mRecentSearchSuggestionsListView.setAdapter(mSearchSuggestionsAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.d(TAG, "onCreateView");
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getRealMetrics(displayMetrics);
		int densityDpi = displayMetrics.densityDpi;
		// A screen whose real width is at least 4 inches counts as wide. For example, at 480 dpi
		// the width must be 1920 px or more. HotTrendView receives this flag to lay out its
		// keywords.
		if (displayMetrics.widthPixels >= densityDpi * 4) {
			LogUtils.d(TAG, "wide width ");
			mIsWideWidth = true;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setupEvent() {
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens an article, or a suggestion's comments. A suggestion without a topic or
				// forum is ignored.
				Object item = mSearchAdapter.getItem(position);
				if (item instanceof Article)
					ArticleFragment.startArticleFragment(getActivity(), R.id.container, (Article) item);
				else if (item instanceof Suggestion) {
					Suggestion suggestion = (Suggestion) item;
					if (suggestion.getTopic() != null && suggestion.getTopic().getForum() != null)
						CommentFragment.startCommentFragment(suggestion.getTopic().getForum(), suggestion, getActivity(), R.id.container);
				}
			}
		});
	}

	@Override
	protected void setupView(View view) {
		LogUtils.v(TAG, "setupView");
		mRecentSearchSuggestionsListView = (ListView) findViewById(R.id.recent_search_suggestions_list);
		mRecentSearchSuggestionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped recent-search or keyword row is submitted just like typed text.
				TextView textView = (TextView) view.findViewById(R.id.text);
				if (mSearchView != null) {
					mSearchView.setQuery(textView.getText(), true);
				}

			}
		});

		searchListView = (UListView) findViewById(R.id.uv_searchListView);
		emptyHint = findViewById(android.R.id.empty);
		// After recreation the empty hint shows the last query rather than the default text.
		if (mNowQueryString != null) {
			((TextView) emptyHint).setText(generateEmptyHintSpannableString(mNowQueryString));
		}
		searchListView.setEmptyView(emptyHint);
		progressBar = findViewById(android.R.id.progress);

		/**
		 * Add hot trend data
		 */
		mHotTrendViewContainer = (LinearLayout) findViewById(R.id.hot_trend_view_container);

		if (getActivity() == null) {
			Log.w(TAG, "Null activity!");
		} else {
			String catalog = mIsCrossSearch ? "" : UserVoice.getConfig().getAppCatalogName();
			String language = ArticleService.assertLanguage(getContext(), null);
			// The hot trend panel starts from locally saved keywords; the server sync in init may
			// replace them later. The panel is hidden when it has none.
			ArrayList<String> savedKeywords = KeywordsHelper.getSavedKeywords(getActivity(), catalog, language);
			mHotTrendView = new HotTrendView(view.getContext(), mIsWideWidth, savedKeywords, mKeywordsClickListener);
			mHotTrendViewContainer.addView(mHotTrendView);
			if (mHotTrendView.isEmpty()) {
				mHotTrendViewContainer.setVisibility(View.GONE);
			}
		}
	}

	private void setupSearchView(SearchView searchView) {
		LogUtils.v(TAG, "setupSearchView");
		mSearchView = searchView;
		final FragmentActivity activity = getActivity();
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		// The search field is bound to the searchable configuration of the hosting activity.
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		// Restores the text without submitting (false). Saved results are reapplied so no new
		// request is needed.
		if (!TextUtils.isEmpty(mNowQueryString)) {
			mSearchView.setQuery(mNowQueryString, false);
			/**
			 * 页面重建时，使用已保存的结果
			 */
			if (mSavedListArticles != null && mSearchAdapter != null) {
				mSearchAdapter.refreshArticles(mSavedListArticles, mNowQueryString);
				if (!mSearchAdapter.isEmpty()) {
					LogUtils.v(TAG, "Search list is not empty after restore, hide hot trend.");
					mHotTrendViewContainer.setVisibility(View.GONE);
				}
			}
		}

		mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtils.v(TAG, "onFocusChange", hasFocus);
				// Gaining focus with an empty field lists recent queries. Losing focus clears the
				// suggestions and brings back hot trends when there are no results and keywords
				// exist.
				if (hasFocus) {
					if (TextUtils.isEmpty(mSearchView.getQuery())) {
						ArrayList<String> queries = RecentQueriesHelper.getSavedRecentQueries(activity);
						mMatrixCursor = generateSearchMatrixCursor(queries, SearchType.RECENT_SEARCHES);
						mSearchSuggestionsAdapter.changeCursor(mMatrixCursor);
					}
					mHotTrendViewContainer.setVisibility(View.GONE);
				} else {
					mSearchSuggestionsAdapter.changeCursor(null);
					if ((mSearchAdapter == null || mSearchAdapter.isEmpty()) && !mHotTrendView.isEmpty()) {
						mHotTrendViewContainer.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		// updateProgressBar also clears focus, so the focus listener above runs after each search
		// step as well.
		mSearchView.clearFocus();
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String query) {

				LogUtils.v(TAG, "onQueryTextChange", query);

				// Empty text lists recent queries. Other text lists saved keywords matching it,
				// for the same catalog and language rules used for search.
				if (TextUtils.isEmpty(query)) {
					ArrayList<String> queries = RecentQueriesHelper.getSavedRecentQueries(activity);
					mMatrixCursor = generateSearchMatrixCursor(queries, SearchType.RECENT_SEARCHES);
					mSearchSuggestionsAdapter.changeCursor(mMatrixCursor);
					mHotTrendViewContainer.setVisibility(View.GONE);
				} else {
					if (activity == null) {
						Log.w(TAG, "Null activity!");
					} else {
						String catalog = mIsCrossSearch ? "" : UserVoice.getConfig().getAppCatalogName();
						String language = ArticleService.assertLanguage(getContext(), null);
						ArrayList<String> queries = KeywordsHelper.getSavedKeywords(getActivity(), catalog, language, query);
						mMatrixCursor = generateSearchMatrixCursor(queries, SearchType.KEYWORDS);
						mSearchSuggestionsAdapter.changeCursor(mMatrixCursor);
						mHotTrendViewContainer.setVisibility(View.GONE);
					}
				}

				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				LogUtils.d(TAG, "onQueryTextSubmit", query);

				// The text "sdk version", in any case, also shows the SDK version in a toast
				// before the search runs as usual.
				if (TextUtils.equals(query.toLowerCase(), "sdk version")) {
					Toast.makeText(UserVoice.getContext(), UserVoice.getVersion(), Toast.LENGTH_LONG).show();
				}

				// mNowQueryString must be set before search(), because the paging callbacks
				// compare against it.
				mNowQueryString = query;
				mSearchAdapter.clear();
				search(query);
				hideKeyboard();
				mSearchView.clearFocus();

				// 将搜索列表关闭
				mSearchSuggestionsAdapter.changeCursor(null);

				return true;
			}
		});

		// The SearchView's built-in suggestions are disabled; this fragment's own list view shows
		// them instead.
		mSearchView.setSuggestionsAdapter(null);

		String queryStr = getArguments().getString(QUERY, null);
		LogUtils.d(TAG, "Query to submit:", queryStr);
		// An argument query always takes priority. Otherwise a query that was still pending when
		// the state was saved is submitted again.
		if (queryStr != null) {
			LogUtils.v(TAG, "submit query");
			mSearchView.setQuery(queryStr, true);
		} else {
			if (mIsSearchProcessing && mNowQueryString != null) {
				LogUtils.v(TAG, "Submit query since previous request is not finish processed.");
				mSearchView.setQuery(mNowQueryString, true);
			}
		}
	}

	public static void startSearchFragment(FragmentActivity activity, int id, boolean isCrossSearch) {
		startSearchFragment(activity, id, isCrossSearch, null);
	}

	/**
	 * Both branches add the fragment with its class name as the tag; only the non-cross search is
	 * added to the back stack, so Back returns to the previous screen.
	 */
	public static void startSearchFragment(FragmentActivity activity, int id, boolean isCrossSearch, String query) {

		/**
		 * For cross search, don't add to backstack.
		 */
		if (isCrossSearch) {
			activity
					.getSupportFragmentManager()
					.beginTransaction().b(id, getInstance(isCrossSearch, query),
							SearchFragment.class.getName()).a();
		} else {
			activity
					.getSupportFragmentManager()
					.beginTransaction().b(id, getInstance(isCrossSearch, query),
							SearchFragment.class.getName()).addToBackStack(SearchFragment.class.getName())
					.a();
		}
	}

	final void search(final String query) {
		LogUtils.d(TAG, "Search", query);
		if (!TextUtils.isEmpty(query)) {
			((TextView) emptyHint).setText(generateEmptyHintSpannableString(query));

			// Spaces are removed from both strings, and the comparison ignores case, so spacing
			// and capitals in the typed query do not matter.
			String standCode = "Example what else".replaceAll(" ", "");
			String queryCode = query.replaceAll(" ", "");
			boolean isDebugApp = false;
			// isDebugApp becomes true only if the named package is installed; any lookup exception
			// leaves it false.
			try {
				getActivity().getPackageManager().getPackageInfo("com.teltario.push.betakey", PackageManager.GET_ACTIVITIES);
				isDebugApp = true;
			} catch (Exception e) {
			}

			// With that package present and the matching phrase typed, develop mode is turned on,
			// the menu is rebuilt and the screen is left, and no search is made.
			if (isDebugApp && standCode.equalsIgnoreCase(queryCode)) {
				UserVoice.enableDevelopMode(true);
				getActivity().supportInvalidateOptionsMenu();
				getActivity().onBackPressed();
			} else {
				mIsArticlesDataReady = false;
				/**
				 * clean last search data and also it will update ui refresh.
				 */
				mSearchAdapter.clear();
				updateProgressBar();

				/**
				 * 重置 mSearchAdapter
				 */
				mSearchAdapter.refreshArticles(null, mNowQueryString);
				mIsArticlesDataReady = false;
				updateProgressBar();

				// Paging restarts: page 0 is loaded and more pages are expected until a short page
				// arrives.
				mMorePageToLoad = true;
				mNowPageLoaded = 0;
				// The listener keeps its own query. Once a newer query is submitted it only
				// completes the load-more state, so old queries never fetch more pages.
				searchListView.setOnLoadMoreListener(new UListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						LogUtils.v(TAG, "onLoadMore");
						if (TextUtils.isEmpty(query) || !query.equals(mNowQueryString)) {
							searchListView.onLoadMoreComplete();
						} else {
							if (mMorePageToLoad) {
								searchPage(query, mNowPageLoaded + 1);
							}
						}
					}
				});
				searchPage(query, 1);

				if (mIsCrossSearch) {
					SEARCH.crossSearch(getActivity(), query);
				} else {
					String catalog = UserVoice.getConfig().getAppCatalogName();
					SEARCH.catalogSearch(getActivity(), catalog, query);
				}

				// The query is stored as a recent search only after the request has started;
				// debug-phrase and empty queries are not stored.
				RecentQueriesHelper.saveRecentQuery(getActivity(), query);
			}
		} else {
			// An empty query makes no request; it marks data ready so the spinner hides.
			mIsArticlesDataReady = true;
			updateProgressBar();
		}
	}

	/**
	 * Requests one page of 20 articles and merges it into the adapter. page 1 comes from search(),
	 * and later pages from the load-more listener as mNowPageLoaded + 1.
	 */
	final void searchPage(final String query, final int page) {
		LogUtils.v(TAG, "Search " + query + ", page " + page);
		String catalog = mIsCrossSearch ? "" : UserVoice.getConfig().getAppCatalogName();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Page", page);
		params.put("Per_Page", 20);
		// Cleared in both onSuccess and onFail for the current query; while set it is saved with
		// the state so a recreated fragment resubmits the query.
		mIsSearchProcessing = true;
		mArticleService.searchArticles(catalog, "2,3,4,5,7,9,10,17", null, query, params, new EKMApiCallback<ListArticles>() {
			@Override
			public void onSuccess(ListArticles result) {
				// A reply for an earlier query is dropped; the current query's request stays pending.
				if (!query.equals(mNowQueryString)) {
					return;
				}
				mIsSearchProcessing = false;
				// Guards against a page answered twice or out of order. For example, with
				// mNowPageLoaded = 2, a late reply for page 2 only ends the load-more state.
				if (page <= mNowPageLoaded) {
					LogUtils.d(TAG, "Old page callback", page);
					searchListView.onLoadMoreComplete();
					return;
				}

				ListArticles listArticles = mSearchAdapter.getListArticles();
				List<Article> listResults = result.getArticles();
				// A null list means a fresh search, so the page becomes the list; otherwise the
				// articles are appended to the existing list and the adapter is refreshed.
				if (listArticles == null) {
					mSearchAdapter.refreshArticles(result, mNowQueryString);
				} else {
					List<Article> currentList = listArticles.getArticles();
					for (Article article : listResults) {
						currentList.add(article);
					}
					listArticles.setArticles(currentList);
					mSearchAdapter.refreshArticles(listArticles, mNowQueryString);
				}

				LogUtils.v(TAG, "onLoadMoreComplete", mNowPageLoaded);
				// A full page of 20 may have more behind it, so loading is re-armed. A shorter
				// page, such as 7 articles, marks the end and stops further requests.
				if (listResults.size() == 20) {
					searchListView.onLoadMoreComplete();
				} else {
					mMorePageToLoad = false;
				}
				mNowPageLoaded = page;

				mIsArticlesDataReady = true;
				updateProgressBar();
			}

			@Override
			public void onSuccess(ListArticles data, boolean isDataPreloaded) {

			}

			@Override
			public void onFail(EKMApiCallback<ListArticles>.Response response) {
				// A failure for an older query is ignored; for the current query the spinner hides
				// and the list may ask for more again.
				if (!query.equals(mNowQueryString)) {
					return;
				}

				mIsSearchProcessing = false;

				LogUtils.w(TAG, "Search articles failed", response.getResponseMessage());
				mIsArticlesDataReady = true;
				updateProgressBar();

				LogUtils.v(TAG, "onLoadMoreComplete", mNowPageLoaded);
				searchListView.onLoadMoreComplete();
			}
		});
	}

	final void updateProgressBar() {
		// Ready data hides only the spinner and leaves the empty hint and hot trends as the list
		// and focus logic set them. Loading hides all of them.
		if (mIsArticlesDataReady) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			emptyHint.setVisibility(View.GONE);
			mHotTrendViewContainer.setVisibility(View.GONE);
		}

		// Clearing focus fires the focus listener, which may show the hot trends again when the
		// list is empty.
		if (mSearchView != null) {
			mSearchView.clearFocus();
		}
	}
}
