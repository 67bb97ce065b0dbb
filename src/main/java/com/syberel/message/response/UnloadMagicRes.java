/*
 * Reply to a magic-unload request, carrying the magic id, which stays zero until set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

public class UnloadMagicRes extends SCResponse {
	@Getter@Setter
	private int magicid;
	public UnloadMagicRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_MAGIC_UNLOAD);
	}
}
