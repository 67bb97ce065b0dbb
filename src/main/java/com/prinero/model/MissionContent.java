/*
 * Tracks a hero's progress on one mission step, as a target count of some object and a current
 * count. addcurcount raises progress but caps it at the target, and finished reports when the two
 * match. The copy constructor clones a template step into a separate instance.
 */
package com.prinero.model;

public class MissionContent {
	private int fkheroid;
	private int fkmissionid;
	private int objectid;
	private int objecttype;
	private int count;
	private int curcount;// 当前步骤完成次数

	/**
	 * This is an exact equality test; addcurcount never pushes curcount past count, but
	 * setCurcount does not clamp it.
	 */
	public synchronized boolean finished() {
		return curcount == count;
	}

	public MissionContent() {
	}

	/**
	 * Copies every field through the getters, including the locked getCurcount.
	 */
	public MissionContent(MissionContent mc) {
		fkheroid = mc.getFkheroid();
		fkmissionid = mc.getFkmissionid();
		objectid = mc.getObjectid();
		objecttype = mc.getObjecttype();
		count = mc.getCount();
		curcount = mc.getCurcount();
	}

	/**
	 * With count 5 and curcount 4, adding 3 gives 7, which is capped to 5. A negative addcount
	 * lowers progress with no floor.
	 */
	public synchronized int addcurcount(int addcount) {
		curcount += addcount;
		if (curcount > count) {
			curcount = count;
		}
		return curcount;
	}

	public synchronized int getCurcount() {
		return curcount;
	}

	public synchronized void setCurcount(int curcount) {
		this.curcount = curcount;
	}

	public int getFkheroid() {
		return fkheroid;
	}

	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}

	public int getFkmissionid() {
		return fkmissionid;
	}

	public void setFkmissionid(int fkmissionid) {
		this.fkmissionid = fkmissionid;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
