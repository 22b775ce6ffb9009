/*
 * Stand-in for the AMap location SDK: a location fix with its address. The extras hold the
 * address under "desc".
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	private final AMapLocException exception = new AMapLocException(0);
	private String province = "";
	private String city = "";
	private String district = "";
	private String address = "";

	/**
	 * @param place the address found for the fix, or null when none was found
	 */
	public AMapLocation(Location location, Address place) {
		super(location);
		if (place != null) {
			province = orEmpty(place.getAdminArea());
			city = orEmpty(place.getLocality() != null ? place.getLocality() : place.getSubAdminArea());
			district = orEmpty(place.getSubLocality());
			address = orEmpty(place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null);
		}
		Bundle extras = new Bundle();
		extras.putString("desc", address);
		setExtras(extras);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	/** Android's geocoder knows no Chinese city or area codes, so these are empty. */
	public String getCityCode() {
		return "";
	}

	public String getAdCode() {
		return "";
	}
}
