/*
 * Request carrying an object id, an object type and a purchase count. Its constructor sets the buy
 * message tag, and the three numbers stay 0 until their setters run.
 */
package com.syberel.message.request;

public class BuyReq extends CSRequest {
	private int objectid;
	private int objecttype;
	private int buycount;
	public BuyReq() {
		super();
		super.setMt(TYPE_BUY);
	}
	public int getObjectid() {
		return objectid;
	}
	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}
	public int getObjecttype() {
		return objecttype;
	}
	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}
	public int getBuycount() {
		return buycount;
	}
	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}	
	
}
