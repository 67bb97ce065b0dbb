package com.prinero.internal;

/**
 * The address part of a reverse-geocoder reply, also a hero's location.
 */
public class ReverseGeo_Result_AddressComp {
	private String province;
	private String city;
	private String district;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
