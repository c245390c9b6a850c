package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here: the error that
 * every ad request ends in.
 */
public class AdError {
}
