/*
 * Builds the list of unit categories off the main thread and hands it to the activity on the main
 * thread: initViewPager gets the list, then loadUnits is called. The activity is held weakly so a
 * running task does not keep it alive, and the task cancels itself when the activity is already
 * gone.
 */
package com.teltario.calculator.unitconvert;

import android.os.AsyncTask;

import com.teltario.calculator.unitconvert.units.UnitType;

import java.lang.ref.WeakReference;
import java.util.List;

class LoadUnitsTask extends AsyncTask<Void, Void, List<UnitType>> {

    protected final String TAG = "LoadUnitsTask";
    private WeakReference<UnitConvertActivity> mActivity;

    LoadUnitsTask(UnitConvertActivity activity) {
        mActivity = new WeakReference<UnitConvertActivity>(activity);
    }

    @Override
    protected List<UnitType> doInBackground(Void... voids) {
        // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute.
        UnitConvertActivity activity = mActivity == null ? null : mActivity.get();
        if (activity == null) {
            cancel(true);
            return null;
        }
        return UnitConverter.initUnitType(activity);
    }

    @Override
    protected void onPostExecute(List<UnitType> unitTypes) {
        UnitConvertActivity activity = mActivity == null ? null : mActivity.get();
        if (activity == null) {
            cancel(true);
            return;
        }
        activity.initViewPager(unitTypes);
        super.onPostExecute(unitTypes);
        activity.loadUnits();
    }
}
