/*
 * Holds the five knowledge-base endpoint URLs as mutable statics. The test or production hosts are
 * chosen from UserVoice.IS_DEBUG_SERVER_USED.
 */
package com.uservoice.uservoicesdk.api;

import com.uservoice.uservoicesdk.UserVoice;

public class EKMApiConfig {
	public static String GET_KB_LIST_API_URL;
	public static String GET_KB_DETAIL_API_URL;
	public static String RATE_KB_API_URL;
	public static String GET_LANGUAGES_API_URL;
	public static String GET_KEYWORDS_API_URL;
	static {
		// Runs once, on first use of the class, so a later change to the debug flag is not seen
		// until reload is called.
		init();
	}
	
	private static void init() {
		if (UserVoice.IS_DEBUG_SERVER_USED) {
			GET_KB_LIST_API_URL = "http://kb-test.example/AmaxAPI_TEST/api/kb_getlist";
			GET_KB_DETAIL_API_URL = "http://kb-test.example/AmaxAPI_TEST/api/kb_getdetail";
			RATE_KB_API_URL = "http://kb-test.example/AmaxAPI_TEST/api/kb_rating";
			GET_LANGUAGES_API_URL = "http://kb-test.example/AmaxAPI_TEST/api/KB_QueryLanguageCode";	
			GET_KEYWORDS_API_URL = "http://kb-test.example/AmaxAPI_TEST/api/kb_getkeywordlist";
		} else {
			GET_KB_LIST_API_URL = "https://kb.example/AmaxAPI/api/kb_getlist";
			GET_KB_DETAIL_API_URL = "https://kb.example/AmaxAPI/api/kb_getdetail";
			RATE_KB_API_URL = "https://kb.example/AmaxAPI/api/kb_rating";
			GET_LANGUAGES_API_URL = "https://kb.example/AmaxAPI/api/KB_QueryLanguageCode";
			GET_KEYWORDS_API_URL = "https://kb.example/AmaxAPI/api/kb_getkeywordlist";
		}	
	}

	/**
	 * Re-reads the debug flag and overwrites all five URLs; call it after switching servers and
	 * before the next request reads them.
	 */
	public static void reload() {
		init();
	}
}
