/*
 * Wraps one product identifier, which is set through the setter at construction and can be changed
 * afterwards.
 */
package com.bridatro.goalus.model;

public class StoreItem {

	private String productId;
	// Public constructor
	public StoreItem(String aProductId) {
		setProductId(aProductId);
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
}
