/*
 * Plain holder linking a hero id to an fb id with a count, with no logic beyond getters and
 * setters.
 */
package com.prinero.model;

public class HeroAndFbMap{
	private int fkheroid;
	private int fkfbid;
	private int count;
	public int getFkheroid() {
		return fkheroid;
	}
	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}
	public int getFkfbid() {
		return fkfbid;
	}
	public void setFkfbid(int fkfbid) {
		this.fkfbid = fkfbid;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

}
