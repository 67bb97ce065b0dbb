/*
 * Registration request built in one step: the constructor takes every field, stores the login name
 * in the inherited li and tags the message as a registration.
 */
package com.syberel.message.request;

/**
 * 注册请求. The new login name goes into li; camp is 1 or 2.
 */
public class RegistReq extends CSRequest {
	private String password;
	private String nickname;
	private String deviceid;
	private int camp;
	public RegistReq(String loginid,String password,String nickname,String deviceid,int camp){
		super();
		this.li = loginid;
		this.password = password;
		this.nickname = nickname;
		this.deviceid = deviceid;
		this.camp = camp;
		super.setMt(TYPE_REGIST);
	}
	public String getPassword() {
		return password;
	}
	public String getNickname() {
		return nickname;
	}
	public String getDeviceid() {
		return deviceid;
	}
}
