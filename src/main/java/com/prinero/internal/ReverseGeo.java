package com.prinero.internal;

/**
 * Reply of the map web service's reverse geocoder. status 0 means the lookup succeeded.
 */
public class ReverseGeo {
	private int status;
	private ReverseGeo_Result result;

	public int getStatus() {
		return status;
	}

	public ReverseGeo_Result getResult() {
		return result;
	}
}
