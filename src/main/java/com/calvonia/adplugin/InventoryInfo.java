package com.calvonia.adplugin;

/**
 * A product of the store as IAPClass learns it from the product query: its id, the price text,
 * the currency code and the price in cents (0.99 USD is 99).
 */
public class InventoryInfo {
	public String sku_name;
	public String sku_price;
	public String sku_currencycode;
	public int sku_priceIncents;
}
