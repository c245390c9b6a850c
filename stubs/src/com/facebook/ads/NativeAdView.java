package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: only the ad view heights.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }
}
