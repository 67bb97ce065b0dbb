/*
 * Represents one material cost line: an object id and type, a resource id and a count. Magic keeps
 * a list of these as its costs.
 */
package com.prinero.model;

public class ObjectCost {
	private int objectid;
	private int objecttype;
	private int fkresourceid;
	private int count;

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
