/*
 * Wraps one HireInfo value in a response whose message type is fixed to TYPE_HIREINFO.
 */
package com.syberel.message.response;

import com.prinero.model.HireInfo;
import com.syberel.message.request.CSRequest;

public class HireInfoRes extends SCResponse {
	private HireInfo hi;

	public HireInfoRes() {
		super.setRetmsgtype(CSRequest.TYPE_HIREINFO);
	}

	public HireInfo getHi() {
		return hi;
	}

	public void setHi(HireInfo hi) {
		this.hi = hi;
	}

}
