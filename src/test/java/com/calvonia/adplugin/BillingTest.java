/*
 * Checks AdPlugIn's billing calls against an InAppBillingService test double whose products carry
 * a $0.99 USD price, 990000 micros. Paid products get purchases signed with KEYS' private key,
 * which IabHelper must verify; signedResult builds a buy-screen result by hand so a payload or key
 * mismatch can be tried. The assertions read unity() for purchase and price events, started() for
 * the buy screen and the log for analytics events.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.utils.Purchase;
import com.utils.SkuDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Product info, purchase, purchase analytics. */
public class BillingTest extends PlugInTestBase {
	private static final String BUY_SCREEN = "com.android.vending.billing.InAppBillingService$BuyActivity";

	private static void product(String sku, boolean paid) throws Exception {
		// Every product gets the same price, 990000 micros, which the analytics events turn into
		// 99 cents.
		InAppBillingService.addProduct(sku, "$0.99", "USD", 990000);
		if (paid)
			InAppBillingService.setPaid(sku, KEYS.getPrivate());
	}

	/**
	 * Builds a buy result in the shape handleActivityResult reads: the JSON is signed with
	 * SHA1withRSA over its UTF-8 bytes and the signature is sent as unwrapped base64, which
	 * IabHelper's DEFAULT decoding accepts.
	 */
	private static Intent signedResult(String sku, String payload, PrivateKey key) throws Exception {
		String data = new JSONObject().put("productId", sku).put("developerPayload", payload).put("purchaseToken", "token").toString();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key);
		signer.update(data.getBytes("UTF-8"));
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
	}

	@Test
	public void productPricesReachTheGame() throws Exception {
		product("p.prices", false);
		AdPlugIn.getAllProductsInfo(new String[] {"p.prices", "p.unknown"}, 2);
		// Compared as sets because the two price events may arrive in any order; an unknown sku
		// yields an all-INVALID event with false.
		assertEquals(new HashSet<String>(Arrays.asList("onGetProductPriceListener(p.prices, , $0.99, true)",
				"onGetProductPriceListener(INVALID, INVALID, INVALID, false)")), new HashSet<String>(unity()));
	}

	@Test
	public void ownedNonConsumableIsRestoredAndOwnedConsumableConsumed() throws Exception {
		product("p.owned", true);
		AdPlugIn.purchase("p.owned", 0);
		host.report();
		out.clear();
		AdPlugIn.getAllProductsInfo(new String[] {"p.owned"}, 1);
		host.report();
		AdPlugIn.purchase("p.owned", 1);
		List<String> restored = unity();
		// A purchase of an owned product after the refresh reports success with the purchase JSON
		// and then success with INVALID fields, without the buy screen.
		assertTrue(restored.get(1).startsWith("onPurchaseIDListener(p.owned, true, USD, {"));
		assertEquals("onPurchaseIDListener(p.owned, true, INVALID, INVALID, INVALID)", restored.get(2));
		AdPlugIn.declareNoneConsumableProducts(new String[0], 0);
		AdPlugIn.getAllProductsInfo(new String[] {"p.owned"}, 1);
		host.report();
		out.clear();
		AdPlugIn.purchase("p.owned", 1);
		// After declaring an empty list and refreshing, the same owned product opens the buy
		// screen instead.
		assertEquals(BUY_SCREEN, started().get(0).split(", ")[0]);
	}

	@Test
	public void paidPurchaseIsConsumedAndValidated() throws Exception {
		product("p.buy", true);
		AdPlugIn.getAllProductsInfo(new String[] {"p.buy"}, 1);
		host.report();
		out.clear();
		AdPlugIn.purchase("p.buy", 1);
		host.report();
		AdPlugIn.purchase("p.buy", 1);
		List<String> events = unity();
		// Buying the same paid product twice gives exactly two success events, and the purchase is
		// logged for AppsFlyer with sku, price, currency and JSON.
		assertEquals(2, events.size());
		assertTrue(events.get(0).startsWith("onPurchaseIDListener(p.buy, true, USD, {"));
		assertTrue(events.get(1).startsWith("onPurchaseIDListener(p.buy, true, USD, {"));
		assertTrue(logged("AppsFlyer", " p.buy $0.99 USD {"));
	}

	@Test
	public void unpaidForgedOrMispaidPurchasesFail() throws Exception {
		product("p.forged", false);
		AdPlugIn.purchase("p.forged", 1);
		host.report();
		AdPlugIn.purchase("p.forged", 1);
		// Signed with the right key but carrying a different payload, the purchase still fails,
		// though its JSON is reported.
		AdPlugIn.onIAPActivityResult(10001, Activity.RESULT_OK, signedResult("p.forged", "OtherPayload", KEYS.getPrivate()));
		host.report();
		AdPlugIn.purchase("p.forged", 1);
		// The expected payload signed with a newly made key fails too, since verification uses the
		// app's key.
		AdPlugIn.onIAPActivityResult(10001, Activity.RESULT_OK, signedResult("p.forged", "SamplePayloadStudio123", newKeys().getPrivate()));
		List<String> events = unity();
		assertEquals(3, events.size());
		assertEquals("onPurchaseIDListener(p.forged, false, INVALID, INVALID, INVALID)", events.get(0));
		assertTrue(events.get(1).startsWith("onPurchaseIDListener(p.forged, false, INVALID, {"));
		assertTrue(events.get(2).startsWith("onPurchaseIDListener(p.forged, false, INVALID, {"));
	}

	@Test
	public void secondCallWhileOneRunsIsDropped() throws Exception {
		product("p.busy", false);
		AdPlugIn.purchase("p.busy", 1);
		AdPlugIn.purchase("p.busy", 1);
		AdPlugIn.getAllProductsInfo(new String[] {"p.busy"}, 1);
		// With no host.report() in between, only one buy screen opens, the second purchase fails
		// at once and the product query sends nothing.
		assertEquals(1, started().size());
		assertEquals(Collections.singletonList("onPurchaseIDListener(p.busy, false, INVALID, INVALID, INVALID)"), unity());
	}

	@Test
	public void afterASetupFailureNothingIsBought() throws Exception {
		// Makes the billing bind fail, and the host is restarted so setup runs against it; after
		// that neither a purchase nor a product query does anything.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		host = start(CallType.CALLTYPE_CALLBYUNITY);
		product("p.nosetup", true);
		AdPlugIn.purchase("p.nosetup", 1);
		AdPlugIn.getAllProductsInfo(new String[] {"p.nosetup"}, 1);
		assertEquals(Collections.emptyList(), started());
		assertEquals(Collections.emptyList(), unity());
	}

	@Test
	public void chargeSuccessSendsTheBusinessEvent() throws Exception {
		product("p.ga", true);
		AdPlugIn.getAllProductsInfo(new String[] {"p.ga"}, 1);
		host.report();
		AdPlugIn.purchase("p.ga", 1);
		host.report();
		AdPlugIn.gameAnalyticsChargeSuccess("p.unknown", "coins", "shop");
		AdPlugIn.gameAnalyticsChargeSuccess("p.ga", "coins", "shop");
		Purchase purchase = IAPClass.getInstance().item2purchasemap.get("p.ga");
		AdPlugIn.gameAnalyticsChargeSuccess(purchase, new SkuDetails("{\"productId\":\"p.ga\",\"price_currency_code\":\"EUR\",\"price_amount_micros\":1990000}"));
		AdPlugIn.GameAnalyticsChargeSuccess(purchase, IAPClass.getInstance().inventorymap.get("p.ga"));
		// An unknown sku sends no business event.
		assertTrue(!logged("GameAnalytics", "p.unknown"));
		assertTrue(logged("GameAnalytics", "addBusinessEventWithCurrency USD 99 coins p.ga shop " + purchase.getOriginalJson() + " google_play " + purchase.getSignature()));
		// Given SkuDetails, the amount is micros divided by 10000: 1990000 gives EUR 199, and the
		// stored details' 990000 give USD 99.
		assertTrue(logged("GameAnalytics", "addBusinessEventWithCurrency EUR 199 item_type p.ga where_buy {"));
		assertTrue(logged("GameAnalytics", "addBusinessEventWithCurrency USD 99 item_type p.ga where_buy {"));
	}
}
