/*
 * Static helpers that move text between streams, strings and files in the app's cache directory.
 * Stream-to-string and string-to-stream conversion use UTF-8; the file methods use the platform
 * default charset. The private constructor prevents instances.
 */
package com.uservoice.uservoicesdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class IOUtils {
  private IOUtils() {
  }

  public static String InputStreamToString(InputStream inputStream) throws IOException {
    Source fileSource = Okio.source(inputStream);
    BufferedSource bufferedSource = Okio.buffer(fileSource);
    try {
      // Reads until the source is exhausted; closing the buffered source also closes the given
      // input stream.
      return bufferedSource.readUtf8();
    } finally {
      bufferedSource.close();
    }
  }

  public static InputStream StringToInputStream(String string) throws UnsupportedEncodingException {
    // UTF-8 support is guaranteed by the Java platform, so the declared exception does not arise
    // for this charset.
    return new ByteArrayInputStream(string.getBytes("UTF-8"));
  }

  /**
   * Reads the stream to its end without closing it; the returned bytes can be reread through a new
   * ByteArrayInputStream over toByteArray().
   */
  public static ByteArrayOutputStream cloneInputStream(InputStream inputStream)
      throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len;

    // read returns -1 at the end; the >= 0 test also accepts zero-length reads and keeps looping.
    while ((len = inputStream.read(buffer)) >= 0) {
      baos.write(buffer, 0, len);
    }
    baos.flush();
    return baos;
  }

  public static String readStringFromFile(Context context, String fileName) throws IOException {
    File cacheFile = new File(context.getCacheDir(), fileName);

    FileInputStream fileInputStream = new FileInputStream(cacheFile);
    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
    BufferedReader bufferReader = new BufferedReader(inputStreamReader);

    String receiveString = "";
    StringBuilder stringBuilder = new StringBuilder();
    try {
      // readLine drops line terminators, so a file holding "a\nb" comes back as "ab".
      while ((receiveString = bufferReader.readLine()) != null) {
        stringBuilder.append(receiveString);
      }
    } finally {
      // Closing the file stream is enough here; the readers hold no other resource.
      fileInputStream.close();
    }
    return stringBuilder.toString();
  }

  /**
   * Writes to the cache directory; FileWriter truncates any existing file of that name before
   * writing.
   */
  public static void writeStringAsFile(Context context, String content, String fileName)
      throws IOException {
    final Context appContext = context.getApplicationContext();

    FileWriter writer;
    File file = new File(appContext.getCacheDir(), fileName);
    writer = new FileWriter(file);
    try {
      writer.write(content);
    } finally {
      writer.close();
    }
  }
}
