// Stand-in for the Facebook SDK's Sharer: the result of a share; the project reads none of its members.
package com.facebook.share;

public interface Sharer {
	final class Result {
	}
}
