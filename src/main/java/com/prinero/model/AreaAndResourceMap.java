/*
 * Row linking an area id to a resource id with a count, each an int that defaults to 0 and is set
 * through plain accessors.
 */
package com.prinero.model;

public class AreaAndResourceMap {
	private int fkareaid ;
	private int fkresourceid ;
	
	public int getFkareaid () {
		return fkareaid;
	}
	public void setFkareaid ( int fkareaid ) {
		this.fkareaid = fkareaid;
	}
	public int getFkresourceid () {
		return fkresourceid;
	}
	public void setFkresourceid ( int fkresourceid ) {
		this.fkresourceid = fkresourceid;
	}
	private int count ;
	
	public int getCount () {
		return count;
	}
	public void setCount ( int count ) {
		this.count = count;
	}
}
