/*
 * Reply to a creature-unload request, carrying from_seq, which stays zero until set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

public class UnloadCreatureRes extends SCResponse {
	@Getter@Setter
	private int from_seq;
	public UnloadCreatureRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_CREATURE_UNLOAD);
	}
}
