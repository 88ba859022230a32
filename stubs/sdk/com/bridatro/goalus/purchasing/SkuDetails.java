// Stand-in for the store's details of one product (sku and price).
package com.bridatro.goalus.purchasing;

public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceMicros;

    public SkuDetails(String sku, String price, long priceMicros) {
        this.sku = sku;
        this.price = price;
        this.priceMicros = priceMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceMicros() {
        return priceMicros;
    }
}
