package com.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them (JSON): the price text, its currency
 * and the price in micros of that currency.
 */
public class SkuDetails {
    String mSku;
    String mPrice;
    String mCurrencyCode;
    long mPriceAmountMicros;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        mPrice = o.optString("price");
        mCurrencyCode = o.optString("price_currency_code");
        mPriceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getPrice() { return mPrice; }
    public String getCurrencyCode() { return mCurrencyCode; }
    /**
     * 990000 micros give 99 cents.
     */
    public int getPriceInCents() { return (int) (mPriceAmountMicros / 10000); }
}
