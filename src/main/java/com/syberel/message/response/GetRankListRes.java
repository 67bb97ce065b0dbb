/*
 * Response for a rank list request, holding HeroInfo entries keyed by Integer and a curseq value,
 * which stay null and 0 until they are set.
 */
package com.syberel.message.response;

import com.prinero.model.HeroInfo;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class GetRankListRes extends SCResponse {
	private Map<Integer, HeroInfo> mpRankList;
	private int curseq;

	/**
	 * Sets the inherited return message type to TYPE_GETRANKLIST.
	 */
	public GetRankListRes() {
		super.setRetmsgtype(CSRequest.TYPE_GETRANKLIST);
	}

	public Map<Integer, HeroInfo> getMpRankList() {
		return mpRankList;
	}

	public void setMpRankList(Map<Integer, HeroInfo> mpRankList) {
		this.mpRankList = mpRankList;
	}

	public int getCurseq() {
		return curseq;
	}

	public void setCurseq(int curseq) {
		this.curseq = curseq;
	}
}
