// Stand-in for the Baidu location SDK's BDLocation: one position fix, as LocationClient delivers it.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String cityCode;
	private final String district;
	private final String province;

	/**
	 * Package-private and immutable in this stub, unlike the Baidu SDK class, which has a public
	 * constructor and setters.
	 */
	BDLocation(double latitude, double longitude, String city, String cityCode, String district, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getProvince() {
		return province;
	}
}
