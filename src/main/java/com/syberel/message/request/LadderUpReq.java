/*
 * Request message tagged TYPE_LADDERUP that pairs one int, hcmid_obj, with a list of Integer ids
 * in lstHcmid.
 */
package com.syberel.message.request;

import java.util.List;

public class LadderUpReq extends CSRequest {
	private int hcmid_obj;
	private List<Integer> lstHcmid;
	
	public LadderUpReq() {
		setMt(CSRequest.TYPE_LADDERUP);
	}

	public int getHcmid_obj() {
		return hcmid_obj;
	}

	public void setHcmid_obj(int hcmid_obj) {
		this.hcmid_obj = hcmid_obj;
	}

	/**
	 * Returns the stored list itself, or null if no list was ever set.
	 */
	public List<Integer> getLstHcmid() {
		return lstHcmid;
	}

	public void setLstHcmid(List<Integer> lstHcmid) {
		this.lstHcmid = lstHcmid;
	}
}
