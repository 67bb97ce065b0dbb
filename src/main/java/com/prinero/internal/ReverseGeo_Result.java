/*
 * Wraps one address component object behind a getter and setter; it stays null until set.
 */
package com.prinero.internal;

public class ReverseGeo_Result {

	private ReverseGeo_Result_AddressComp addressComponent ;

	public ReverseGeo_Result_AddressComp getAddressComponent () {
		return addressComponent;
	}

	public void setAddressComponent ( ReverseGeo_Result_AddressComp addressComponent ) {
		this.addressComponent = addressComponent;
	}
	
}
