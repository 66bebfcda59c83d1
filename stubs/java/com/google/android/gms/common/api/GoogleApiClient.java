// Stand-in for Google Play services' GoogleApiClient: connects the player to the Play Games stand-in once the player has consented.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.SignInActivity;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failed = listener;
			return this;
		}

		/**
		 * The API argument is ignored, so the client behaves the same whatever it is built with.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failed;
	private boolean connected = false;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public void connect() {
		main.post(() -> {
			if (connected)
				return;
			// Connection depends only on a stored consent flag, not on a signed-in Google account
			// as with Play services.
			if (SignInActivity.hasConsent(context)) {
				connected = true;
				callbacks.onConnected(null);
			} else {
				failed.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(context, SignInActivity.class)));
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
