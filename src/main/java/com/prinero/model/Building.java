package com.prinero.model;

/**
 * A building of the building table. Map spawn points of type ObjectType.TYPE_BUILDING carry one
 * of the ids below in fkobjectid, and the three mine ids are also the keys of the hero's own
 * mines (Hero.mpBuilding). The ids follow the order the map's around list sorts buildings in.
 */
public class Building {
	public static int ID_TOWER = 1;
	public static int ID_GERMMINE = ID_TOWER + 1;
	public static int ID_IRONMINE = ID_GERMMINE + 1;
	public static int ID_LOGGINGCAMP = ID_IRONMINE + 1;
	public static int ID_TOWER_ATTACK = ID_LOGGINGCAMP + 1;
	public static int ID_TOWER_CRITICAL = ID_TOWER_ATTACK + 1;
	public static int ID_TOWER_DEFEND = ID_TOWER_CRITICAL + 1;

	private String name;
	private String remark;// 说明，";" 分行

	public String getName() {
		return name;
	}

	public String getRemark() {
		return remark;
	}
}
