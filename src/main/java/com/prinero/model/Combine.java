/*
 * Pairs an attribute code and gain with a list of creature ids, parsed from a comma-separated
 * string by initCreature.
 */
package com.prinero.model;

import java.util.LinkedList;
import java.util.List;

public class Combine {
	private int id;
	private int attributecode;
	private int attributegain;
	private String creaturelist;
	
	private List<Integer> lstCreature = new LinkedList<>();
	
	/**
	 * Codes 1 to 7; these are public static but not final, so any code can reassign them.
	 */
	public static int CODE_ATTACK = 1;
	public static int CODE_DEFEND = 2;
	public static int CODE_CRITICAL = 3;
	public static int CODE_MAGICRESIST = 4;
	public static int CODE_SPEED = 5;
	public static int CODE_HIT = 6;
	public static int CODE_MISS = 7;
	
	/**
	 * Rebuilds lstCreature from creaturelist. Each entry is parsed on its own, and one that fails
	 * is printed and skipped, so "1,x,3" gives [1, 3] and " 2" is skipped because Integer.valueOf
	 * does not trim. A null string leaves the list empty, and so does an empty string, since it
	 * splits into one empty entry.
	 */
	public void initCreature()
	{
		lstCreature.clear();
		
		if(creaturelist != null)
		{
			String p[] = creaturelist.split(",");
			
			for(int i = 0;i < p.length;i++)
			{
				try {
					lstCreature.add(Integer.valueOf(p[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAttributecode() {
		return attributecode;
	}
	public void setAttributecode(int attributecode) {
		this.attributecode = attributecode;
	}
	public int getAttributegain() {
		return attributegain;
	}
	public void setAttributegain(int attributegain) {
		this.attributegain = attributegain;
	}
	public String getCreaturelist() {
		return creaturelist;
	}
	public void setCreaturelist(String creaturelist) {
		this.creaturelist = creaturelist;
	}

	public List<Integer> getLstCreature() {
		return lstCreature;
	}

	public void setLstCreature(List<Integer> lstCreature) {
		this.lstCreature = lstCreature;
	}
	
	
}
