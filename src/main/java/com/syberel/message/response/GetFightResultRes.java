/*
 * Wraps a FightResult so it can be sent under its own message type; fr is null until set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class GetFightResultRes extends SCResponse {

	private FightResult fr;
	
	public GetFightResultRes(){
		setRetmsgtype(CSRequest.TYPE_GETFIGHTRESULT);
	}

	public FightResult getFr() {
		return fr;
	}

	public void setFr(FightResult fr) {
		this.fr = fr;
	}

	
}
