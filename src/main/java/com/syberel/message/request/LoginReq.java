package com.syberel.message.request;

/**
 * 登录请求. The login name goes into li, like FightReq's loginid; screen size and client version
 * are set afterwards.
 */
public class LoginReq extends CSRequest {
	private String password;
	private String deviceid;
	private int screen_w;
	private int screen_h;
	private String version;
	public LoginReq(String loginid,String password,String deviceid){
		super();
		this.li = loginid;
		this.password = password;
		this.deviceid = deviceid;
		super.setMt(TYPE_LOGIN);
	}
	public String getPassword() {
		return password;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public void setScreen_w(int screen_w) {
		this.screen_w = screen_w;
	}
	public void setScreen_h(int screen_h) {
		this.screen_h = screen_h;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
