// Stand-in for the Facebook SDK's AccessToken: the logged-in player's token and its permissions.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;

public class AccessToken {
	private static AccessToken current = null;
	private final ArrayList<String> permissions;

	public AccessToken(Collection<String> permissions) {
		this.permissions = new ArrayList<String>(permissions);
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}
}
