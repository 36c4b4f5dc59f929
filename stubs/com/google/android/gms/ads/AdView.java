/*
 * Stand-in for Google's ads (com.google.android.gms.ads), which no registry here serves:
 * only the members that GameActivity and its layout use. It is not the real ad service.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner: an empty view, since there is no ad network to fill it. */
public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/** Nothing loads without an ad network: the listener hears nothing and the banner stays empty. */
	public void loadAd(AdRequest request) {
	}

	/** Pausing, resuming and destroying the banner: with nothing loaded there is nothing to hold or refresh. */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
