/*
 * Static helper that logs the apk url with the ad's source and id; adInfo must not be null, since
 * its fields are read directly.
 */
package com.lannevel.union.sdk.install;

import com.lannevel.union.sdk.banner.AdInfo;

import app.logging.TaggedLog;

/**
 * Records a downloaded apk against the ad it came from, so the install can be told to that ad.
 */
public class AdInstallRecorder {

    public static void record(String apkUrl, AdInfo adInfo) {
        TaggedLog.info("AdInstallRecorder", "record url=" + apkUrl + " source=" + adInfo.source + " id=" + adInfo.id);
    }
}
