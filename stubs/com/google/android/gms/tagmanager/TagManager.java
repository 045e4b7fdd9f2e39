package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for Tag Manager (not served here). No Tag Manager server is reachable, so a load
 * answers from the default container that ships with the app: a raw resource holding one JSON
 * object of string values. A resource that cannot be read gives a failed status.
 */
public final class TagManager {
    private final Context context;

    private TagManager(Context context) {
        this.context = context;
    }

    public static TagManager getInstance(Context context) {
        return new TagManager(context.getApplicationContext());
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        JSONObject values;
        Status status;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            values = new JSONObject(scanner.useDelimiter("\\A").next());
            status = new Status(0);
        } catch (Exception e) {
            values = new JSONObject();
            status = new Status(8);
        }
        final JSONObject container = values;
        final Status loadStatus = status;
        return new PendingResult<ContainerHolder>(new ContainerHolder() {
            @Override
            public Container getContainer() {
                return new Container() {
                    @Override
                    public String getString(String key) {
                        return container.optString(key, "");
                    }
                };
            }

            @Override
            public Status getStatus() {
                return loadStatus;
            }
        });
    }
}
