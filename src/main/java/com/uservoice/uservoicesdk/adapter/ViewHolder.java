/*
 * Caches a row's child views in the row's own tags, keyed by view id, so repeated binds skip
 * findViewById.
 */
package com.uservoice.uservoicesdk.adapter;

import android.view.View;

public class ViewHolder {

    public static <T extends View> T get(View view, int id) {

        View childView = (View) view.getTag(id);
        if (childView == null) {
            childView = view.findViewById(id);
            view.setTag(id, childView);
        }
        @SuppressWarnings("unchecked")
        T result = (T) childView;
        return result;
    }
}
