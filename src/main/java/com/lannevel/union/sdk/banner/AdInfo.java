/*
 * Plain mutable record of one ad's server-given facts. Its users read and write the fields
 * directly, and every field keeps Java's default, null or zero, until something sets it.
 */
package com.lannevel.union.sdk.banner;

/**
 * What the server told of one ad: its ids, source, price and play limits.
 */
public class AdInfo {
    public String id;
    public String adId;
    public String title;
    public String source;
    public String cpm;
    public String wfSort;
    public String apkUrl;
    public String defaultAppName;
    public String iconUrl;
    /** Video length in ms. */
    public int duration;
    /** How long the ad stays valid, in ms; 0 or less means the default. */
    public long validDuration;
    public int proType;
}
