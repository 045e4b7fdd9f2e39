/*
 * Listens for broadcasts and acts on a locale change only, reaching the currency content provider
 * by its authority and calling its updateDatabase. Any other action, or a null action, is ignored.
 */
package com.teltario.calculator.calculator;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.teltario.calculator.currency.database.DBContentProvider;

public class CalculatorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null) {
            switch (action) {
                // A locale change is forwarded to the currency provider in this process via
                // updateDatabase, so it can react to the new locale.
                case Intent.ACTION_LOCALE_CHANGED:
                   if (context != null) {
                       ContentResolver cr = context.getContentResolver();
                       // Returns null when no provider is registered for this authority, in which
                       // case nothing is done.
                       ContentProviderClient contentProviderClient = cr.acquireContentProviderClient("com.teltario.calculator.currency.database.DBContentProvider");
                       if (contentProviderClient != null) {
                           // getLocalContentProvider gives null when the provider runs in another
                           // process, which is why the result is checked before the call.
                           DBContentProvider dbContentProvider = ((DBContentProvider) contentProviderClient.getLocalContentProvider());
                           if (dbContentProvider != null) {
                               dbContentProvider.updateDatabase();
                           }
                           // The client is released whether or not the local provider was found.
                           contentProviderClient.close();
                       }
                   }
                    break;
            }
        }
    }
}
