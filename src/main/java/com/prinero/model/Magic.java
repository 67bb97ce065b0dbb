/*
 * Holds one skill's stats: base magic and physical damage, a gain, a duration, sound model, a
 * random factor, a list of material costs and a per-level table of affected-target counts. Damage
 * is scaled by a proficiency value against the shared cap ObjectAndMagicMap.maxproficiency. The
 * affect table is rebuilt from the comma-separated affectcount string each time it is set, and
 * findAffectCount reads from it by level. Only id, name, type and remark accessors are
 * synchronized; the rest are not.
 */
package com.prinero.model;

import java.util.LinkedList;
import java.util.List;

public class Magic {
	private int id;
	private String name;// name
	private int type;
	private String remark;
	private int gain;
	private int damagem;
	private int damagep;
	private String affectcount;// 影响作用体个数
	private int affecttime;// 影响时间
	private String soundmodel;

	private int forrandom;// 技能随机系数

	private List<ObjectCost> lstCost;// 消耗材料

	/**
	 * Parsed form of affectcount, kept in step only by setAffectcount; entry 0 belongs to level 1.
	 */
	private List<Integer> lstAffectCount = new LinkedList<Integer>();

	public int getForrandom() {
		return forrandom;
	}

	public void setForrandom(int forrandom) {
		this.forrandom = forrandom;
	}

	public String getSoundmodel() {
		return soundmodel;
	}

	public void setSoundmodel(String soundmodel) {
		this.soundmodel = soundmodel;
	}

	public List<ObjectCost> getLstCost() {
		return lstCost;
	}

	public void setLstCost(List<ObjectCost> lstCost) {
		this.lstCost = lstCost;
	}

	public int getGain() {
		return gain;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public synchronized int getId() {
		return id;
	}

	public int getAffecttime() {
		return affecttime;
	}

	public void setAffecttime(int affecttime) {
		this.affecttime = affecttime;
	}

	public int getDamagem() {
		return damagem;
	}

	/**
	 * Float math, truncated by the cast: damagem 100 at proficiency 500 with cap 1000 gives 100 *
	 * (1 + 0.35) = 135, and at the cap the factor reaches 1.7.
	 */
	public int getDamagemByProficiency(int proficiency) {
		return (int) (damagem * (1 + proficiency * 0.7f
				/ ObjectAndMagicMap.maxproficiency));
	}

	/**
	 * Same scaling as the magic damage, applied to damagep.
	 */
	public int getDamagepByProficiency(int proficiency) {
		return (int) (damagep * (1 + proficiency * 0.7f
				/ ObjectAndMagicMap.maxproficiency));
	}

	public void setDamagem(int damagem) {
		this.damagem = damagem;
	}

	public int getDamagep() {
		return damagep;
	}

	public void setDamagep(int damagep) {
		this.damagep = damagep;
	}

	/**
	 * Levels past the table end use its last entry, so with [1,2,3] level 5 reads index 2 and
	 * returns 3. An empty table or a level of 0 or less gives a negative index, whose exception is
	 * swallowed, so 0 is returned.
	 */
	public int findAffectCount(int level) {
		int index = level - 1;
		int i = 0;
		try {

			if (level > lstAffectCount.size()) {
				index = lstAffectCount.size() - 1;
			}
			i = lstAffectCount.get(index);
		} catch (Exception e) {
		}

		return i;
	}

	public String getAffectcount() {
		return affectcount;
	}

	/**
	 * The string is stored and the list cleared before parsing, so a non-numeric entry makes
	 * Integer.valueOf throw out of here with earlier entries already added.
	 */
	public void setAffectcount(String affectcount) {
		this.affectcount = affectcount;
		lstAffectCount.clear();
		String[] affects = affectcount.split(",");

		if (affects != null)
			for (int i = 0; i < affects.length; i++) {
				lstAffectCount.add(Integer.valueOf(affects[i]));
			}
	}

	public synchronized void setId(int id) {
		this.id = id;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized int getType() {
		return type;
	}

	public synchronized void setType(int type) {
		this.type = type;
	}

	public synchronized String getRemark() {
		return remark;
	}

	public synchronized void setRemark(String remark) {
		this.remark = remark;
	}

}
