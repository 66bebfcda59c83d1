// Stand-in for Google Mobile Ads' AdSize.
package com.google.android.gms.ads;

/**
 * Only MEDIUM_RECTANGLE of the SDK's sizes is defined here.
 */
public class AdSize {
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public String toString() {
		return width + "x" + height;
	}
}
