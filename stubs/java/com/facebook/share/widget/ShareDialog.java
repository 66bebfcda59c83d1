// Stand-in for the Facebook SDK's ShareDialog: starts the share screen for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only link content can be shown here, while the SDK also accepts other content types that the
	 * device supports.
	 */
	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		((CallbackManager.Registry) callbackManager).register(CallbackManager.Registry.SHARE, callback, data -> new Sharer.Result());
	}

	public void show(ShareLinkContent content) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putExtra("link", String.valueOf(content.contentUrl)).putExtra("title", content.contentTitle)
				.putExtra("description", content.contentDescription), CallbackManager.Registry.SHARE);
	}
}
