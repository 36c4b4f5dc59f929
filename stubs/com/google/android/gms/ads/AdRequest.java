/*
 * Stand-in for Google's ads (com.google.android.gms.ads), which no registry here serves:
 * only the members that GameActivity uses. It is not the real ad service.
 */
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing here. */
public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
