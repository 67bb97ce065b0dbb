/*
 * Carries no fields of its own, only the TYPE_REGIST message type.
 */
package com.syberel.message.response;

import com.syberel.message.request.CSRequest;

public class RegistRes extends SCResponse {
	public RegistRes() {
		super.setRetmsgtype(CSRequest.TYPE_REGIST);
	}
}
