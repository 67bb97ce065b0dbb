/*
 * Plain holder linking a hero id to a resource id with a count, made only of getters and setters.
 */
package com.prinero.model;

public class HeroAndResourceMap {
	private int fkheroid;
	private int fkresourceid;
	private int count;

	public int getFkheroid() {
		return fkheroid;
	}

	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}

	public int getFkresourceid() {
		return fkresourceid;
	}

	public void setFkresourceid(int fkresourceid) {
		this.fkresourceid = fkresourceid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
