/*
 * Plain holder for one hit-point value under hcmid, tied to fkheroid and to a target given by
 * objectid and objecttype. hp is a long, like the values Fb.makeCreatureHp returns.
 */
package com.prinero.model;

/**
 * 服务器血点
 */
public class GlobalHeroHp
{
	private int hcmid;
	private long hp;
	private int fkheroid;
	private int objectid;
	private int objecttype;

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

	public int getFkheroid()
	{
		return fkheroid;
	}

	public void setFkheroid(int fkheroid)
	{
		this.fkheroid = fkheroid;
	}

	public int getHcmid()
	{
		return hcmid;
	}

	public void setHcmid(int hcmid)
	{
		this.hcmid = hcmid;
	}

	public long getHp()
	{
		return hp;
	}

	public void setHp(long hp)
	{
		this.hp = hp;
	}
}
