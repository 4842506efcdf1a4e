/*
 * AdContentInfo for splash ads, with no fields of its own.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

public class SplashData extends AdContentInfo {
}
