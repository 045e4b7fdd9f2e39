/*
 * A base settings screen that fetches the theme manager in onCreate and restyles its list view in
 * onCreateView. In onActivityCreated it colors the list divider. Lifecycle order puts onCreate
 * first, so theme is set before either later step reads it.
 */
package com.teltario.calculator.view;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.device.util.AsusUiUtils;

import com.teltario.calculator.theme.ThemeManager;
import com.teltario.calculator.tool.ViewStyler;

public abstract class ThemedPreferenceFragment extends PreferenceFragment
{
  protected ThemeManager theme;

  public void onActivityCreated(Bundle paramBundle) {
    super.onActivityCreated(paramBundle);
    View localView = getView();
    // getView is null when no view was created, and then the divider step is skipped.
    if (localView != null) {
      // The divider color comes from theme color 7, and theme is
      // already set in onCreate before this runs.
      ViewStyler.styleDivider(localView.findViewById(android.R.id.list), this.theme.getColor2(7));
    }
  }

  public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    this.theme = ThemeManager.getInstance(getActivity());
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    View localView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    // The styling goes onto the view that the superclass built, before that view is handed back to
    // the framework.
    AsusUiUtils.styleListView(this, localView);
    return localView;
  }
}
