package com.uservoice.uservoicesdk.api;

import com.uservoice.uservoicesdk.bean.Token;
import com.uservoice.uservoicesdk.credentials.Credentials;
import com.uservoice.uservoicesdk.credentials.Credentials.CREDENTIAL;

public class UserVoiceZenCareApiConfig extends Credentials {
	public static final String API_URL;
	public static Token TOKEN;

	static {
		// Fails class initialization unless Credentials has been initialized. ServiceGenerator
		// initializes Credentials before any of its overloads reads this class.
		assertCredentialsInitialized();
		API_URL = "http://care-forum.example";
		TOKEN = getToken(CREDENTIAL.CSC);
	}
}
