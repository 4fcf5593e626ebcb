/*
 * Holds one public text view field that no constructor sets, so it stays null.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The ks ad's time label. The ks view is the SDK's own, so nothing fills this.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
