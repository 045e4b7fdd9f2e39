package com.teltario.calculator.settings;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Wraps a SparseArray of strings so it can be put in a Bundle as a Parcelable.
 */
public class SettingDialogFragment$ParcelableSparseArrayWrap
  implements Parcelable
{
  public static final Parcelable.Creator<SettingDialogFragment$ParcelableSparseArrayWrap> CREATOR = new ParcelableSparseArrayWrapCreator();
  private SparseArray<Object> values;

  public SettingDialogFragment$ParcelableSparseArrayWrap()
  {
  }

  private SettingDialogFragment$ParcelableSparseArrayWrap(Parcel paramParcel)
  {
    // The class's own loader is passed so the values can be unmarshalled from the parcel.
    this.values = paramParcel.readSparseArray(SettingDialogFragment$ParcelableSparseArrayWrap.class.getClassLoader());
  }

  SettingDialogFragment$ParcelableSparseArrayWrap(Parcel paramParcel, byte paramByte)
  {
    this(paramParcel);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * Copies into a new typed array; values must be strings or the cast throws ClassCastException.
   * Throws NullPointerException if no values were set or read.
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
   * Copies the entries, so later changes to the caller's array do not reach the wrapper.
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
    paramParcel.writeSparseArray(this.values);
  }
}
