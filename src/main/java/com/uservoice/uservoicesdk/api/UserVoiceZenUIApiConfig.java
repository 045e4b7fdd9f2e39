package com.uservoice.uservoicesdk.api;

import com.uservoice.uservoicesdk.bean.Token;
import com.uservoice.uservoicesdk.credentials.Credentials;
import com.uservoice.uservoicesdk.credentials.Credentials.CREDENTIAL;

public class UserVoiceZenUIApiConfig extends Credentials {
	public static String API_URL;
	public static Token TOKEN;

	static {
		// Unless Credentials has been initialized, this only warns and TOKEN stays empty. API_URL
		// and TOKEN are non-final and can be changed at runtime.
		assertCredentialsInitialized();
		API_URL = "https://forum.example";
		TOKEN = getToken(CREDENTIAL.ZENUI);
	}
}
