/*
 * Holds one extra attribute attached to an equipment item: the ids fkequipid and
 * fkequipattributeid, the resolved EquipAttribute, a count and a value. Its fields carry no
 * @Expose, so a Gson instance that drops unannotated fields writes none of them inside
 * Equip.lstAttribute.
 */
package com.prinero.model;

public class EquipAndEquipAttributeMap
{
	private int fkequipid;
	private int fkequipattributeid;
	private EquipAttribute attribute;
	private int count;
	private int equipattributevalue;

	public int getEquipattributevalue()
	{
		return equipattributevalue;
	}

	public void setEquipattributevalue(int equipattributevalue)
	{
		this.equipattributevalue = equipattributevalue;
	}

	public EquipAttribute getAttribute()
	{
		return attribute;
	}

	public void setAttribute(EquipAttribute attribute)
	{
		this.attribute = attribute;
	}

	public int getFkequipid()
	{
		return fkequipid;
	}

	public void setFkequipid(int fkequipid)
	{
		this.fkequipid = fkequipid;
	}

	public int getFkequipattributeid()
	{
		return fkequipattributeid;
	}

	public void setFkequipattributeid(int fkequipattributeid)
	{
		this.fkequipattributeid = fkequipattributeid;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}
}
