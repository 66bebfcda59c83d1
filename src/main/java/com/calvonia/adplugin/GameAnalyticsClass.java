/*
 * Lazily created singleton that forwards game and purchase events to the static GameAnalytics SDK.
 * setGameAnalyticKey must run before init, since init reads the stored game and secret keys to
 * initialize the SDK with the given activity. Mission calls become progression events with the
 * mission id as the only level, and custom events become design events with a value of 1, with key
 * and value pairs folded into the event id.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.util.Log;

import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GameAnalytics;
import com.utils.Purchase;
import com.utils.SkuDetails;

public class GameAnalyticsClass {
	private static GameAnalyticsClass instance = null;
	private Activity currentactivity = null;

	/**
	 * Filled by setGameAnalyticKey and read only by init.
	 */
	private String GAMEKEY;
	private String SECRETKEY;

	static public GameAnalyticsClass getInstance() {
		if (instance == null) {
			instance = new GameAnalyticsClass();
		}

		return instance;
	}

	/**
	 * Only stores the keys; they take effect when init is called afterwards.
	 */
	public void setGameAnalyticKey(String strGameKey, String strSecretKey) {
		GAMEKEY = strGameKey;
		SECRETKEY = strSecretKey;
	}

	public void setGameAnalyticVersion(String strVersion) {
		GameAnalytics.configureBuild(strVersion);
	}

	public void init(Activity ca) {
		currentactivity = ca;
		GameAnalytics.initializeWithGameKey(currentactivity, GAMEKEY, SECRETKEY);
	}

	/**
	 * Records a business event using the currency and price in cents from the inventory entry, the
	 * purchase SKU, the caller's item type and where-bought strings, and the purchase JSON and
	 * signature, with store "google_play".
	 */
	public void gameAnalyticsChargeSuccess(Purchase purchase, InventoryInfo inventoryinfo, String itemtype, String wherebuy) {

		Log.d("InventoryInfo", "gameAnalyticsChargeSuccess error: " + inventoryinfo.sku_currencycode + ":" + inventoryinfo.sku_priceIncents);


		GameAnalytics.addBusinessEventWithCurrency(inventoryinfo.sku_currencycode, inventoryinfo.sku_priceIncents, itemtype, purchase.getSku(), wherebuy, purchase.getOriginalJson(), "google_play", purchase.getSignature());

	}
	
	/**
	 * Counts a design event named GameAnalyticsPayEvent, then records the business event from the
	 * SKU details' currency and cents, using fixed item-type and where-bought strings.
	 */
	public void gameAnalyticsChargeSuccess(Purchase purchase, SkuDetails skuDetails) {
		
		GameAnalytics.addDesignEventWithEventId("GameAnalyticsPayEvent", 1);
		
		GameAnalytics.addBusinessEventWithCurrency(
                                                   skuDetails.getCurrencyCode(),
                                                   skuDetails.getPriceInCents(),
                                                   "item_type", 
                                                   purchase.getSku(), 
                                                   "where_buy",
                                                   purchase.getOriginalJson(),
                                                   "google_play", 
                                                   purchase.getSignature()
                                                   );
		
	}

	public void gameAnalyticsMissionBegin( String strMissionID ) {
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Start,
		                                                       strMissionID);
	}

	public void gameAnalyticsMissionComplete( String strMissionID ) {
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Complete,
		                                                       strMissionID);
	}

	/**
	 * Sends a Fail progression keyed by the mission id alone.
	 */
	public void gameAnalyticsMissionFailed( String strMissionID, String strCause ) {
		GameAnalytics.addProgressionEventWithProgressionStatus(GAProgressionStatus.Fail,
		                                                       strMissionID);
	}

	public void gameAnalyticsGetGoal( String strEventID, int num ) {

	}

	public void gameAnalyticsUseGoal( String strEventID, int num ) {
	}

	public void gameAnalyticsEvent( String strEventID ) {
		GameAnalytics.addDesignEventWithEventId(strEventID, 1);
	}

	/**
	 * Joins the id, key and value with colons into one design event id, so ("level", "mode",
	 * "hard") produces "level:mode:hard".
	 */
	public void gameAnalyticsEventData( String strEventID, String key, String value ) {
		GameAnalytics.addDesignEventWithEventId(strEventID + ":" +key + ":" + value , 1);
	}

	/**
	 * Sends two separate design events that share the id prefix, one for each key and value pair.
	 */
	public void gameAnalyticsEventData_2( String strEventID, String key_1, String value_1, String key_2, String value_2  ) {
		GameAnalytics.addDesignEventWithEventId(strEventID + ":" +key_1 + ":" + value_1 , 1);
		GameAnalytics.addDesignEventWithEventId(strEventID + ":" +key_2 + ":" + value_2 , 1);
	}
}
