/*
 * Stand-in for Google's ads (com.google.android.gms.ads), which no registry here serves:
 * only the members that GameActivity uses. It is not the real ad service.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. No ad network answers here, so nothing loads unless a test itself sets
 * {@link #available}: then loadAd reports onAdLoaded, and show() reports onAdClosed,
 * as an ad that the user closed.
 */
public class InterstitialAd {
	/** Set only by a test's own call: whether interstitials can be had. */
	public static boolean available = false;

	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (!available)
			return;
		loaded = true;
		if (adListener != null)
			adListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		if (adListener != null)
			adListener.onAdClosed();
	}
}
