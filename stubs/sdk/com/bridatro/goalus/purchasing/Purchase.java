// Stand-in for a completed store purchase.
package com.bridatro.goalus.purchasing;

public class Purchase {

    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    /**
     * Takes each field as given, while the real purchase parses them from the JSON text, so here
     * the fields and the JSON may disagree.
     */
    public Purchase(String orderId, String sku, String developerPayload, String originalJson, String signature) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
