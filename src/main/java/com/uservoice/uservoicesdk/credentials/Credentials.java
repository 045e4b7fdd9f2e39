/*
 * Loads key and secret strings for each CREDENTIAL type from Android string resources, where each
 * value is stored AES-encrypted and Base64-encoded and is decrypted with a password held in
 * another resource. Resource names are the lower-case type name plus "_en", "_k" or "_s". init
 * must run before getToken, because getToken reads the map that init fills; otherwise getToken
 * returns a token of two empty strings.
 */
package com.uservoice.uservoicesdk.credentials;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import com.uservoice.uservoicesdk.bean.Token;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * This is utils class to handle credentials such as encryption, initialization,
 * validation, etc.
 */
public class Credentials {

	private static final String TAG = Credentials.class.getSimpleName();

	/**
	 * Holds decrypted values under "<type>_k" and "<type>_s"; null until init runs, and replaced
	 * by a new map on each init call.
	 */
	private static Map<String, String> mKSMap = null;
	/**
	 * Becomes true once any one type's resources load, even if other types are missing.
	 */
	private static boolean mIsInitialized = false;
	
	
	
	
	
	
	
	
	/**
	 * Assert credential initialized
	 */
	public static void assertCredentialsInitialized() {
		// Only logs a warning; execution continues either way.
		if (!mIsInitialized) {
			LogUtils.w(TAG, "Credentials are not initialized yet!");
		}
	}
	
	


	/**
	 * Decrypt string by AES
	 */
	private static String decrypt(String password, String encrypted) {
		String clearText = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			SecretKeySpec key = generateKey(password);
			cipher.init(Cipher.DECRYPT_MODE, key);
			// The input must be Base64 without line wrapping, the form encrypt produces; any
			// decode or cipher error is logged and null is returned.
			byte[] encrypedPwdBytes = Base64.decode(encrypted, Base64.NO_WRAP);
			byte[] decrypedValueBytes = (cipher.doFinal(encrypedPwdBytes));
			clearText = new String(decrypedValueBytes);
		} catch (Exception e) {
			LogUtils.w(TAG, "decrypt", e);
		}
		return clearText;
	}

	/**
	 * Encrypt string, can be used by writing a test case, not actually be used
	 * in product.
	 */
	private static String encrypt(String password, String clearText) {
		String encrypedValue = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			SecretKeySpec key = generateKey(password);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encryptedValue = cipher.doFinal(clearText.getBytes());
			encrypedValue = Base64.encodeToString(encryptedValue, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.w(TAG, "encrypt", e);
		}
		return encrypedValue;
	}

	/**
	 * Generate key
	 */
	private static final SecretKeySpec generateKey(String password) {
		// If password length is less than 16, padding with index % 10
		// till length is 16
		if (password.length() < 16) {
			for (int i = password.length(); i < 16; i++) {
				password += i % 10;
			}
		}
		// If password length is more than 16, then get char of 0 - 16
		password = password.substring(0, 16);
		// For example, "abc" has length 3, so the digits for i = 3 to 15, "3456789012345", are
		// appended, giving "abc3456789012345"; a longer password is cut to its first 16
		// characters, which gives a 16-byte key when the characters are single-byte.
		SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
		return key;
	}
	
	protected static final Token getToken(CREDENTIAL type) {
		String typeStr = type.name().toLowerCase();
		Token token;
		try {
			// A missing map, a missing entry or a null decrypted value throws here and is turned
			// into an empty token below.
			token = new Token(mKSMap.get(typeStr + "_k").toString(), mKSMap.get(typeStr + "_s").toString());
		} catch (Exception e) {
			LogUtils.w(TAG, e);
			token = new Token("", "");
		}
		
		return token;
	}

	/**
	 * Initialize credentials
	 */
	public static void init(Context context) {
		mKSMap = new HashMap<String, String>();
		Resources resources = context.getResources();
		String pkName = context.getPackageName();
		String encryStr = null;
		String k = null;
		String s = null;
		String typeStr = null;
		String resName = null;
		// Each type is handled separately, so a missing resource for one type does not stop the
		// others.
		for (CREDENTIAL type : CREDENTIAL.values()) {
			typeStr = (type.name()).toLowerCase();
			try {
				resName = typeStr + "_en";
				// getIdentifier returns 0 for an unknown name, and getString then throws
				// NotFoundException, which is caught below.
				encryStr = resources.getString(resources.getIdentifier(resName, "string", pkName));
				resName = typeStr + "_k";
				k = resources.getString(resources.getIdentifier(resName, "string", pkName));
				// The "_en" string serves as the password and the "_k" string as the ciphertext; a
				// failed decrypt stores null under the key.
				mKSMap.put(resName, decrypt(encryStr, k));
				resName = typeStr + "_s";
				s = resources.getString(resources.getIdentifier(resName, "string", pkName));
				mKSMap.put(resName, decrypt(encryStr, s));
				// Set only after both entries for this type have been stored.
				mIsInitialized = true;
			} catch (android.content.res.Resources.NotFoundException e) {
				// Log the missing resource name
				LogUtils.d(TAG, e.toString(), resName);
			}
		}
	}
	
	public static boolean isInitialized(){
		return mIsInitialized;
	}
	
}
