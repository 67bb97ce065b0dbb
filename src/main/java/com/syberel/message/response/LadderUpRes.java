/*
 * Response for a ladder-up request, holding the hcmobjid, a list of hcmid values, a resource map
 * from Integer to Integer, and the resulting ladder value. It has the same hcmobjid, lstHcmid and
 * mpResource fields as LevelUpRes, with ladder in place of level and exp.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import java.util.List;
import java.util.Map;

public class LadderUpRes extends SCResponse {
	private int hcmobjid;
	private List<Integer> lstHcmid;
	private Map<Integer, Integer> mpResource;
	private int ladder;

	public LadderUpRes() {
		super.setRetmsgtype(CSRequest.TYPE_LADDERUP);
	}

	public int getHcmobjid() {
		return hcmobjid;
	}

	public void setHcmobjid(int hcmobjid) {
		this.hcmobjid = hcmobjid;
	}

	public int getLadder() {
		return ladder;
	}

	public void setLadder(int ladder) {
		this.ladder = ladder;
	}

	public List<Integer> getLstHcmid() {
		return lstHcmid;
	}

	public void setLstHcmid(List<Integer> lstHcmid) {
		this.lstHcmid = lstHcmid;
	}

	public Map<Integer, Integer> getMpResource() {
		return mpResource;
	}

	public void setMpResource(Map<Integer, Integer> mpResource) {
		this.mpResource = mpResource;
	}

}
