/*
 * Single shared instance whose preload call only writes one log line with the slot's scene.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionAdSlot;

import app.logging.TaggedLog;

/**
 * A plain stand-in for the ad cache. The real preload runs the waterfall of the ad networks'
 * loaders with the server's waterfall settings, none of which this code holds; this one only
 * records the request in the log.
 */
public class AdCache {
    private static final AdCache instance = new AdCache();

    public static AdCache getInstance() {
        return instance;
    }

    public void preloadDrawAdWf(UnionAdSlot adSlot) {
        // The null check lets callers pass an ad that has no slot; it is logged as "none".
        TaggedLog.info("AdCache", "preloadDrawAdWf scene=" + (adSlot == null ? "none" : adSlot.getScene()));
    }
}
