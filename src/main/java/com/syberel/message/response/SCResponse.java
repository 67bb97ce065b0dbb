package com.syberel.message.response;

/**
 * Base of every response, the counterpart of CSRequest. Each subclass constructor calls
 * setRetmsgtype with the CSRequest.TYPE_ string of the request it answers, so a reply is first
 * read as SCResponse and then again as the class its retmsgtype names.
 */
public class SCResponse {
	int ret;			//返回码 TYPE_RET_OK / TYPE_RET_ERROR
	String retmsgtype;	//应答的请求类型
	String reason;		//错误原因
	
	/**
	 * Values of ret. A reply without ret reads 0, that is OK.
	 */
	public static int TYPE_RET_OK=0;
	public static int TYPE_RET_ERROR=1;
	
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getRetmsgtype() {
		return retmsgtype;
	}
	public void setRetmsgtype(String retmsgtype) {
		this.retmsgtype = retmsgtype;
	}
	/**
	 * Null unless the server names one, e.g. "relogin" or "errorversion".
	 */
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
