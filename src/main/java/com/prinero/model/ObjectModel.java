/*
 * Maps an object, given by id and type, to a model id string and a display name, with no logic
 * beyond the accessors.
 */
package com.prinero.model;

public class ObjectModel {
	private int objectid;
	private int objecttype;
	private String modelid;
	private String objectname;

	public String getObjectname() {
		return objectname;
	}

	public void setObjectname(String objectname) {
		this.objectname = objectname;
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

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}
}
