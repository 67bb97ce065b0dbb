/*
 * Request message tagged TYPE_SELL that collects ObjectCount entries in a list, adding one entry
 * per addObjectCount call.
 */
package com.syberel.message.request;

import com.prinero.internal.ObjectCount;

import java.util.LinkedList;
import java.util.List;

/**
 * 卖物品
 */
public class SellReq extends CSRequest {
	private List<ObjectCount> lstObjectCount;
	
	public SellReq() {
		setMt(CSRequest.TYPE_SELL);
	}
	
	/**
	 * Creates the LinkedList on first use, so the getter returns null until an add or a set. Each
	 * call appends a new entry and repeated ids are not merged, so adding (5, 1, 3) then (5, 1, 2)
	 * yields two entries.
	 */
	public void addObjectCount(int objectid, int objecttype,int count) {
		if(lstObjectCount == null){
			lstObjectCount = new LinkedList<ObjectCount>();
		}
		ObjectCount oc = new ObjectCount();
		oc.objectid = objectid;
		oc.objecttype = objecttype;
		oc.objectcount = count;
		lstObjectCount.add(oc);
	}

	public List<ObjectCount> getLstObjectCount() {
		return lstObjectCount;
	}

	public void setLstObjectCount(List<ObjectCount> lstObjectCount) {
		this.lstObjectCount = lstObjectCount;
	}
	
}
