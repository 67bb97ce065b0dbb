/*
 * Links an object, given by id and type, to a skill, with its firing order, rates, round and
 * trigger settings, and a proficiency. Proficiency is capped at maxproficiency; makeLevel turns it
 * into a level from 1 to 4, and Magic reads the same cap to scale damage. copyObject gives an
 * independent settings copy that still points at the same Magic.
 */
package com.prinero.model;

/**
 * <p>
 * <b>生物和技能映射关系</b>
 * 
 */
public class ObjectAndMagicMap {
	private int objectid;// id
	private int objecttype;
	private int fkmagicid;
	private int seq;// 触发顺序
	private int firerate;
	private int fireround;// 触发轮数
	private int firetrigger;
	private int hitrate;// 生效的几率
	private int proficiency;// 熟练程度反应了技能等级

	/**
	 * This is a mutable shared cap, read by makeLevel, the proficiency setters and Magic's damage
	 * scaling.
	 */
	public static int maxproficiency = 1000;

	/**
	 * Every field is copied, but the Magic reference is shared rather than cloned.
	 */
	public ObjectAndMagicMap copyObject() {
		ObjectAndMagicMap omm = new ObjectAndMagicMap();
		omm.setFirerate(firerate);
		omm.setFireround(fireround);
		omm.setFiretrigger(firetrigger);
		omm.setFkmagicid(fkmagicid);
		omm.setHitrate(hitrate);
		omm.setMagic(magic);
		omm.setObjectid(objectid);
		omm.setObjecttype(objecttype);
		omm.setProficiency(proficiency);
		omm.setSeq(seq);
		return omm;
	}

	/**
	 * Linear with no clamping: prof 5 gives 120 and prof 0 gives 100.
	 */
	public static int profToRatio(int prof) {
		return prof * 4 + 100;
	}

	private Magic magic;

	public int getHitrate() {
		return hitrate;
	}

	public void setHitrate(int hitrate) {
		this.hitrate = hitrate;
	}

	public int getFiretrigger() {
		return firetrigger;
	}

	public void setFiretrigger(int firetrigger) {
		this.firetrigger = firetrigger;
	}

	public int getFireround() {
		return fireround;
	}

	public void setFireround(int fireround) {
		this.fireround = fireround;
	}

	public int getFirerate() {
		return firerate;
	}

	public void setFirerate(int firerate) {
		this.firerate = firerate;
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

	public int getFkmagicid() {
		return fkmagicid;
	}

	public void setFkmagicid(int fkmagicid) {
		this.fkmagicid = fkmagicid;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * With the cap at 1000 the bounds are 333 and 666: proficiency up to 333 gives level 1, 334 to
	 * 666 gives level 2, 667 to 999 gives level 3, and exactly 1000 gives level 4. Negative values
	 * stay at level 1.
	 */
	public int makeLevel() {
		int level = 1;
		if (proficiency > maxproficiency / 3
				&& proficiency <= (maxproficiency * 2 / 3)) {
			level = 2;
		} else if (proficiency > (maxproficiency * 2 / 3)
				&& proficiency < maxproficiency) {
			level = 3;
		} else if (proficiency == maxproficiency) {
			level = 4;
		}
		return level;
	}

	public synchronized int getProficiency() {
		return proficiency;
	}

	/**
	 * Caps the total at maxproficiency but sets no lower bound, so a negative addcount can drive
	 * proficiency below zero.
	 */
	public synchronized void addProficiency(int addcount) {
		this.proficiency += addcount;
		if (proficiency > maxproficiency) {
			proficiency = maxproficiency;
		}
	}

	public synchronized void setProficiency(int proficiency) {
		this.proficiency = proficiency;
		if (this.proficiency > maxproficiency) {
			this.proficiency = maxproficiency;
		}
	}

	public Magic getMagic() {
		return magic;
	}

	public void setMagic(Magic magic) {
		this.magic = magic;
	}

}
