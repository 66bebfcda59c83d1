/*
 * Wraps one IabHelper billing session in a lazily created singleton. setBase64PublicKey must come
 * before init, and getAllProductsInfo and purchase do nothing until setup reports success or while
 * ifstartAsync marks a request in flight. The query, purchase and consume listeners clear that
 * flag when they run. A query fills inventorymap with prices, consumes owned consumables and
 * reports owned non-consumables as restored. A purchase of a non-consumable is reported at once,
 * while any other SKU is consumed first. Every outcome leaves through purchaseCallback or
 * getProductPriceCallback, which pick the Cocos2d-x or Unity side by AdPlugIn.call_type.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.utils.IabHelper;
import com.utils.IabResult;
import com.utils.Inventory;
import com.utils.Purchase;
import com.utils.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class IAPClass {

	/**
	 * Keyed by SKU, filled by addPurchase2Map after a consume succeeds or a non-consumable
	 * purchase passes the payload check; a later purchase of the same SKU replaces the earlier
	 * entry.
	 */
	public Map<String,Purchase> item2purchasemap = new HashMap<String,Purchase>();
	/**
	 * Rebuilt with one empty InventoryInfo per requested SKU on each getAllProductsInfo call; the
	 * query listener fills the price fields in place, and the purchase listeners read currency and
	 * price from it.
	 */
	public Map<String,InventoryInfo> inventorymap = new HashMap<String,InventoryInfo>();
	/**
	 * Only key presence matters. declareNoneConsumbleProducts replaces the whole set, while
	 * purchase with type 0 adds one SKU without clearing the others.
	 */
	private Map<String,String> nocosumemap = new HashMap<String,String>();
	/**
	 * Set only by a successful setup result; nothing in this class sets it back to false.
	 */
	private boolean iap_network_conn = false;

	private Activity currentactivity = null;
	private static IAPClass instance = null;
	private IabHelper  iaphelper = null;

	/**
	 * Set before a query or purchase starts and cleared by each listener; while it is true,
	 * getAllProductsInfo and purchase return without doing anything.
	 */
	private boolean ifstartAsync = false;
	private int RC_REQUEST = 10001;

	private String base64EncodedPublicKey;
	/**
	 * Sent with every purchase and compared by verifyDeveloperPayload; a purchase that carries
	 * another payload is reported as failed.
	 */
	private String payload = "SamplePayloadStudio123";

	public String getBase64Encode(){
		return base64EncodedPublicKey;
	}
	/**
	 * A null payload yields false instead of throwing, so purchases without a payload count as
	 * unverified.
	 */
	private boolean verifyDeveloperPayload(Purchase p) {
		String remoteload = p.getDeveloperPayload();
		return ((remoteload!= null) && (remoteload.equals(payload)));
	}

	/**
	 * Lazily creates the one shared instance on the first call, and later calls return that same
	 * object.
	 */
	static public IAPClass getInstance() {
		if (instance == null) {
			instance = new IAPClass();
		}
		return instance;
	}

	public void setBase64PublicKey(String strBase64Key)
	{
		base64EncodedPublicKey = strBase64Key;
	}

	/**
	 * Reads base64EncodedPublicKey when the helper is built, so setBase64PublicKey must run first.
	 * Setup finishes asynchronously, so calls made before success is reported are ignored.
	 */
	public void init(Activity ca)
	{
		currentactivity = ca;
		iaphelper = new IabHelper(currentactivity, base64EncodedPublicKey);
		iaphelper.enableDebugLogging(true);
		iaphelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if(result.isSuccess() && iaphelper != null){
					iap_network_conn = true;
					System.out.println("-------------------------" + result.getMessage());
				}
			}
		});
	}

	/**
	 * Uses only the first noconiapcount names, so the count must not exceed the array length; a
	 * name listed twice still gives one entry.
	 */
	public void declareNoneConsumbleProducts(String[] noconiapnames,int noconiapcount)
	{
		nocosumemap.clear();
		for(int jj = 0; jj < noconiapcount; jj++){
			nocosumemap.put(noconiapnames[jj], noconiapnames[jj]);
		}
	}
	/**
	 * Posted to the UI thread by getAllProductsInfo; copies the first iapcount names and starts a
	 * query that also asks for item details, answered in got_inventory_listener.
	 */
	public class getAllProductsInfoRunnable implements Runnable {
		private String[] iapnames = null;
		private int iapcount = 0;


		public getAllProductsInfoRunnable(String[] iap_names, int count){
			iapnames = iap_names;
			iapcount = count;
		}
		@Override
		public void run() {
			ArrayList<String> skuList = new ArrayList<String>();  
			for(int jj = 0; jj < iapcount; jj++){
				skuList.add(iapnames[jj]);
			}

			if(iaphelper != null){
				iaphelper.queryInventoryAsync(true, skuList, got_inventory_listener);  	
			}

		}
	}

	/**
	 * Seeds inventorymap before the query, so the listener loops over exactly the requested SKUs;
	 * for example names {"a","b"} with count 2 gives two entries whose prices are filled in later.
	 */
	public void getAllProductsInfo(String[] iapnames,int iapcount)
	{
		if(iaphelper == null||!iap_network_conn || ifstartAsync)
			return;
		ifstartAsync = true;
		inventorymap.clear();
		for(int jj = 0; jj < iapcount; jj++){
			InventoryInfo tmpinven = new InventoryInfo();
			tmpinven.sku_name = iapnames[jj];
			inventorymap.put(tmpinven.sku_name, tmpinven);
		}
		//Need to run at UI Thread
		currentactivity.runOnUiThread(new getAllProductsInfoRunnable(iapnames, iapcount));
	}

	private String strCosume = "";
	/**
	 * Type 0 marks objid as non-consumable, so a verified purchase is reported directly; any other
	 * type leaves the set alone, so the SKU is consumed unless it was already declared. strCosume
	 * keeps objid for callbacks that get no Purchase.
	 */
	public void purchase(String objid, int type)
	{
		if(iaphelper == null||!iap_network_conn || ifstartAsync)
			return;
		if(type == 0){
			nocosumemap.put(objid, objid);
		}
		strCosume = objid;
		ifstartAsync = true;
        iaphelper.launchPurchaseFlow(currentactivity, objid, RC_REQUEST, purchase_finished_listener,payload);
	}

	/**
	 * Forwards the activity result so the flow started with RC_REQUEST can finish; init must have
	 * run, since iaphelper is used without a null check.
	 */
	public void handleActivityResult(int request, int response, Intent data)
	{
		iaphelper.handleActivityResult(request, response, data);
	}

	/**
	 * Stored after each successful query; elsewhere in this class it is only compared with null.
	 */
	protected Inventory currentInventory;
	IabHelper.QueryInventoryFinishedListener got_inventory_listener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Cleared first so the failure path below also lets new requests start.
			ifstartAsync = false;
			if(iaphelper != null){

				// Do we have the inventory? 
				if (result.isFailure()) {
					System.out.println("----- onQueryInventoryFinished::" + result.getMessage());
					// A failed query sends a single "INVALID" price callback, however many SKUs
					// were asked for.
					getProductPriceCallback("INVALID","INVALID","INVALID",false);
					return; 
				}else if(result.isSuccess()){
					// Each requested SKU gets its own price callback: true with the price string
					// and an empty currency name, or an "INVALID" false one when the store returns
					// no details for it.
					for (Map.Entry<String, InventoryInfo> entry : inventorymap.entrySet()) {
						String key = entry.getKey(); 
			            SkuDetails skudetails = inventory.getSkuDetails(key);
			            if(skudetails == null){
			            	System.out.println("<=======> Can't get SkuDetails products");
							getProductPriceCallback("INVALID","INVALID","INVALID", false);	
			            	continue;
			            }
			            
			            String strprice = skudetails.getPrice();
			            InventoryInfo invenval = entry.getValue();
			            
			            invenval.sku_price = strprice;
			            invenval.sku_currencycode = skudetails.getCurrencyCode();
			            invenval.sku_priceIncents = skudetails.getPriceInCents();
			            
			            System.out.println("<=======> getProductPriceCallback::::" + key + "::::" + strprice);
						getProductPriceCallback(key,"",strprice, true);
						
						
			            Purchase purchase = inventory.getPurchase(key);
						// Owned consumables are consumed; owned non-consumables are reported as restored
			            if (!nocosumemap.containsKey(key))
						{
				            if(purchase != null)
				            {
								// Each owned consumable starts its own consume, whose result comes
								// back through consume_finished_listener as a non-restore
								// purchase.
								iaphelper.consumeAsync(inventory.getPurchase(key), consume_finished_listener);                		
							}
						}else{
							if(purchase != null)
							{
								// The last argument true marks this as a restore, not a new
								// purchase.
								purchaseCallback(key,true,invenval.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),true);
							}
						}
			        } 
					currentInventory = inventory;
				}
			}
		} 
	};

	/**
	 * Reports a consumed purchase as a non-restore success, records it, and sends its price and
	 * currency to AppsFlyer; a SKU missing from inventorymap is sent with revenue "0" and currency
	 * "USD". A null purchase falls back to strCosume.
	 */
	IabHelper.OnConsumeFinishedListener consume_finished_listener
	= new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase,
				IabResult result) {
			ifstartAsync = false;
			if(purchase == null){
				purchaseCallback(strCosume,false,"INVALID","INVALID","INVALID",false);
				return;
			}
			if(iaphelper == null){
				purchaseCallback(purchase.getSku(),false,"INVALID","INVALID","INVALID",false);
			}else if (result.isSuccess()) {
				if(currentInventory!=null){
				}
				addPurchase2Map(purchase);
				// Null when no earlier query listed this SKU, which picks the fallback branch
				// below.
				InventoryInfo tmpii = inventorymap.get(purchase.getSku());
				HashMap<String, String> mapValue = new HashMap<String, String>();
				if(tmpii!=null){
					// Consume success
					purchaseCallback(purchase.getSku(),true,tmpii.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
					// Verify Purchase by AppFlyer
					mapValue.put("af_revenue", tmpii.sku_price);
					mapValue.put("af_content_type", purchase.getSku());
					mapValue.put("af_currency", tmpii.sku_currencycode);
					AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(currentactivity, base64EncodedPublicKey,
							purchase.getSignature(), purchase.getSku(), tmpii.sku_price, tmpii.sku_currencycode, mapValue);
				}else{
					purchaseCallback(purchase.getSku(),true,"INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
					// Verify Purchase by AppFlyer
					mapValue.put("af_revenue", "0");
					mapValue.put("af_content_type", purchase.getSku());
					mapValue.put("af_currency", "USD");
					AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(currentactivity, base64EncodedPublicKey,
							purchase.getSignature(), purchase.getSku(), "0", "USD", mapValue);
				}
			}else {
				purchaseCallback(purchase.getSku(),false,"INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
			}
		} 
	};

	/**
	 * Handles the end of launchPurchaseFlow: already-owned items count as restores, failures are
	 * reported as false, and successes are checked against the payload before being granted or
	 * consumed.
	 */
	IabHelper.OnIabPurchaseFinishedListener purchase_finished_listener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result,
				Purchase purchase) {
			ifstartAsync = false;
			if(iaphelper == null){
				purchaseCallback(strCosume,false,"INVALID","INVALID","INVALID",false);
			}
			else if (result.isFailure()) {
				Log.e("iapclass","purchase failed:"+result.getResponse()+"msg:"+result.getMessage());
				// The owned item is not consumed here; it is reported as a successful restore.
				if (result.getResponse() == 7){//7=ITEM_ALREADY_OWNED
					if(purchase != null){
						InventoryInfo tmpii = inventorymap.get(purchase.getSku());
						if(tmpii!=null)
							purchaseCallback(purchase.getSku(),true,tmpii.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),true);
						else
							purchaseCallback(purchase.getSku(),true,"INVALID",purchase.getOriginalJson(),purchase.getSignature(),true);
					}else{
						purchaseCallback(strCosume,true,"INVALID","INVALID","INVALID",true);
					}
				}
				else{
					// Any other failure reports false, using the currency from inventorymap when
					// the SKU is known.
					if(purchase != null){
						InventoryInfo tmpii = inventorymap.get(purchase.getSku());
						if(tmpii!=null)
							purchaseCallback(purchase.getSku(),false,tmpii.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
						else
							purchaseCallback(purchase.getSku(),false,"INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
					}else{
						purchaseCallback(strCosume,false,"INVALID","INVALID","INVALID",false);
					}
				}
			}
			else if (purchase != null) {
				// Non-consumables are reported and tracked here; any other SKU is consumed first,
				// so its success reaches the caller from consume_finished_listener.
				if(verifyDeveloperPayload(purchase)){
					if(nocosumemap.containsKey(purchase.getSku())){
						if(currentInventory!=null){
						}
						addPurchase2Map(purchase);
						InventoryInfo tmpii = inventorymap.get(purchase.getSku());
						HashMap<String, String> mapValue = new HashMap<String, String>();
						if(tmpii!=null){
							purchaseCallback(purchase.getSku(),true,tmpii.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
							// Verify Purchase by AppFlyer
							mapValue.put("af_revenue", tmpii.sku_price);
							mapValue.put("af_content_type", purchase.getSku());
							mapValue.put("af_currency", tmpii.sku_currencycode);
							AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(currentactivity, base64EncodedPublicKey,
									purchase.getSignature(), purchase.getSku(), tmpii.sku_price, tmpii.sku_currencycode, mapValue);
						}else{
							purchaseCallback(purchase.getSku(),true,"INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
							// Verify Purchase by AppFlyer
							mapValue.put("af_revenue", "0");
							mapValue.put("af_content_type", purchase.getSku());
							mapValue.put("af_currency", "USD");
							AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(currentactivity, base64EncodedPublicKey,
									purchase.getSignature(), purchase.getSku(), "0", "USD", mapValue);
						}
					}else{
						iaphelper.consumeAsync(purchase, consume_finished_listener);  
					}
				}else {
					// A payload mismatch is reported as failure and nothing is recorded or
					// consumed.
					InventoryInfo tmpii = inventorymap.get(purchase.getSku());
					if(tmpii!=null)
						purchaseCallback(purchase.getSku(),false,tmpii.sku_currencycode,purchase.getOriginalJson(),purchase.getSignature(),false);
					else
						purchaseCallback(purchase.getSku(),false,"INVALID",purchase.getOriginalJson(),purchase.getSignature(),false);
				}
			}
			else{
				// A success result that carries no Purchase is reported as failure under the id
				// kept in strCosume.
				purchaseCallback(strCosume,false,"INVALID","INVALID","INVALID",false);
			}
		} 
	};

	/**
	 * Stores a new Purchase built from type, JSON and signature; on JSONException only the stack
	 * trace is printed and the map is left unchanged.
	 */
	private void addPurchase2Map(Purchase purchase){
		try {
			Purchase tmppurchase = new Purchase(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
			item2purchasemap.put(purchase.getSku(), tmppurchase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The Cocos2d-x path passes only id, success and restore, while the Unity path passes
	 * currency, receipt and signature but not the restore flag; any other call type is only
	 * logged.
	 */
	private void purchaseCallback(String nameid,Boolean ifsuccess,String currencycode,String receipt,String signature,Boolean ifrestore){
        if(AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX){
			AdPlugIn.nativePurchaseID(nameid, ifsuccess, ifrestore);
        }else if(AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY){
            if(AdPlugIn.callbackinterfaceforunity!=null){
                AdPlugIn.callbackinterfaceforunity.onPurchaseIDListener(nameid, ifsuccess,currencycode,receipt,signature);
            }else{
                Log.e("IAPCLASS unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        }else{
            Log.e("IAPCLASS","NO CALL TYPE");
        }
	}

	/**
	 * Both paths get all four values; any call type other than Cocos2d-x or Unity is only logged.
	 */
	private void getProductPriceCallback(String ret_purchaseid,String currencyshortname,String productprice,boolean ifgetproduct_success){
        if(AdPlugIn.call_type==CallType.CALLTYPE_CALLBYCOCOS2DX){
			 AdPlugIn.nativeGetProductPrice(ret_purchaseid,currencyshortname,productprice, ifgetproduct_success);
        }else if(AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY){
            if(AdPlugIn.callbackinterfaceforunity!=null){
                AdPlugIn.callbackinterfaceforunity.onGetProductPriceListener(ret_purchaseid,currencyshortname,productprice, ifgetproduct_success);
            }else{
                Log.e("IAPCLASS unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        }else{
            Log.e("IAPCLASS","NO CALL TYPE");
        }
	}

}
