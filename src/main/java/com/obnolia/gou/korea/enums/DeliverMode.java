/*
 * Product-type codes for each delivery-mode lookup; every constant holds one int code, 1 to 6. The
 * setter changes that code on the shared constant everywhere in the app.
 */
package com.obnolia.gou.korea.enums;

public enum DeliverMode {
	
	DELIVER_MODE_GOODS(1, "获取商品配送方式"), DELIVER_MODE_WIFI(2, "获取wifi配送方式"), DELIVER_MODE_AIRPORT_BUS(3, "获取机场大巴配送方式"), 
	DELIVER_MODE_TOUR(4, "获取旅行产品配送方式"), DELIVER_MODE_LUGGAGE(5, "获取行李管家配送方式"), DELIVER_MODE_BOUTIQUE(6, "获取精品商品配送方式");

	private int productType;
	
	private DeliverMode(int productType) {
		this.productType = productType;
	}
	
	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	private DeliverMode(int productType, String desc) {
		this.productType = productType;
	}
}
