/*
 * Carries the reply to a sell request: integer-keyed maps of sell costs and resources, and a list
 * of object counts that addObjectCount builds up one entry at a time.
 */
package com.syberel.message.response;

import com.prinero.internal.ObjectCount;
import com.syberel.message.request.CSRequest;

import lombok.Getter;
import lombok.Setter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SellRes extends SCResponse {
	@Getter@Setter
	private Map<Integer,Integer> mpSellCost;
	
	@Getter@Setter
	private Map<Integer,Integer> mpResource;
	
	@Getter@Setter
	private List<ObjectCount> lstObjectCount;
	
	public SellRes()
	{
		super();
		this.setRetmsgtype(CSRequest.TYPE_SELL);
	}
	public void addObjectCount(int objectid,int objecttype,int objectcount)
	{
		// The list is created on first add, so it stays null if nothing was added; each call
		// appends, and a repeated objectid becomes a separate entry.
		if(this.lstObjectCount==null)
		{
			this.lstObjectCount = new LinkedList<ObjectCount>();
		}
		ObjectCount oc = new ObjectCount();
		oc.objectid = objectid;
		oc.objecttype= objecttype;
		oc.objectcount = objectcount;
		this.lstObjectCount.add(oc);
	}
}
