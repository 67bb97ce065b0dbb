package com.prinero.model;

/**
 * One map block: its block indices, its image as Base64 PNG in content, and the address at its
 * centre.
 */
public class Atlas {
	private int index_x;
	private int index_y;
	private String content;
	private String province;
	private String city;
	private String district;

	public void setIndex_x(int index_x) {
		this.index_x = index_x;
	}

	public void setIndex_y(int index_y) {
		this.index_y = index_y;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
