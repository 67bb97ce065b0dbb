/*
 * Holds one piece of equipment: its slot, rank values, ten base combat stats, extra attributes
 * linked through EquipAndEquipAttributeMap, costs and the pieces of its set.
 * findBaseAttributeValue lets callers read any base stat by an ATTR_ constant instead of calling a
 * named getter. mpPosition maps the POSITION_ constants to lowercase slot names in slot order.
 * Fields marked @Expose are the ones Gson keeps when it is built to exclude unannotated fields, so
 * lstCost and mpSubEquip stay out of that output.
 */
package com.prinero.model;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Equip
{
	/**
	 * Another Equip held as this item's set, while equipsetid carries an id alongside it. Setting
	 * either one leaves the other unchanged.
	 */
	@Expose
	private Equip equipset;
	@Expose
	private int equipsetid;
	@Expose
	private String remark;
	// 主属性-------------------------------------------------
	@Expose
	private int id;
	@Expose
	private String name;
	@Expose
	private int type;
	@Expose
	private int position;
	@Expose
	private int userank;
	@Expose
	private int rank;
	@Expose
	private int attackppower;
	@Expose
	private int attackmpower;
	@Expose
	private int defendppower;
	@Expose
	private int defendmpower;
	@Expose
	private int criticalrate;
	@Expose
	private int criticalbonus;
	@Expose
	private int attackpmin;
	@Expose
	private int attackpmax;
	@Expose
	private int attackmmin;
	@Expose
	private int attackmmax;
	// 扩展属性-------------------------------------------------
	@Expose
	private List<EquipAndEquipAttributeMap> lstAttribute;
	// 配置数据-------------------------------------------------
	private List<ObjectCost> lstCost;
	// 套子属性-------------------------------------------------
	private Map<Integer, String> mpSubEquip;

	/**
	 * 装备属性常量
	 */
	public static int ATTR_ATTACK_P_POWER = 1;
	public static int ATTR_ATTACK_M_POWER = 2;
	public static int ATTR_DEFEND_P_POWER = 3;
	public static int ATTR_DEFEND_M_POWER = 4;
	public static int ATTR_CRITICAL_RATE = 5;
	public static int ATTR_CRITICAL_BONUS = 6;
	public static int ATTR_ATTACK_P_MIN = 7;
	public static int ATTR_ATTACK_P_MAX = 8;
	public static int ATTR_ATTACK_M_MIN = 9;
	public static int ATTR_ATTACK_M_MAX = 10;

	/**
	 * Slot ids 1 to 14, used as the keys of mpPosition. setPosition accepts any int, not only
	 * these.
	 */
	public static int POSITION_HEAD = 1;
	public static int POSITION_NECKLACE = 2;
	public static int POSITION_SHOULDER = 3;
	public static int POSITION_CAPE = 4;
	public static int POSITION_CHEST = 5;
	public static int POSITION_BRACER = 6;
	public static int POSITION_SWORD = 7;
	public static int POSITION_SHIELD = 8;
	public static int POSITION_DEC = 9;
	public static int POSITION_RING = 10;
	public static int POSITION_BOOTS = 11;
	public static int POSITION_PANTS = 12;
	public static int POSITION_BELT = 13;
	public static int POSITION_HAND = 14;
	/**
	 * 装备部位
	 */
	public static Map<Integer, String> mpPosition = new LinkedHashMap<Integer, String>();
	/**
	 * Runs once when the class loads. Because the map is a LinkedHashMap, it iterates in this
	 * insertion order, from head (1) through hand (14).
	 */
	static
	{
		mpPosition.put(POSITION_HEAD, "head");
		mpPosition.put(POSITION_NECKLACE, "necklace");
		mpPosition.put(POSITION_SHOULDER, "shoulder");
		mpPosition.put(POSITION_CAPE, "cape");
		mpPosition.put(POSITION_CHEST, "chest");
		mpPosition.put(POSITION_BRACER, "bracer");
		mpPosition.put(POSITION_SWORD, "sword");
		mpPosition.put(POSITION_SHIELD, "shield");
		mpPosition.put(POSITION_DEC, "dec");
		mpPosition.put(POSITION_RING, "ring");
		mpPosition.put(POSITION_BOOTS, "boots");
		mpPosition.put(POSITION_PANTS, "pants");
		mpPosition.put(POSITION_BELT, "belt");
		mpPosition.put(POSITION_HAND, "hand");
	}

	public List<ObjectCost> getLstCost()
	{
		return lstCost;
	}

	public void setLstCost(List<ObjectCost> lstCost)
	{
		this.lstCost = lstCost;
	}

	/**
	 * Creates mpSubEquip on first use, then records the piece's id and name. Adding a second piece
	 * with the same id overwrites its name but keeps the place it first took in the iteration
	 * order.
	 */
	public void addSubEquip(Equip equip)
	{
		if (mpSubEquip == null)
		{
			mpSubEquip = new LinkedHashMap<Integer, String>();
		}
		mpSubEquip.put(equip.getId(), equip.getName());
	}

	/**
	 * Returns null until addSubEquip or setMpSubEquip has run, and otherwise the live map itself.
	 */
	public Map<Integer, String> getMpSubEquip()
	{
		return mpSubEquip;
	}

	public void setMpSubEquip(Map<Integer, String> mpSubEquip)
	{
		this.mpSubEquip = mpSubEquip;
	}

	/**
	 * Compares key with each ATTR_ constant in turn. Key 8 matches ATTR_ATTACK_P_MAX and returns
	 * attackpmax, while 0, 11 or any other unmatched key returns 0, which looks the same as a stat
	 * that really is zero.
	 */
	public int findBaseAttributeValue(int key)
	{
		return (key == ATTR_ATTACK_P_POWER ? attackppower : key == ATTR_ATTACK_M_POWER ? attackmpower : key == ATTR_DEFEND_P_POWER ? defendppower : key == ATTR_DEFEND_M_POWER ? defendmpower : key == ATTR_CRITICAL_RATE ? criticalrate : key == ATTR_CRITICAL_BONUS ? criticalbonus : key == ATTR_ATTACK_P_MIN ? attackpmin : key == ATTR_ATTACK_P_MAX ? attackpmax : key == ATTR_ATTACK_M_MIN ? attackmmin : key == ATTR_ATTACK_M_MAX ? attackmmax : 0);
	}

	public Equip getEquipset()
	{
		return equipset;
	}

	public void setEquipset(Equip equipset)
	{
		this.equipset = equipset;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes through it show up in this Equip.
	 */
	public List<EquipAndEquipAttributeMap> getLstAttribute()
	{
		return lstAttribute;
	}

	public void setLstAttribute(List<EquipAndEquipAttributeMap> lstAttribute)
	{
		this.lstAttribute = lstAttribute;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getUserank()
	{
		return userank;
	}

	public void setUserank(int userank)
	{
		this.userank = userank;
	}

	public int getRank()
	{
		return rank;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public int getAttackppower()
	{
		return attackppower;
	}

	public void setAttackppower(int attackppower)
	{
		this.attackppower = attackppower;
	}

	public int getAttackmpower()
	{
		return attackmpower;
	}

	public void setAttackmpower(int attackmpower)
	{
		this.attackmpower = attackmpower;
	}

	public int getDefendppower()
	{
		return defendppower;
	}

	public void setDefendppower(int defendppower)
	{
		this.defendppower = defendppower;
	}

	public int getDefendmpower()
	{
		return defendmpower;
	}

	public void setDefendmpower(int defendmpower)
	{
		this.defendmpower = defendmpower;
	}

	public int getCriticalrate()
	{
		return criticalrate;
	}

	public void setCriticalrate(int criticalrate)
	{
		this.criticalrate = criticalrate;
	}

	public int getCriticalbonus()
	{
		return criticalbonus;
	}

	public void setCriticalbonus(int criticalbonus)
	{
		this.criticalbonus = criticalbonus;
	}

	public int getAttackpmin()
	{
		return attackpmin;
	}

	public void setAttackpmin(int attackpmin)
	{
		this.attackpmin = attackpmin;
	}

	public int getAttackpmax()
	{
		return attackpmax;
	}

	public void setAttackpmax(int attackpmax)
	{
		this.attackpmax = attackpmax;
	}

	public int getAttackmmin()
	{
		return attackmmin;
	}

	public void setAttackmmin(int attackmmin)
	{
		this.attackmmin = attackmmin;
	}

	public int getAttackmmax()
	{
		return attackmmax;
	}

	public void setAttackmmax(int attackmmax)
	{
		this.attackmmax = attackmmax;
	}

	public int getEquipsetid()
	{
		return equipsetid;
	}

	public void setEquipsetid(int equipsetid)
	{
		this.equipsetid = equipsetid;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}
}
