package com.uservoice.uservoicesdk.api;

import com.uservoice.uservoicesdk.bean.Token;
import com.uservoice.uservoicesdk.credentials.Credentials;
import com.uservoice.uservoicesdk.credentials.Credentials.CREDENTIAL;

public class UserVoiceZenCareApiConfig extends Credentials {
	public static final String API_URL;
	public static Token TOKEN;

	static {
		// Unless Credentials has been initialized, this only warns and TOKEN stays empty, so
		// callers initialize Credentials before they read this class.
		assertCredentialsInitialized();
		API_URL = "https://care-forum.example";
		TOKEN = getToken(CREDENTIAL.CSC);
	}
}
