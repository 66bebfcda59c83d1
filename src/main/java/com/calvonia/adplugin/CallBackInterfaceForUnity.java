/*
 * Callback contract that the Unity side implements and registers as
 * AdPlugIn.callbackinterfaceforunity. AdvertiseClass calls the show, hide, audio and reward
 * methods when ad events arrive. The push ad, app wall, Facebook, purchase and local video methods
 * are declared here for other senders.
 */
package com.calvonia.adplugin;

public interface CallBackInterfaceForUnity {
	public void onShowAdListener();
	public void onHideAdListener();
	public void onStartAudioListener();
	public void onFinishAudioListener();
	/**
	 * adtag carries the Heyzap placement tag or an empty string for AppLovin rewards;
	 * onNotFinishRewardListener receives it the same way.
	 */
	public void onFinishRewardListener(String adtag);
	public void onNotFinishRewardListener(String adtag);
	/**
	 * Overloads with strPlacement exist alongside the no-argument forms for the video, start and
	 * click push-ad events.
	 */
	public void onPushAdVideoStartListener();
	public void onPushAdVideoStartListener(String strPlacement);
	public void onPushAdVideoCloseListener();
	public void onPushAdVideoClickListener();
	public void onPushAdVideoClickListener(String strPlacement);
	public void onPushAdStartListener();
	public void onPushAdStartListener(String strPlacement);
	public void onPushAdCloseListener();
	public void onPushAdClickListener();
	public void onPushAdClickListener(String strPlacement);
	public void onAppWallClose();
	public void onAppWallExitApplication();
	public void onAppWallClick(String strTitle);
	public void onFacebookLoginSuccessListener();
	public void onFacebookLoginFailedListener();
	public void onFacebookInviteSuccessListener();
	public void onFacebookInviteFailedListener();
	public void onFacebookShareSuccessListener();
	public void onFacebookShareFailedListener();
	/**
	 * Reports a product's price and currency code, with ifsucc telling whether the lookup worked.
	 */
	public void onGetProductPriceListener(String sku,String sku_price,String sku_currencycode,boolean ifsucc);
	public void onPurchaseIDListener(String sku,boolean ifsucc,String orderID, String transactionID,String transactionReceipt);
	public void onLocalVideoCloseListener();
	public void onnativeTestFuncListener(String testmsgstring);
}
