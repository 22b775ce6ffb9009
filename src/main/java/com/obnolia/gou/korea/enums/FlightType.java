package com.obnolia.gou.korea.enums;

/**
 * 航班类型，type 为接口参数 type 的值（1 去程，2 回程）。
 */
public enum FlightType {

	FLIGHT_TYPE_GO(1, "去程航班"), FLIGHT_TYPE_BACK(2, "回程航班");

	private int type;

	private FlightType(int type, String desc) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
