/*
 * Keeps a file-based cache of HTTP response bodies keyed by request URL, built on Retrofit's
 * Response and TypedInput types. save(Response) first buffers the body into a TypedByteArray so
 * the caller can still read it, then writes its text on a background pool under a file name
 * derived from the URL. get(Request) later rebuilds a 200 Response from that text. get(String) and
 * save(String, String) derive the file name the same way, so a change to one must be mirrored in
 * the other, and neither reads nor writes when UserVoice.getContext() returns null.
 */
package com.uservoice.uservoicesdk.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Cache manager
 */
public class CacheMgr {
	/**
	 * Chunk size for streamToBytes reads: 4 * 1024 = 4096 bytes.
	 */
	private static final int BUFFER_SIZE = 4 * 1024;

	/**
	 * Shared by every save(Response) call; up to 10 cache writes run at once and further tasks
	 * wait in the pool's queue.
	 */
	private static ExecutorService sFixedThreadPool = Executors
			.newFixedThreadPool(10);

	private CacheMgr() {

	}

	/**
	 * Rebuilds the response with a body whose in() returns a fresh ByteArrayInputStream over the
	 * bytes in baos at the time of each call, while length and mime type still come from the
	 * original body.
	 */
	private static Response copyResponse(final Response response,
			final ByteArrayOutputStream baos) {
		final TypedInput body = response.getBody();
		TypedInput byteArrayInput = new TypedInput() {

			@Override
			public long length() {
				return body.length();
			}

			@Override
			public String mimeType() {
				return body.mimeType();
			}

			@Override
			public InputStream in() throws IOException {
				return new ByteArrayInputStream(baos.toByteArray());
			}
		};
		return new Response(response.getUrl(), response.getStatus(),
				response.getReason(), response.getHeaders(), byteArrayInput);
	}

	/**
	 * Get cache file content
	 */
	public static String get(final String cacheFileName) {
		String result = null;

		Context context = getContext();
		if (context != null) {
			// The URL is Base64-encoded and each '/' becomes '$' so the result is a single file
			// name rather than a path; save(String, String) must produce the identical name.
			String hashCacheFileName = Base64.encodeToString(
					cacheFileName.getBytes(), Base64.DEFAULT).replace("/", "$");
			// get cached if exists
			try {
				// A read failure is only printed, so callers see null just as they would for a
				// cache miss.
				result = IOUtils.readStringFromFile(getContext(),
						hashCacheFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Response get(Request request) {
		String body = get(request.getUrl());
		// An empty or absent entry yields null, which callers treat as having no cached response.
		if (!TextUtils.isEmpty(body)) {
			try {
				final InputStream inputStream = IOUtils
						.StringToInputStream(body);
				// The reported length is what available() returns on the freshly created stream.
				final int bodyLength = inputStream.available();
				TypedInput bodyTypedInput = new TypedInput() {

					@Override
					public long length() {
						return bodyLength;
					}

					@Override
					public String mimeType() {
						return "application/json; charset=utf-8";
					}

					@Override
					public InputStream in() throws IOException {
						// The same stream object is returned on every call, so the cached body can
						// be read through only once.
						return inputStream;
					}
				};
				// The rebuilt response always reports status 200 with an empty reason and reuses
				// the request's headers.
				return new Response(request.getUrl(), 200, "",
						request.getHeaders(), bodyTypedInput);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static Context getContext() {
		return UserVoice.getContext();
	}

	/**
	 * Ensure a response body can be read multiple times. If not, it stores the
	 * body contents as a byte array and returns a new {@link Response} which
	 * can be read many times by accessing the same backing byte array.
	 */
	static Response readBodyToBytesIfNecessary(Response response)
			throws IOException {
		TypedInput body = response.getBody();
		// Null bodies and bodies already backed by a byte array are returned unchanged, since they
		// need no buffering.
		if (body == null) {
			return response;
		}
		if (body instanceof TypedByteArray) {
			return response;
		}

		String mimeType = body.mimeType();
		InputStream bodyStream = body.in();
		try {
			byte[] bodyBytes = streamToBytes(bodyStream);
			body = new TypedByteArray(mimeType, bodyBytes);
			// The original stream is closed in the finally block whether or not the copy
			// succeeded, and close errors are ignored.
			return replaceResponseBody(response, body);
		} finally {
			if (bodyStream != null) {
				try {
					bodyStream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	static Response replaceResponseBody(Response response, TypedInput body) {
		return new Response(response.getUrl(), response.getStatus(),
				response.getReason(), response.getHeaders(), body);
	}

	/**
	 * Save responses
	 */
	public static Response save(Response response) {
		try {
			// If buffering throws, the exception is caught below and the original response is
			// returned as it was.
			response = readBodyToBytesIfNecessary(response);
			try {
				final String cacheFileName = response.getUrl();
				// bodyInput is now byte-array backed, so the background task can open it again
				// with in() even after the caller has consumed the returned response.
				final TypedInput bodyInput = response.getBody();
				sFixedThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						String data = null;
						if (bodyInput != null) {
							try {
								data = new String(streamToBytes(bodyInput
										.in()));
								// The bytes are decoded with the platform default charset before
								// being written.
								save(cacheFileName, data);
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The caller always gets a response back; cache failures never reach it.
		return response;
	}

	public static void save(final String cacheFileName, final String data) {
		String hashCacheFileName = Base64.encodeToString(
				cacheFileName.getBytes(), Base64.DEFAULT).replace("/", "$");
		Context context = getContext();
		if (context != null) {
			try {
				// Write failures are dropped without any log.
				IOUtils.writeStringAsFile(getContext(), data, hashCacheFileName);
			} catch (IOException e) {
			}
		}
	}

	static byte[] streamToBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (stream != null) {
			byte[] data = new byte[BUFFER_SIZE];
			int count = -1;
			// A null stream leaves the buffer empty, giving a zero-length array.
			while ((count = stream.read(data)) != -1) {
				buffer.write(data, 0, count);
			}
		}
		return buffer.toByteArray();
	}

}
