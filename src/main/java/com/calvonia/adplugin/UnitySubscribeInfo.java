package com.calvonia.adplugin;

/**
 * One Unity subscription recorded by AdPlugIn.subscribeUnityCallBackFunctions: the event type and
 * the game object and method that Unity named for it.
 */
public class UnitySubscribeInfo {
	public SubscribeType subscribe_type = SubscribeType.SUBSCRIBETYPE_not_Defined;
	public String gameobject_name;
	public String mothold_name;
}
