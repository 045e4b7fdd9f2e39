package com.teltario.calculator.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import com.teltario.calculator.BaseActivity;
import com.teltario.calculator.R;
import com.teltario.calculator.theme.ThemeManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Shows the bundled licenses.html in a WebView, recolored to match the current theme.
 */
public final class Licenses extends BaseActivity {
   // formats a color as a CSS rgba() value
   private final String colorToRgba(int color) {
      int alpha = Color.alpha(color);
      int blue = Color.blue(color);
      int green = Color.green(color);
      int red = Color.red(color);
      // The alpha 0..255 is scaled to 0..1 as CSS expects, e.g. alpha 128 gives 0.5019608 and
      // opaque red gives "rgba(255,0,0,1.0)".
      float alphaDouble = (float)alpha / 255.0F;
      StringBuilder str = new StringBuilder();
      str.append("rgba(");
      str.append(red);
      str.append(',');
      str.append(green);
      str.append(',');
      str.append(blue);
      str.append(',');
      str.append(alphaDouble);
      str.append(')');
      String result = str.toString();
      return result;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      try {
         super.onCreate(savedInstanceState);
         this.setContentView(R.layout.licences_layout);
         this.setToolbarTitle(R.string.open_source_license_title);
         ThemeManager themeManager = ThemeManager.getInstance(this);
         InputStream stream = this.getAssets().open("licenses.html");
         Reader streamReader = new InputStreamReader(stream, Charsets.UTF_8);
         BufferedReader reader;
         // InputStreamReader is never a BufferedReader, so in practice the 8192-char buffered
         // branch is always taken.
         if (streamReader instanceof BufferedReader) {
            reader = (BufferedReader) streamReader;
         } else {
            reader = new BufferedReader(streamReader, 8192);
         }

         // Remembers the read failure so closeFinally can attach a close error to it instead of
         // masking it.
         Throwable failure = null;
         String htmlLicense;
         try {
            htmlLicense = TextStreamsKt.readText(reader);
         } catch (Throwable e) {
            failure = e;
            throw e;
         } finally {
            CloseableKt.closeFinally(reader, failure);
         }

         WebView webview = this.findViewById(R.id.license_view);
         // recolor the page's default white and black with the theme colors
         htmlLicense = StringsKt.replace(htmlLicense, "rgba(255,255,255,1)", this.colorToRgba(themeManager.getColor2(59)), false);
         htmlLicense = StringsKt.replace(htmlLicense, "rgba(0,0,0,1)", this.colorToRgba(themeManager.getColor2(1)), false);
         webview.loadData(htmlLicense, "text/html", "utf-8");
         webview.setBackgroundColor(themeManager.getColor2(2));
      } catch (Throwable e) {
         // Asset and read errors are checked exceptions; they are rethrown unchanged rather than
         // wrapped.
         throw rethrow(e);
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast is erased, so the original throwable propagates and the declared return
      // type is never produced.
      throw (T) thrown;
   }
}
