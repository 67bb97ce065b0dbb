/*
 * Reply to an atlas sync request, holding a string-to-string map that stays null until set.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

import java.util.Map;

public class SynAtlasRes extends SCResponse {
	@Getter@Setter
	private Map<String,String> mpAtlas;
	public SynAtlasRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_SYN_ATLAS);
	}
}
