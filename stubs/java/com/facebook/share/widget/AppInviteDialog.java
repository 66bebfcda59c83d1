// Stand-in for the Facebook SDK's AppInviteDialog: starts the invite screen for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	public static final class Result {
	}

	public AppInviteDialog(Activity activity) {
	}

	/**
	 * Always true here, whereas the SDK checks whether the dialog can be shown on this device.
	 */
	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putExtra("applink", content.applinkUrl).putExtra("preview", content.previewImageUrl), CallbackManager.Registry.INVITE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		((CallbackManager.Registry) callbackManager).register(CallbackManager.Registry.INVITE, callback, data -> new Result());
	}
}
