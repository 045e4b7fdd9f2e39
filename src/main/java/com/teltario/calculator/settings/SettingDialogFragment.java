/*
 * Builds the single-choice dialog for one setting. The "pref_shape" and "pref_haptic_level" keys
 * get a plain list of option labels, and every other key gets a grid of theme thumbnails.
 * newInstance packs the option map, selected position, key and title into the arguments.
 * onCreateDialog reads them back from the saved state if there is one, otherwise from the
 * arguments, and onSaveInstanceState writes the same keys plus a timestamp, with the options
 * travelling inside ParcelableSparseArrayWrap. The listeners created in onCreateDialog are handed
 * this fragment, and the host activity must be a SettingActivity because onCreateDialog casts it.
 */
package com.teltario.calculator.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.a.aa;
import android.support.v7.a.ab;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltario.calculator.AppLog;
import com.teltario.calculator.R;
import com.teltario.calculator.util.ColorUtils;
import com.teltario.calculator.view.BaseDialogFragment;

public final class SettingDialogFragment
  extends BaseDialogFragment
{
  aa dialog;
  /**
   * Value of ThemeHelper.getLastReceiveTime when this dialog was first built, saved as
   * "receiveTimeStamp". When a rebuilt dialog sees a different current value, it re-derives
   * selectedIndex from ThemeHelper.getThemeKey instead of keeping the saved position.
   */
  private long lastReceiveTime;
  /**
   * Preference key the dialog edits. It is always the argument of a constant's equals call, so a
   * null key is handled and takes the thumbnail branch.
   */
  String pickedKey;
  /**
   * Position into options, not a key; stays 0 if neither saved state nor arguments are present.
   */
  int selectedIndex = 0;
  /**
   * Option labels keyed by int. SparseArray keeps keys in ascending order, so keys {5, 2} yield
   * labels in the order of key 2, then key 5.
   */
  SparseArray<String> options = new SparseArray();
  private final String tag = "SettingDialogFragment";
  private String title;
  /**
   * Set only on the thumbnail path: 3 without a theme-app thumbnail, otherwise 2 in portrait and 4
   * in any other orientation.
   */
  int totalOptions;

  /**
   * The Bundle keys written here must match those read in onCreateDialog. "receiveTimeStamp" is
   * not written, so a fresh dialog takes the current time from ThemeHelper instead.
   */
  public static SettingDialogFragment newInstance(SparseArray<String> paramSparseArray, int paramInt, String paramString1, String paramString2)
  {
    AppLog.log("SettingDialogFragment", "newInstance");
    Bundle localBundle = new Bundle();
    ParcelableSparseArrayWrap localParcelableSparseArrayWrap = new ParcelableSparseArrayWrap();
    localParcelableSparseArrayWrap.setValues(paramSparseArray);
    localBundle.putParcelable("map", localParcelableSparseArrayWrap);
    localBundle.putInt("select", paramInt);
    localBundle.putCharSequence("key", paramString1);
    localBundle.putCharSequence("title", paramString2);
    SettingDialogFragment localSettingDialogFragment = new SettingDialogFragment();
    localSettingDialogFragment.setArguments(localBundle);
    return localSettingDialogFragment;
  }

  // Stores the chosen haptic feedback level in the default preferences.
  static void saveHapticLevel(SettingDialogFragment paramSettingDialogFragment, int paramInt)
  {
    // apply queues the write in the background and reports no failure.
    PreferenceManager.getDefaultSharedPreferences(paramSettingDialogFragment.getActivity()).edit().putInt("pref_haptic_level", paramInt).apply();
  }

  public final boolean isThemePref()
  {
    return "pref_theme".equals(this.pickedKey);
  }

  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  @Override
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    AppLog.log("SettingDialogFragment", "onCreateDialog");
    Bundle localBundle = getArguments();
    // Saved state wins over the arguments because it carries the last position and the stored
    // timestamp. With neither, options stay empty and pickedKey stays null, which leads into the
    // thumbnail branch.
    if (paramBundle != null)
    {
      AppLog.log("SettingDialogFragment", "initialFromBundle", "savedInstanceState");
      // The cast and toSparseArray assume "map" was written; newInstance and onSaveInstanceState
      // both write it.
      this.options = ((ParcelableSparseArrayWrap)paramBundle.getParcelable("map")).toSparseArray();
      this.selectedIndex = paramBundle.getInt("select");
      this.pickedKey = paramBundle.getString("key");
      this.title = paramBundle.getString("title");
      this.lastReceiveTime = paramBundle.getLong("receiveTimeStamp");
    }
    else if (localBundle != null)
    {
      AppLog.log("SettingDialogFragment", "initialFromBundle", "arguments");
      this.options = ((ParcelableSparseArrayWrap)localBundle.getParcelable("map")).toSparseArray();
      this.selectedIndex = localBundle.getInt("select");
      this.pickedKey = localBundle.getString("key");
      this.title = localBundle.getString("title");
      // The timestamp is read again just below, so on first creation the resync normally does not
      // trigger.
      this.lastReceiveTime = ThemeHelper.getLastReceiveTime();
    }
    ab locala = DialogBuilders.newBuilder(getActivity());
    // Labels are copied in SparseArray order, so index j here is the same position selectedIndex
    // refers to in the list branch.
    int i = this.options.size();
    String[] arrayOfString = new String[i];
    for (int j = 0; j < i; j++)
      arrayOfString[j] = ((String)this.options.valueAt(j));
    AppLog.log(this.tag, "before select", Integer.valueOf(this.selectedIndex));
    // Throws ClassCastException if the fragment is hosted by any other activity.
    SettingActivity localSettingActivity = (SettingActivity)getActivity();
    // The cancel string is paired with a ThemeHelper and the ok string with a
    // PositiveClickListener, both built from this fragment and the activity.
    locala.a(this.title).b(android.R.string.cancel, new ThemeHelper(this, localSettingActivity)).a(android.R.string.ok, new PositiveClickListener(this, localSettingActivity));
    if ((!"pref_shape".equals(this.pickedKey)) && (!"pref_haptic_level".equals(this.pickedKey)))
    {
      long l = ThemeHelper.getLastReceiveTime();
      AppLog.log("SettingDialogFragment", "receiveTimeStamp", Long.valueOf(this.lastReceiveTime), "lastReceiveTime", Long.valueOf(l));
      // On a changed timestamp the saved position is replaced. indexOfKey gives the position of
      // the current theme key in SettingPage.themeOptions, or a negative value when that key is
      // absent.
      if (this.lastReceiveTime != l)
      {
        this.lastReceiveTime = l;
        this.selectedIndex = SettingPage.themeOptions.indexOfKey(ThemeHelper.getThemeKey());
      }
      // Captured after any resync and handed to ThumbnailPostAction, which runs later.
      int k = this.selectedIndex;
      Context localContext = getActivity();
      int m;
      if (!ThemeHelper.hasThemeAppThumbnail())
      {
        AppLog.log(this.tag, "Three thumbnails are displayed.");
        // Fixed at 3 here regardless of orientation.
        this.totalOptions = 3;
        m = R.layout.theme_thumbnail_3_group;
      }
      else
      {
        AppLog.log(this.tag, "Four thumbnails are displayed.");
        // In portrait the four-thumbnail layout shows 2 options per row
        // instead of 4.
        if (localContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
          this.totalOptions = 2;
        else
          this.totalOptions = 4;
        m = R.layout.theme_thumbnail_4_group;
      }
      View localView = getActivity().getLayoutInflater().inflate(m, null);
      RelativeLayout localRelativeLayout2 = (RelativeLayout)localView.findViewById(R.id.thumbnail_group);
      // One listener serves every thumbnail; each thumbnail gets its own index from 0 to 3 through
      // bindClickListener, which stores it in the thumbnail's index field.
      ThumbnailClickListener localThumbnailClickListener = new ThumbnailClickListener(this, localRelativeLayout2);
      ThemeThumbnail localThemeThumbnail1 = (ThemeThumbnail)localView.findViewById(R.id.thumbnail_bright);
      localThemeThumbnail1.bindClickListener(0, localThumbnailClickListener);
      // Each colour pair is background then text, resolved from resources; the stroke takes a
      // single resource id.
      localThemeThumbnail1.setDisplayColorRes(android.R.color.white, R.color.bright_result_text);
      localThemeThumbnail1.setKeypadColorRes(R.color.bright_btn_bg_n_c, android.R.color.black);
      localThemeThumbnail1.setEqualColorRes(R.color.bright_theme_color, android.R.color.white);
      localThemeThumbnail1.setStrokeColor(R.color.bright_main_bg);
      ThemeThumbnail localThemeThumbnail2 = (ThemeThumbnail)localView.findViewById(R.id.thumbnail_clssic);
      localThemeThumbnail2.bindClickListener(1, localThumbnailClickListener);
      localThemeThumbnail2.setDisplayColorRes(R.color.classic_theme_color, android.R.color.white);
      localThemeThumbnail2.setKeypadColorRes(R.color.classic_num_btn_bg_color_normal, R.color.classic_theme_color);
      localThemeThumbnail2.setEqualColorRes(R.color.bright_equal_btn_n_c, android.R.color.white);
      localThemeThumbnail2.setStrokeColor(R.color.circle_main_bg);
      ThemeThumbnail localThemeThumbnail3 = (ThemeThumbnail)localView.findViewById(R.id.thumbnail_dark);
      localThemeThumbnail3.bindClickListener(2, localThumbnailClickListener);
      localThemeThumbnail3.setDisplayColorRes(R.color.dark_display_bg, android.R.color.white);
      localThemeThumbnail3.setKeypadColorRes(R.color.dark_btn_bg_n_c, android.R.color.white);
      localThemeThumbnail3.setEqualColorRes(R.color.dark_equal_btn_n_c, android.R.color.white);
      localThemeThumbnail3.setStrokeColor(R.color.dark_main_bg);
      ThemeThumbnail localThemeThumbnail4 = (ThemeThumbnail)localView.findViewById(R.id.thumbnail_themeApp);
      // findViewById returns null when the inflated layout has no such view. Then only three
      // thumbnails are configured, and null is passed on to ThumbnailPostAction.
      if (localThemeThumbnail4 != null)
      {
        localThemeThumbnail4.bindClickListener(3, localThumbnailClickListener);
        localThemeThumbnail4.setDisplayColorRes(android.R.color.white, R.color.bright_result_text);
        localThemeThumbnail4.setKeypadColorRes(R.color.bright_btn_bg_n_c, android.R.color.black);
        localThemeThumbnail4.setEqualColorRes(R.color.bright_theme_color, android.R.color.white);
        localThemeThumbnail4.setStrokeColor(R.color.bright_main_bg);
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(localContext);
        // Stored colours override the resource colours just set; the defaults apply when a key has
        // never been written.
        int themeColor = localSharedPreferences.getInt("theme_color1", ContextCompat.getColor(localContext, R.color.bright_theme_color));
        int backgroundColor = localSharedPreferences.getInt("background_color4", ContextCompat.getColor(localContext, R.color.bright_num_btn_bg_color_normal));
        // Keypad colour is the stored background darkened by 15% towards opaque black.
        int keypadColor = ColorUtils.blend(backgroundColor, Color.BLACK, 0.15F);
        // The display uses the stored background with theme-coloured text, and the keypad uses the
        // darkened background with the same text colour.
        localThemeThumbnail4.setDisplayColors(backgroundColor, themeColor);
        localThemeThumbnail4.setKeypadColors(keypadColor, themeColor);
      }
      // post queues the action on the UI thread, so it runs after the group is attached. It
      // receives the possibly null fourth thumbnail and the position k.
      localRelativeLayout2.post(new ThumbnailPostAction(this, localThemeThumbnail1, localThemeThumbnail2, localThemeThumbnail3, localThemeThumbnail4, localRelativeLayout2, k));
      locala.b(localView);
    }
    else
    {
      // List branch: the labels and selectedIndex are handed over together with a
      // ThemeChoiceListener bound to this fragment.
      locala.a(arrayOfString, this.selectedIndex, new ThemeChoiceListener(this));
    }
    // The created dialog is kept in the field as well as returned.
    this.dialog = locala.b();
    return this.dialog;
  }

  /**
   * Writes every key onCreateDialog reads from saved state, including "receiveTimeStamp", so a
   * recreated dialog keeps the current position rather than the original argument.
   */
  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    AppLog.log("SettingDialogFragment", "onSaveInstanceState");
    ParcelableSparseArrayWrap localParcelableSparseArrayWrap = new ParcelableSparseArrayWrap();
    localParcelableSparseArrayWrap.setValues(this.options);
    paramBundle.putParcelable("map", localParcelableSparseArrayWrap);
    paramBundle.putInt("select", this.selectedIndex);
    paramBundle.putCharSequence("key", this.pickedKey);
    paramBundle.putCharSequence("title", this.title);
    paramBundle.putLong("receiveTimeStamp", this.lastReceiveTime);
  }

  /**
   * Lets a SparseArray of labels travel through a Bundle. It holds its own copy typed as Object
   * because Parcel.readSparseArray yields untyped values.
   */
  public static class ParcelableSparseArrayWrap
    implements Parcelable
  {
    /**
     * Android finds this static field by name when unparceling this class.
     */
    public static final Parcelable.Creator<ParcelableSparseArrayWrap> CREATOR = new ParcelableSparseArrayWrapCreator();
    private SparseArray<Object> values;

    public ParcelableSparseArrayWrap()
    {
    }

    private ParcelableSparseArrayWrap(Parcel paramParcel)
    {
      // Values are resolved with this class's loader; they are the Strings written by
      // writeToParcel.
      this.values = paramParcel.readSparseArray(ParcelableSparseArrayWrap.class.getClassLoader());
    }

    ParcelableSparseArrayWrap(Parcel paramParcel, byte paramByte)
    {
      this(paramParcel);
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    /**
     * Builds a new typed copy on each call. values must first be filled by setValues or by
     * unparceling, because the public constructor leaves it unset, and a non-String value fails
     * the cast.
     */
    public SparseArray<String> toSparseArray()
    {
      SparseArray<String> localSparseArray = new SparseArray();
      int i = this.values.size();
      for (int j = 0; j < i; j++)
        localSparseArray.put(this.values.keyAt(j), (String)this.values.valueAt(j));
      return localSparseArray;
    }

    /**
     * Copies entry by entry, so later changes to the caller's array do not reach this wrapper; an
     * empty input gives an empty array.
     */
    public void setValues(SparseArray<String> paramSparseArray)
    {
      this.values = new SparseArray();
      int i = paramSparseArray.size();
      for (int j = 0; j < i; j++)
      {
        int k = paramSparseArray.keyAt(j);
        String str = (String)paramSparseArray.valueAt(j);
        this.values.put(k, str);
      }
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt)
    {
      // Writes keys and values in order, and the private constructor's readSparseArray reads them
      // back in the same order.
      paramParcel.writeSparseArray(this.values);
    }
  }
}
