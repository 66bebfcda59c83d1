/*
 * Wraps the Play Store billing service for one-time products. startSetup binds the service and
 * stores it in mService, which every later query, buy and consume call uses, so those calls need
 * setup to have connected first. queryInventoryAsync and consumeAsync run the blocking service
 * calls on a new thread and post their listener to the main thread through mHandler.
 * launchPurchaseFlow and handleActivityResult form a pair sharing mRequestCode and
 * mPurchaseListener: the first opens the buy screen, the second parses its result into a Purchase
 * and reports success only when verifyPurchase accepts the signature. Owned purchases are kept
 * only when their signatures verify too.
 */
package com.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing, version 3, over the Play Store's billing service. Setup binds the service;
 * queries and consumes run on a worker thread and report on the main thread; a purchase is a
 * success only when its signature verifies against the app's base64 RSA public key.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes run from -1001 to -1004, below every non-negative service code;
     * getResponseDesc maps each to HELPER_TEXTS by its distance below -1000.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;
    /**
     * Indexed by the service's response code, so position 7 holds the text for code 7.
     */
    private static final String[] BILLING_TEXTS = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item not owned"};
    private static final String[] HELPER_TEXTS = {"IAB Helper Error", "Remote exception",
            "Bad response received", "Purchase signature verification failed", "Send intent failed"};

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so listener calls posted from worker threads run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private IInAppBillingService mService;
    /**
     * mRequestCode and mPurchaseListener link one launchPurchaseFlow to its handleActivityResult;
     * the listener is null when no purchase is waiting.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeping the application context means the helper holds no activity; it also supplies the
        // package name sent with every service request.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * A readable text for a billing response code (0 to 8) or for one of this helper's codes.
     */
    public static String getResponseDesc(int code) {
        // Service codes index BILLING_TEXTS directly, so 7 gives "7:Item Already Owned".
        if (code >= 0 && code < BILLING_TEXTS.length)
            return code + ":" + BILLING_TEXTS[code];
        // Helper codes count down from -1000, so -1003 gives index 3, "-1003:Purchase signature
        // verification failed"; -1000 gives "IAB Helper Error", and -1005 or lower falls through
        // to Unknown.
        if (code <= -1000 && code > -1000 - HELPER_TEXTS.length)
            return code + ":" + HELPER_TEXTS[-1000 - code];
        return code + ":Unknown";
    }

    /**
     * The listener hears either at once, when binding is refused, or later from onServiceConnected
     * with the result of the v3 inapp support check.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // A non-zero answer, or -1001 on a remote failure, is reported as a failed
                    // setup, while mService stays set either way.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("billing v3 support: " + getResponseDesc(response));
                listener.onIabSetupFinished(new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
            }

            public void onServiceDisconnected(ComponentName name) {
                // mService is null after a disconnect until onServiceConnected runs again.
                mService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package limits the bind to the Play Store app's service.
        intent.setPackage("com.android.vending");
        // When bindService returns false no connection callback follows, so the failure is
        // reported here with code 3.
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    /**
     * Finds the owned purchases and, when querySkuDetails is set, the details of moreSkus and of
     * the owned products.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // The service calls block, so each query gets a fresh thread.
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    int response = queryPurchases(inv);
                    // Product details are fetched only after owned purchases were read
                    // successfully, so the details query can include the owned skus.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                        response = querySkuDetails(inv, moreSkus);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                } catch (RemoteException e) {
                    // A RemoteException or JSONException from either step ends with -1001 or
                    // -1002, and whatever the inventory held by then still goes to the listener.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // Copied to a final local because the posted Runnable can capture only effectively
                // final variables.
                final IabResult reported = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(reported, inv);
                    }
                });
            }
        }, "IabHelper").start();
    }

    /**
     * Starts the Play Store's buy screen for result; handleActivityResult reports its outcome.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // The returned bundle carries the response code and, when it is OK, the BUY_INTENT to
            // launch.
            Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = responseCode(buy);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // A non-OK code, such as 7 for an item already owned, is reported straight away
                // with no purchase.
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the buy screen opens so handleActivityResult can match the result it
            // delivers.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared because the buy screen never opened and the failure is reported here
            // instead.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reports the buy screen's result to the purchase listener; false when the result is not the
     * purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for another request code or when no purchase is waiting, leaving the
        // result to the caller's other handling.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before any report, so one buy result is reported only once even
        // if the same result is handed in again.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // With no RESPONSE_CODE extra, or no extras at all, responseCode gives 0.
        int response = responseCode(data.getExtras());
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // RESULT_CANCELED with no code extra gives 0 here and is reported as 1, user canceled;
            // any non-zero code, such as 7, is reported as it is.
            listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        Purchase purchase;
        try {
            // Any exception while parsing the purchase data ends as -1002 with no purchase.
            purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Missing or malformed purchase data."), null);
            return true;
        }
        // A failed signature check still hands the parsed purchase to the listener, but with -1003
        // instead of OK.
        if (verifyPurchase(purchaseData, signature))
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        else
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // The token is the purchaseToken parsed from the purchase JSON; the service
                    // answers with a plain response code.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
                }
                final IabResult reported = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, reported);
                    }
                });
            }
        }, "IabHelper").start();
    }

    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        // Owned purchases come page by page; each page's INAPP_CONTINUATION_TOKEN is sent back to
        // get the next, and a null or empty token ends the loop.
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = responseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK)
                return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are read in step by index, item i of one matching item i of the other.
            if (data == null || signatures == null)
                return IABHELPER_BAD_RESPONSE;
            for (int i = 0; i < data.size(); i++) {
                // Purchases whose signatures fail are left out; a later entry for the same sku
                // replaces an earlier one in the map.
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i));
                    inv.mPurchaseMap.put(purchase.getSku(), purchase);
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned skus come first, then each sku from moreSkus not already listed, so no sku is
        // asked for twice.
        ArrayList<String> skus = new ArrayList<String>(inv.mPurchaseMap.keySet());
        if (moreSkus != null)
            for (String sku : moreSkus)
                if (!skus.contains(sku))
                    skus.add(sku);
        // The service takes at most 20 products a request.
        for (int from = 0; from < skus.size(); from += 20) {
            Bundle query = new Bundle();
            // With 45 skus the batches are indexes 0 to 19, 20 to 39 and 40 to 44; the subList
            // view is copied because putStringArrayList takes an ArrayList.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(from, Math.min(from + 20, skus.size()))));
            Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = responseCode(details);
            // A failed batch stops the query, and details from earlier batches stay in the
            // inventory.
            if (response != BILLING_RESPONSE_RESULT_OK)
                return response;
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            if (list == null)
                return IABHELPER_BAD_RESPONSE;
            for (String json : list) {
                SkuDetails d = new SkuDetails(json);
                // Details are keyed by the productId inside each JSON entry, not by the sku that
                // was sent.
                inv.mSkuMap.put(d.mSku, d);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    // The service leaves RESPONSE_CODE out when it is OK, and gives it as an Integer or a Long.
    private static int responseCode(Bundle bundle) {
        // A null bundle is treated like one with no code, giving 0.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded from base64 and parsed as an X.509-encoded public key on every
            // call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the purchase JSON as received, so the
            // string must reach this check unchanged.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, from a bad key or base64 text to null data, counts as an unverified
            // purchase and is logged as an error.
            Log.e("IabHelper", "Purchase signature verification FAILED: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog)
            Log.d("IabHelper", msg);
    }
}
