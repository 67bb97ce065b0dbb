/*
 * Public-field holder for an object's type, id and count, an optional Equip, and a nested list of
 * further ObjectCount entries.
 */
package com.prinero.internal;

import com.prinero.model.Equip;

import java.util.List;

public class ObjectCount {
	public int objecttype;
	public int objectid;
	public int objectcount;
	
	public Equip equip;//装备
	
	public List<ObjectCount> lstcont;
	
}
