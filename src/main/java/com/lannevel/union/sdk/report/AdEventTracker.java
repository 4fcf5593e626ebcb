/*
 * Each public report method names its event and hands the ad to one private formatter, which
 * builds a single log line under the tag AdEventTracker. Video errors are the exception: they take
 * their facts as separate arguments.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.union.sdk.banner.AdInfo;

import app.logging.TaggedLog;

/**
 * Reports the ad's events. The code names no report server, so each report is one log line: the
 * event, the ad's source, id, adId and cpm, and the value passed.
 */
public class AdEventTracker {
    private static final String TAG = "AdEventTracker";

    public static void reportShow(AdInfo adInfo) {
        report("show", adInfo, "");
    }

    public static void reportImpression(AdInfo adInfo) {
        report("impression", adInfo, "");
    }

    public static void reportClick(AdInfo adInfo) {
        report("click", adInfo, "");
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        report("video_complete", adInfo, "");
    }

    /**
     * playedMillis is appended after "played=" with no unit or rounding.
     */
    public static void reportVideoPause(AdInfo adInfo, long playedMillis) {
        report("video_pause", adInfo, " played=" + playedMillis);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        report("download_start", adInfo, "");
    }

    /** A null adInfo is reported too. */
    public static void reportDownloadFinish(AdInfo adInfo) {
        report("download_finish", adInfo, "");
    }

    /**
     * Takes no AdInfo, so the caller supplies the adId and source itself; nothing here checks them
     * for null.
     */
    public static void reportVideoError(String adId, String source, int code, String message) {
        TaggedLog.info(TAG, "video_error source=" + source + " adId=" + adId + " code=" + code + " msg=" + message);
    }

    /**
     * A null adInfo becomes " adInfo=null" in place of its facts, so no report fails on null.
     * value is appended directly and must begin with its own space when it is not empty.
     */
    private static void report(String event, AdInfo adInfo, String value) {
        String ad = adInfo == null ? " adInfo=null"
                : " source=" + adInfo.source + " id=" + adInfo.id + " adId=" + adInfo.adId + " cpm=" + adInfo.cpm;
        TaggedLog.info(TAG, event + ad + value);
    }
}
