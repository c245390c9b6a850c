package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: only the cache flags that a request names.
 */
public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
