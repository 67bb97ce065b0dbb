/*
 * Position-sync request: the client reports where the hero stands and how large a map area it
 * wants, plus the place names city, citycode, district and province as strings.
 */
package com.syberel.message.request;

/**
 * 位置同步. posx/posy are longitude/latitude scaled by 1e6; width/height the size of the map
 * area asked for, in the same units.
 */
public class SynPosReq extends CSRequest {
	/**
	 * Example: longitude 116.397128 is sent as 116397128, which still fits an int because 180 *
	 * 1e6 is below Integer.MAX_VALUE.
	 */
	private int posx;
	private int posy;
	/**
	 * A width of 0.01 degrees is sent as 10000.
	 */
	private int width;
	private int height;
	private String city;
	private String citycode;
	private String district;
	private String province;
	
	public SynPosReq() {
		setMt(CSRequest.TYPE_SYN_POS);
	}

	public int getPosx() {
		return posx;
	}

	public void setPosx(int posx) {
		this.posx = posx;
	}

	public int getPosy() {
		return posy;
	}

	public void setPosy(int posy) {
		this.posy = posy;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
