/*
 * Keeps one shared instance that holds the application context; init also registers
 * UnionActivityUtils for lifecycle events, and getContext gives null until init has run.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's entry: the host app calls init once, and the SDK's views and loaders take their
 * context from here.
 */
public class AdUnionTool {
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public void init(Context context) {
        // The cast below needs the application context to be an Application.
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
    }

    public Context getContext() {
        return context;
    }
}
