/*
 * Request message carrying one HireInfo value. Its constructor passes CSRequest.TYPE_HIREINFO to
 * the inherited setMt, so the type is set at creation.
 */
package com.syberel.message.request;

import com.prinero.model.HireInfo;

/**
 * 查看雇佣信息
 */
public class HireInfoReq extends CSRequest {
	private HireInfo hi;
	
	public HireInfoReq() {
		setMt(CSRequest.TYPE_HIREINFO);
	}

	public HireInfo getHi() {
		return hi;
	}

	public void setHi(HireInfo hi) {
		this.hi = hi;
	}
}
