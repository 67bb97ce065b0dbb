/*
 * Holds one hero's damage against one target, named by objectid and objecttype, together with a
 * count, as a plain row of values. dam is a long so that large totals fit.
 */
package com.prinero.model;

/**
 * 服务器总伤害排行
 */
public class GlobalHeroDam
{
	private int attackheroid;
	private long dam;
	private int count;
	private int objectid;
	private int objecttype;

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public int getObjectid()
	{
		return objectid;
	}

	public void setObjectid(int objectid)
	{
		this.objectid = objectid;
	}

	public int getObjecttype()
	{
		return objecttype;
	}

	public void setObjecttype(int objecttype)
	{
		this.objecttype = objecttype;
	}

	public int getAttackheroid()
	{
		return attackheroid;
	}

	public void setAttackheroid(int attackheroid)
	{
		this.attackheroid = attackheroid;
	}

	public long getDam()
	{
		return dam;
	}

	public void setDam(long dam)
	{
		this.dam = dam;
	}
}
