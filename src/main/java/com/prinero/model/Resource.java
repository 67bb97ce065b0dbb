/*
 * Declares the numeric ids of the resource kinds and a static id-to-name map filled when the class
 * loads. Each instance then holds one resource's id, name, type and remark.
 */
package com.prinero.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * <b>资源</b>
 * 
 */
public class Resource {
	/**
	 * These ids are public and not final; reassigning one later does not rekey mpResourceName,
	 * whose keys were fixed at class initialization.
	 */
	public static int ID_WOOD = 1;
	public static int ID_IRON = 2;
	public static int ID_GEM = 4;
	public static int ID_COIN = 6;
	public static int ID_ENERGY = 7;

	public static int ID_DEBRIS1 = 8;
	public static int ID_DEBRIS2 = 9;
	public static int ID_DEBRIS3 = 10;
	
	/**
	 * A LinkedHashMap, so iteration lists resources in the order they are put below.
	 */
	public static Map<Integer,String> mpResourceName = new LinkedHashMap<Integer, String>();
	static {
		mpResourceName.put(ID_WOOD, "木材");
		mpResourceName.put(ID_IRON, "铁矿石");
		mpResourceName.put(ID_GEM, "宝石");
		mpResourceName.put(ID_COIN, "金币");
		mpResourceName.put(ID_ENERGY, "能量");
		mpResourceName.put(ID_DEBRIS1, "精华I");
		mpResourceName.put(ID_DEBRIS2, "精华II");
		mpResourceName.put(ID_DEBRIS3, "精华III");
		
		
	}

	int id;// id

	String name;// 名称

	int type;// 类型

	String remark;// 备注

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
