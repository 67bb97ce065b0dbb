/*
 * Records the effect on one creature, identified by hero id and creature sequence. It holds a
 * worked flag, an Integer-to-Integer attribute map, a pending new grid position, and per-key
 * AttributeGain values. Both maps are LinkedHashMaps, so they iterate in insertion order. The gain
 * map can be filled by deep copy through copyAttributeGain or replaced by reference through
 * setMpGain.
 */
package com.prinero.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class MagicAffectedCreature  {
	
	private int creatureseq;
	
	private int heroid;
	
	private boolean worked;
	
	private Map<Integer,Integer> mpAffectedAttribute=new LinkedHashMap<Integer,Integer>();
	
	
	/**
	 * Both coordinates start at -1, outside any non-negative grid index, until a setter assigns
	 * them.
	 */
	private int newIndex_x=-1;
	private int newIndex_y=-1;
	private Map<Integer,AttributeGain> mpGain=new LinkedHashMap<Integer,AttributeGain>();

	/**
	 * Clears mpGain and refills it with copies made by the AttributeGain copy constructor, in the
	 * source map's order. Later edits to the source's values therefore don't reach this record. A
	 * null map throws NullPointerException on entrySet.
	 */
	public void copyAttributeGain(Map<Integer,AttributeGain> mp){
		mpGain.clear();
		for(Map.Entry<Integer, AttributeGain>entry:mp.entrySet()){
			AttributeGain ag=entry.getValue();
			mpGain.put(entry.getKey(), new AttributeGain(ag));
		}
	}
	
	
	
	public Map<Integer, AttributeGain> getMpGain() {
		return mpGain;
	}



	/**
	 * Stores the caller's map itself. A later copyAttributeGain then clears and refills that
	 * shared map.
	 */
	public void setMpGain(Map<Integer, AttributeGain> mpGain) {
		this.mpGain = mpGain;
	}



	public int getNewIndex_x() {
		return newIndex_x;
	}



	public void setNewIndex_x(int newIndex_x) {
		this.newIndex_x = newIndex_x;
	}



	public int getNewIndex_y() {
		return newIndex_y;
	}



	public void setNewIndex_y(int newIndex_y) {
		this.newIndex_y = newIndex_y;
	}



	public boolean isWorked() {
		return worked;
	}



	public void setWorked(boolean worked) {
		this.worked = worked;
	}



	public int getHeroid() {
		return heroid;
	}

	public void setHeroid(int heroid) {
		this.heroid = heroid;
	}

	public int getCreatureseq() {
		return creatureseq;
	}

	public void setCreatureseq(int creatureseq) {
		this.creatureseq = creatureseq;
	}

	public Map<Integer, Integer> getMpAffectedAttribute() {
		return mpAffectedAttribute;
	}

	/**
	 * Stores the given map by reference, replacing the LinkedHashMap created at construction.
	 */
	public void setMpAffectedAttribute(Map<Integer, Integer> mpAffectedAttribute) {
		this.mpAffectedAttribute = mpAffectedAttribute;
	}
	
	

}
