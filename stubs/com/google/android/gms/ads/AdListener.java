/*
 * Stand-in for Google's ads (com.google.android.gms.ads), which no registry here serves:
 * only the members that GameActivity uses. It is not the real ad service.
 */
package com.google.android.gms.ads;

/** Hears what an ad does; every callback does nothing unless overridden. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
