/*
 * Stores strings in an on-disk cache under a directory named "articles", preferring the app's
 * external cache directory and falling back to the internal one. Each get or saveCache call opens
 * its own handle through getAvailableDiskLruCache and closes it when done, so no handle is shared
 * between calls. Keys are turned into MD5 hex strings before use. Values are written and read with
 * Java object serialization as a single String at value index 0. Writes run on a fixed pool of ten
 * threads, while reads run on the caller's thread.
 */
package com.uservoice.uservoicesdk.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.a.a.a_2;
import com.a.a.d;
import com.a.a.g;
import com.uservoice.uservoicesdk.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * EKM's disk cache
 */
public class EKMCacheManager {
    final static String TAG = EKMCacheManager.class.getSimpleName();

    private static final String CACHE_DIR_NAME = "articles";
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, passed as the size limit each time the cache is opened.
     */
    private static final int CACHE_SIZE_LIMIT = 10 * 1024 * 1024; // 10M
    /**
     * One value per entry, which is why both reads and writes use index 0.
     */
    private static final int VALUES_PER_KEY = 1;
    
    /**
     * Receives every saveCache write; up to ten run at once.
     */
    private static ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(10); 

    /**
     * Convert bytes to a lowercase hex string
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 gives 255 and "ff";
            // a single digit such as "a" for 0x0a is padded to "0a" so each byte maps to exactly
            // two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Get cache content
     */
    public static String get(Context ctx, String key) {
        a_2 cache = getAvailableDiskLruCache(ctx);
        if (cache == null) {
            LogUtils.w(TAG, "Invalid disk LRU cache instance!");
            return null;
        }

        String json = null;
        try {
            // The raw key is hashed the same way as in saveCache, so both reach the same entry.
            g snapshot = cache.a(hashKeyForDisk(key));
            if (snapshot != null) {
                try {
                    ObjectInputStream input = new ObjectInputStream(snapshot.a(0));
                    // The entry must hold one serialized String as written by saveCache; any other
                    // object type throws ClassCastException out of this method after the cache is
                    // closed.
                    json = (String) input.readObject();
                } finally {
                    snapshot.close();
                }
            }
        } catch (IOException e) {
            LogUtils.w(TAG, "Unable to get data from cache!", e);
        } catch (ClassNotFoundException e) {
            LogUtils.w(TAG, "Unable to get data from cache!", e);
        } finally {
            try {
                // The handle is closed after every lookup, hit or miss, because each call opens a
                // fresh one.
                cache.close();
            } catch (IOException e) {
                LogUtils.w(TAG, "Unable to close cache!", e);
            }
        }
        return json;
    }

    /**
     * Get app version
     */
    private static int getAppVersion(Context ctx) {
        // Falls back to 1 when the package cannot be found; the result is passed along each time
        // the cache is opened.
        int appVersion = 1;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Open LRU cache, if external storage isn't available the cache will be created on internal storage
     */
    private static a_2 getAvailableDiskLruCache(Context ctx) {
        int appVersion = getAppVersion(ctx);
        a_2 cache = null;

        // First we should try to create the cache in the external storage
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // External storage is tried when it is mounted or when it is built-in, non-removable
            // storage.
            LogUtils.v(TAG, "Open LRU cache from external storage...");
            try {
                // getExternalCacheDir() can return null; the resulting NullPointerException is
                // caught by the generic handler below, and the internal directory is tried next.
                String targetPath = ctx.getExternalCacheDir().getPath() + File.separator + CACHE_DIR_NAME;
                File target = new File(targetPath);
                // The directory tree is created if missing before the cache is opened in it.
                if (!target.exists()) {
                    target.mkdirs();
                }
                cache = a_2.a(target, appVersion, VALUES_PER_KEY, CACHE_SIZE_LIMIT);
            } catch (IOException e) {
                LogUtils.w(TAG, "Open disk LRU cache failed!", e);
            } catch (Exception e) {
                LogUtils.w(TAG, "Something goes wrong!", e);
            }
        }

        // Create cache in internal storage if failed in external storage
        if (cache == null) {
            // Reached when external storage was skipped or opening the cache there failed.
            LogUtils.v(TAG, "Open LRU cache from internal storage...");
            try {
                String targetPath = ctx.getCacheDir().getPath() + File.separator + CACHE_DIR_NAME;
                File target = new File(targetPath);
                if (!target.exists()) {
                    target.mkdirs();
                }
                cache = a_2.a(target, appVersion, VALUES_PER_KEY, CACHE_SIZE_LIMIT);
            } catch (IOException e) {
                LogUtils.w(TAG, "Open disk LRU cache failed!", e);
            } catch (Exception e) {
                LogUtils.w(TAG, "Something goes wrong!", e);
            }
        }
        // May still be null when both locations fail; both callers log a warning and return.
        return cache;
    }

    /**
     * Hash key for disk cache
     */
    static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // MD5 yields 16 bytes, so any key becomes 32 hex characters whatever its length.
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal form of String.hashCode, which may carry a leading minus
            // sign.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Save cache with LRU cache
     */
    public static void saveCache(Context ctx, final String key, final String value) {
        // Null keys or values are skipped so that neither hashing nor serialization receives null.
        if (key == null || value == null) {
            LogUtils.v(TAG, "saveCache abort!");
            return;
        }

        // A new cache handle is opened on every call, on the caller's thread, and closed once the
        // save has run.
        final a_2 cache = getAvailableDiskLruCache(ctx);
        if (cache == null) {
            LogUtils.w(TAG, "Invalid disk LRU cache instance!");
            return;
        }

        try {
            mFixedThreadPool.execute(new Runnable() {
                public void run() {
                    try {
                        String diskKey = hashKeyForDisk(key);
                        // When cache.b returns null for this key nothing is written, but cache.a()
                        // still runs and the handle is still closed.
                        d edit = cache.b(diskKey);
                        if (edit != null) {
                            ObjectOutputStream output = new ObjectOutputStream(edit.a(0));
                            output.writeObject(value);
                            // The object stream is closed before edit.a() so that its buffered
                            // bytes are written out first.
                            output.close();
                            edit.a();
                        }
                        cache.a();
                    } catch (IOException e) {
                        LogUtils.w(TAG, "Unable to write data to cache!", e);
                    } finally {
                        try {
                            // Closing here releases the handle opened in saveCache, whether the
                            // write succeeded or failed.
                            cache.close();
                        } catch (IOException e) {
                            LogUtils.w(TAG, "Unable to close cache!", e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches errors from handing the task to the pool; the failure is only printed.
            e.printStackTrace();
        }
    }
}
