/*
 * Returns a list of HeroHireInfo entries. lst is null until setLst is called, and getLst returns
 * that same list rather than a copy.
 */
package com.syberel.message.response;

import com.prinero.internal.HeroHireInfo;
import com.syberel.message.request.CSRequest;

import java.util.List;

public class GetHireListRes extends SCResponse {

	private List<HeroHireInfo> lst;
	
	public GetHireListRes(){
		setRetmsgtype(CSRequest.TYPE_GETHIRELIST);
	}

	public List<HeroHireInfo> getLst() {
		return lst;
	}

	public void setLst(List<HeroHireInfo> lst) {
		this.lst = lst;
	}

	
}
