/*
 * Opens a zip archive by path and reads an entry under its assets folder as text. The caller owns
 * the ZipFile that openZipFile returns and must close it.
 */
package app.device.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import util.crypto.StreamUtils;

public final class ZipAssetUtils {

    public static String readAssetText(ZipFile file, String assetPath, String charsetName) throws IOException {
        InputStream inputStream = null;
        try {
            // The path is relative to the assets folder, so "a/b.txt" reads the entry
            // "assets/a/b.txt"; a missing entry raises FileNotFoundException.
            ZipEntry zipEntry = file.getEntry("assets/" + assetPath);
            if (zipEntry == null) {
                throw new FileNotFoundException(assetPath + "is not found");
            }
            inputStream = file.getInputStream(zipEntry);
            return StreamUtils.readString(inputStream, charsetName);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    public static ZipFile openZipFile(String file) throws IOException {
        // A null or empty path is rejected before the file system is checked.
        if (TextUtils.isEmpty(file)) {
            throw new IllegalArgumentException("Empty zip file path");
        }
        if (!new File(file).exists()) {
            throw new FileNotFoundException(file + " is not found");
        }
        return new ZipFile(file);
    }
}
