/*
 * Describes a drop tied to a hero: objectid holds a comma-separated list of ids that initObjectid
 * parses into lstObjectid, and getRandomObjectid picks one of them. setObjectid does not rebuild
 * the list, so initObjectid must be called after it.
 */
package com.prinero.model;

import com.prinero.internal.MathTool;

import java.util.LinkedList;
import java.util.List;

public class HeroDrop {
	private int fkheroid;
    private String objectid;
    private int objecttype;
    private int rate;
    private int count;
    private List<Integer> lstObjectid = new LinkedList<Integer>();
    
    /**
     * Returns -1 for an empty list and the single id, with no random draw, for one entry. For more
     * entries it shifts the 1-based value from MathTool.randomValue to a 0-based index.
     */
    public int getRandomObjectid() {
    	int ret = -1;
    	if(lstObjectid.size() == 1){
    		ret =lstObjectid.get(0);
    	}
    	else if(lstObjectid.size() > 1){
	    	int rd_index = MathTool.randomValue(1, lstObjectid.size());
	    	ret =lstObjectid.get(rd_index-1);
    	}
    	return ret;
	}

	public void initObjectid(){    	
    	// Clearing first makes repeated calls rebuild the list instead of appending to it.
    	lstObjectid.clear();
    	if(objectid != null){
	    	String [] p = objectid.split(","); 
	    	for(int i = 0; i < p.length; i ++){
	    		// Pieces that fail to parse are dropped silently: 3,x,7 gives [3, 7], and 3, 7
	    		// with a space gives only [3], since Integer.valueOf rejects the leading space.
	    		try{
	    			lstObjectid.add(Integer.valueOf(p[i]));
	    		}catch(Exception e){
	    			
	    		}
	    	}
	    }
    }
    public List<Integer> getLstObjectid() {
		return lstObjectid;
	}

	public void setLstObjectid(List<Integer> lstObjectid) {
		this.lstObjectid = lstObjectid;
	}

	public int getFkheroid() {
		return fkheroid;
	}

	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
