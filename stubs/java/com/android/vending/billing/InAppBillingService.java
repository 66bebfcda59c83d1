// Stand-in for the Play Store's in-app billing service (version 3) that IabHelper binds, with its buy screen.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sku details come from a catalogue that the host example or a test fills; purchases lists the
 * owned products and consume removes one. The buy screen answers unpaid (user canceled) unless a
 * test has called setPaid for the product with its own key, which then signs the purchase data.
 */
public class InAppBillingService extends Service {
	// Product id to its sku details (JSON).
	private static final Map<String, String> catalogue = new ConcurrentHashMap<String, String>();
	// Product id to its purchase data, signature and purchase token.
	private static final Map<String, String[]> owned = new ConcurrentHashMap<String, String[]>();
	private static final Map<String, PrivateKey> paid = new ConcurrentHashMap<String, PrivateKey>();

	public static void addProduct(String id, String price, String currency, long micros) throws Exception {
		catalogue.put(id, new JSONObject().put("productId", id).put("type", "inapp").put("price", price)
				.put("price_currency_code", currency).put("price_amount_micros", micros).toString());
	}

	/**
	 * For tests only: the player pays for this product, and the purchase data is signed with key.
	 */
	public static void setPaid(String id, PrivateKey key) {
		paid.put(id, key);
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				if (catalogue.containsKey(id))
					details.add(catalogue.get(id));
			Bundle reply = response(0);
			reply.putStringArrayList("DETAILS_LIST", details);
			return reply;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (!catalogue.containsKey(sku))
				return response(4);
			if (owned.containsKey(sku))
				return response(7);
			Intent buy = new Intent(InAppBillingService.this, BuyActivity.class).putExtra("sku", sku)
					.putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
			Bundle reply = response(0);
			reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			return reply;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
			for (Map.Entry<String, String[]> e : owned.entrySet()) {
				items.add(e.getKey());
				data.add(e.getValue()[0]);
				signatures.add(e.getValue()[1]);
			}
			Bundle reply = response(0);
			reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return reply;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			for (Map.Entry<String, String[]> e : owned.entrySet())
				if (e.getValue()[2].equals(purchaseToken) && owned.remove(e.getKey()) != null)
					return 0;
			return 8;
		}
	};

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	/**
	 * The buy screen: it answers at once, unpaid or, after setPaid, with the signed purchase.
	 */
	public static class BuyActivity extends Activity {
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			String sku = getIntent().getStringExtra("sku");
			PrivateKey key = paid.get(sku);
			Intent result = new Intent();
			if (key == null) {
				setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
			} else try {
				String token = UUID.randomUUID().toString();
				String data = new JSONObject().put("orderId", "GPA." + token).put("packageName", getIntent().getStringExtra("packageName"))
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", getIntent().getStringExtra("developerPayload")).put("purchaseToken", token).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(key);
				signer.update(data.getBytes(StandardCharsets.UTF_8));
				String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
				owned.put(sku, new String[] {data, signature, token});
				setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
						.putExtra("INAPP_DATA_SIGNATURE", signature));
			} catch (Exception e) {
				setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 6));
			}
			finish();
		}
	}
}
