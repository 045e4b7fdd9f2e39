/*
 * Carries an OAuth token and its secret, bound from the oauth_token and oauth_token_secret JSON
 * keys. It is parcelled as two strings, token first and then secret, and the Parcel constructor
 * reads them in that order.
 */
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Token implements Parcelable {
	
	public static final String TOKEN = "token";
	public static final String SECRET = "secret";

	@SerializedName("oauth_token")
	private String oauthToken;
	@SerializedName("oauth_token_secret")
	private String oauthTokenSecret;

	Token(Parcel in) {
		oauthToken = in.readString();
		oauthTokenSecret = in.readString();
	}

	/**
	 * Builds a token directly from values already held, without JSON or a Parcel.
	 */
	public Token(String key, String secret) {
		oauthToken = key;
		oauthTokenSecret = secret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	@Override
	public String toString() {
		// Shows only the first four characters of each value; substring requires both values to be
		// non-null and at least four characters long.
		return "Token [oauthToken=" + oauthToken.substring(0, 4) + ", oauthTokenSecret=" + oauthTokenSecret.substring(0, 4) + "]";
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(oauthToken);
		dest.writeString(oauthTokenSecret);
	}

	public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {

		@Override
		public Token createFromParcel(Parcel in) {
			return new Token(in);
		}

		@Override
		public Token[] newArray(int size) {
			return new Token[size];
		}
	};
}
