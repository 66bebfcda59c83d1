// Stand-in for the Facebook SDK's LoginManager: the login screen, the current token and log-out.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Unlike the SDK, this works only with a callback manager from CallbackManager.Factory.create
 * here, since registerCallback casts it to Registry.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
				.putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), CallbackManager.Registry.LOGIN);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		((CallbackManager.Registry) callbackManager).register(CallbackManager.Registry.LOGIN, callback, data -> {
			// The token holds just the permissions that were requested, whereas the SDK takes the
			// granted ones from the server's answer.
			AccessToken token = new AccessToken(data.getStringArrayListExtra("permissions"));
			AccessToken.setCurrentAccessToken(token);
			return new LoginResult(token);
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
