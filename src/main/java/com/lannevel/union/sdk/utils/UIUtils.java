/*
 * Two display-size helpers that read the activity's display metrics.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UIUtils {

    /** The display's width in dp. */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Dividing by density turns pixels into dp; for example, 1080 px at density 3.0 gives 360
        // dp.
        return metrics.widthPixels / metrics.density;
    }

    /** The display's height in pixels. */
    public static int getHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
