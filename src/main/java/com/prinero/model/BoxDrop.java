/*
 * Holds one drop row for a box: a count, a rate, an object type and a comma-separated id string
 * that initObjectid turns into a list of integers.
 */
package com.prinero.model;

import java.util.LinkedList;
import java.util.List;

public class BoxDrop {
	private int count;
	private int fkboxid;
	private String objectids;
	private int objecttype;
	private int rate;
	
	private List<Integer> lstobjectid;
	
	public BoxDrop()
	{
		lstobjectid = new LinkedList<Integer>();
	}
	
	/**
	 * Rebuilds the list from objectids, so "5,7" gives [5, 7]; a null string leaves it empty.
	 * Entries are parsed with Integer.valueOf without trimming, so any blank or non-numeric entry
	 * throws NumberFormatException and leaves only the ids parsed before it.
	 */
	public void initObjectid()
	{
		lstobjectid.clear();
		
		if(objectids != null)
		{
			String[] p = objectids.split(",");
			
			for(int i = 0;i < p.length;i++)
			{
				lstobjectid.add(Integer.valueOf(p[i]));
			}
		}
	}

	public List<Integer> getLstobjectid() {
		return lstobjectid;
	}

	public void setLstobjectid(List<Integer> lstobjectid) {
		this.lstobjectid = lstobjectid;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getFkboxid() {
		return fkboxid;
	}
	public void setFkboxid(int fkboxid) {
		this.fkboxid = fkboxid;
	}
	public String getObjectids() {
		return objectids;
	}
	public void setObjectids(String objectids) {
		this.objectids = objectids;
	}
	public int getObjecttype() {
		return objecttype;
	}
	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}	
	
	
}
