/*
 * Response for a match request that holds an area name, a map of AreaMatch values keyed by String,
 * and one MatchResult, under the message type set in the constructor.
 */
package com.syberel.message.response;

import com.prinero.model.AreaMatch;
import com.prinero.model.MatchResult;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class GetMatchRes extends SCResponse {
	private String areaname;
	private Map<String, AreaMatch> mpAm;
	private MatchResult mr;

	public GetMatchRes() {
		super.setRetmsgtype(CSRequest.TYPE_GETMATCH);
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	/**
	 * This accessor and the other three mpAm and mr accessors lock this instance, but the lock
	 * covers only the stored reference, not the contents of the returned map.
	 */
	public synchronized Map<String, AreaMatch> getMpAm() {
		return mpAm;
	}

	public synchronized void setMpAm(Map<String, AreaMatch> mpAm) {
		this.mpAm = mpAm;
	}

	public synchronized MatchResult getMr() {
		return mr;
	}

	public synchronized void setMr(MatchResult mr) {
		this.mr = mr;
	}

}
