/*
 * Sends Retrofit requests through OkClient after signing them with an OAuth consumer, and can read
 * and write responses through CacheMgr. With caching enabled, force-cache mode returns a cached
 * response before any network call, and 200 responses are saved. If the network call fails on a
 * GET, the cached response is returned instead of the IOException.
 */
package com.uservoice.uservoicesdk.rest;

import a.a.b.a_2;
import a.a.b.c;
import a.a.b.d;

import android.text.TextUtils;

import com.uservoice.uservoicesdk.cache.CacheMgr;

import java.io.IOException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class SignedOkClient extends OkClient{
	private RetrofitHttpOAuthConsumer mOAuthConsumer;
	private String mKey;
	private String mSecret;
	private boolean mForceCache;
	private boolean mUseCache=false;
	public SignedOkClient() {
	}
	public SignedOkClient(RetrofitHttpOAuthConsumer retrofitHttpOAuthConsumer) {
		mOAuthConsumer = retrofitHttpOAuthConsumer;
	}
	public void enableCache(){
		mUseCache=true;
	}
	
	public void setTokenWithSecret(String key,String secret){
		mKey=key;
		mSecret=secret;
	}
	
	@Override
	public Response execute(Request request) throws IOException {
		Response response;

		// Falls back to the unsigned request if signing fails
		Request signedRequest = request;
		try {
			// A null or empty key or secret leaves the consumer's current token as it is.
			if(!TextUtils.isEmpty(mKey)&&!TextUtils.isEmpty(mSecret)){
				mOAuthConsumer.setTokenWithSecret(mKey, mSecret);
			}
			HttpRequestAdapter signedReq = (HttpRequestAdapter) mOAuthConsumer.sign(request);
			signedRequest = (Request) signedReq.unwrap();

		} catch (d e) {
			e.printStackTrace();
		} catch (c e) {
			e.printStackTrace();
		} catch (a_2 e) {
			e.printStackTrace();
		}
		// Both flags must be set, since setForceCache alone has no effect until enableCache is
		// called.
		if (mUseCache && mForceCache) {
			response = CacheMgr.get(request);
			if (response != null) {
				return response;
			}
		}
		try {
			response = super.execute(signedRequest);
			if (response.getStatus() == 200) {
				if (mUseCache) {
					// The caller gets the object that CacheMgr.save returns, not the raw network
					// response.
					response = CacheMgr.save(response);
				}
			}
			return response;
		} catch (IOException e) {
			if (mUseCache && request.getMethod().equals("GET")) {
				response = CacheMgr.get(request);
				if (response != null) {
					return response;
				}
			}
			throw e;
		}
	}
	public void setForceCache(boolean forceCache) {
		mForceCache = forceCache;
	}
}
