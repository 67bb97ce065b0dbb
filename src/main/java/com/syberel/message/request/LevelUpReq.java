/*
 * Request message with the same fields as the ladder-up request, hcmid_obj and lstHcmid, but its
 * constructor tags it TYPE_LEVELUP.
 */
package com.syberel.message.request;

import java.util.List;

/**
 * 升级请求
 */
public class LevelUpReq extends CSRequest {
	private int hcmid_obj;
	private List<Integer> lstHcmid;
	
	public LevelUpReq() {
		setMt(CSRequest.TYPE_LEVELUP);
	}

	public int getHcmid_obj() {
		return hcmid_obj;
	}

	public void setHcmid_obj(int hcmid_obj) {
		this.hcmid_obj = hcmid_obj;
	}

	public List<Integer> getLstHcmid() {
		return lstHcmid;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through this
	 * request.
	 */
	public void setLstHcmid(List<Integer> lstHcmid) {
		this.lstHcmid = lstHcmid;
	}
}
