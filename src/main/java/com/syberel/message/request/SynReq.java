package com.syberel.message.request;

import java.util.Map;

/**
 * 定时同步请求. Short names keep the periodic message small.
 */
public class SynReq extends CSRequest {
	private String d;	//deviceid
	private boolean n;	//hero needs a full sync
	private String v;	//client version
	private long wdt;	//send time of the last world message held
	private Map<Integer,Long> pmt;	//public message type -> send time of the one held
	public SynReq() {
		super();
		super.setMt(TYPE_SYN);
	}
	public String getD() {
		return d;
	}
	public void setD(String d) {
		this.d = d;
	}
	public boolean isN() {
		return n;
	}
	public void setN(boolean n) {
		this.n = n;
	}
	public String getV() {
		return v;
	}
	public void setV(String v) {
		this.v = v;
	}
	public long getWdt() {
		return wdt;
	}
	public void setWdt(long wdt) {
		this.wdt = wdt;
	}
	public Map<Integer, Long> getPmt() {
		return pmt;
	}
	public void setPmt(Map<Integer, Long> pmt) {
		this.pmt = pmt;
	}
}
