// Stand-in for the Facebook SDK's ShareLinkContent: the link, title and description to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
	/**
	 * The SDK keeps these private behind getters, but here they are public fields.
	 */
	public final Uri contentUrl;
	public final String contentTitle;
	public final String contentDescription;

	private ShareLinkContent(Builder builder) {
		contentUrl = builder.contentUrl;
		contentTitle = builder.contentTitle;
		contentDescription = builder.contentDescription;
	}

	public static class Builder {
		private Uri contentUrl;
		private String contentTitle;
		private String contentDescription;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
