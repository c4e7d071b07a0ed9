package com.ixtano.hc.m;

/**
 * Banner settings the game hands to showBannerAd. No ads module here, so it holds nothing.
 */
public class HCAdMobBannerModel {
}
