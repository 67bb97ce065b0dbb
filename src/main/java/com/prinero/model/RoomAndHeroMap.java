/*
 * Holds one hero's entry in a room: join time, a hire value, and creature and magic info strings
 * of the form "key=value,key=value". The strings are parsed into ordered maps on each call, never
 * cached. The hire-info methods emit only the map values as a comma list.
 */
package com.prinero.model;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoomAndHeroMap {
	private int fkroomid;
	private int fkheroid;
	private String creatureinfo;
	private String magicinfo;
	private int hire;
	private Date jointime;

	/**
	 * "3=10,5=2" gives {3=10, 5=2}, and a repeated key keeps the later value. Pairs without
	 * exactly one "=" are skipped; non-numeric parts print a stack trace and are skipped. Null
	 * input returns null, while "" returns an empty map.
	 */
	private Map<Integer, Integer> StringToMap(String str) {
		Map<Integer, Integer> mpRet;
		if (str == null)
			mpRet = null;
		else {
			String[] ss = str.split(",");
			mpRet = new LinkedHashMap<Integer, Integer>();
			for (int i = 0; i < ss.length; i++) {
				try {
					String[] sss = ss[i].split("=");
					if (sss.length == 2) {
						int key = Integer.valueOf(sss[0]);
						int value = Integer.valueOf(sss[1]);
						mpRet.put(key, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mpRet;
	}

	public Map<Integer, Integer> getMagicMap() {
		return StringToMap(magicinfo);
	}
	
	/**
	 * Keys are dropped and values joined in map order, so {3=10, 5=2} gives "10,2". A null map
	 * gives "".
	 */
	private String MapToStringForHireInfo(Map<Integer, Integer> mp) {
		String ret;
		if(mp == null)ret = "";
		else{
			ret = "";
			int index = 0;
			for(Map.Entry<Integer, Integer> e : mp.entrySet()){
				ret += e.getValue();
				if(index < mp.size()-1)ret += ",";
				index ++;
			}
		}
		
		return ret;
	}
	
	/**
	 * For creatureinfo "3=10,5=2" this returns "10,2"; a null creatureinfo gives "".
	 */
	public String getCreatureInfoForHireInfo() {
		Map<Integer,Integer> mpCreature = getCreatureMap(); 
		return MapToStringForHireInfo(mpCreature);
	}
	
	public String getMagicInfoForHireInfo() {
		Map<Integer,Integer> mpMagic = getMagicMap(); 
		return MapToStringForHireInfo(mpMagic);
	}

	public Map<Integer, Integer> getCreatureMap() {
		return StringToMap(creatureinfo);
	}

	public String getCreatureinfo() {
		return creatureinfo;
	}

	public void setCreatureinfo(String creatureinfo) {
		this.creatureinfo = creatureinfo;
	}

	public String getMagicinfo() {
		return magicinfo;
	}

	public void setMagicinfo(String magicinfo) {
		this.magicinfo = magicinfo;
	}

	public int getFkroomid() {
		return fkroomid;
	}

	public void setFkroomid(int fkroomid) {
		this.fkroomid = fkroomid;
	}

	public int getFkheroid() {
		return fkheroid;
	}

	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}

	public Date getJointime() {
		return jointime;
	}

	public void setJointime(Date jointime) {
		this.jointime = jointime;
	}

	public int getHire() {
		return hire;
	}

	public void setHire(int hire) {
		this.hire = hire;
	}
}
