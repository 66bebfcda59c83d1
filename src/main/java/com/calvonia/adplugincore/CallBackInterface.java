package com.calvonia.adplugincore;

/**
 * The events of AdPlugInCore (push ads, app wall, local video), implemented by AdPlugIn, which
 * routes each to the engine. The push-ad video events are declared for that route; nothing in the
 * core shows a push-ad video, so the core does not fire them.
 */
public interface CallBackInterface {
	public void onPushAdCloseListener();
	public void onPushAdStartListener();
	public void onPushAdClickListener();
	public void onPushAdStartListener(String appName);
	public void onPushAdClickListener(String appName);
	public void onAppWallClickListener(String appName);
	public void onAppWallClose();
	public void onAppWallExitApplication();
	public void onPushAdVideoCloseListener();
	public void onPushAdVideoStartListener();
	public void onPushAdVideoClickListener();
	public void onPushAdVideoStartListener(String appName);
	public void onPushAdVideoClickListener(String appName);
	public void onLocalVideoCloseListener();
}
