// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Registry();
		}
	}

	/**
	 * One callback per screen: OK is a success, a result carrying "error" an error, anything else
	 * a cancel.
	 */
	final class Registry implements CallbackManager {
		public static final int LOGIN = 0xFB01;
		public static final int SHARE = 0xFB02;
		public static final int INVITE = 0xFB03;
		private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<Integer, BiConsumer<Integer, Intent>>();

		public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
			handlers.put(requestCode, (resultCode, data) -> {
				if (data != null && data.hasExtra("error"))
					callback.onError(new FacebookException(data.getStringExtra("error")));
				else if (resultCode == Activity.RESULT_OK)
					callback.onSuccess(success.apply(data));
				else
					callback.onCancel();
			});
		}

		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
			if (handler != null)
				handler.accept(resultCode, data);
			return handler != null;
		}
	}
}
