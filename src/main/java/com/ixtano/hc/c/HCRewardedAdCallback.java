package com.ixtano.hc.c;

/**
 * Ad callback the game hands to the ads calls. No ads module here, so nothing is called on it.
 */
public interface HCRewardedAdCallback {
}
