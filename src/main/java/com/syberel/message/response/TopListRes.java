/*
 * Reply to a top-list request, carrying three separate TopListStruct rankings, each null until
 * set; the constructor tags it with the top-list type.
 */
package com.syberel.message.response;

import com.prinero.internal.TopListStruct;
import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

public class TopListRes extends SCResponse {
	@Getter
	@Setter
	private TopListStruct tls_fp;
	@Getter
	@Setter
	private TopListStruct tls_cr;
	@Getter
	@Setter
	private TopListStruct tls_rs;
	public TopListRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_TOPLIST);
	}
}
