/*
 * Plain holder linking a hero id to a building id, with the building level and a start time.
 */
package com.prinero.model;

import java.util.Date;

public class HeroAndBuildingMap {
	private int fkheroid;
	private int fkbuildingid;
	private int level;
	private Date starttime;

	public int getFkheroid() {
		return fkheroid;
	}

	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}

	public int getFkbuildingid() {
		return fkbuildingid;
	}

	public void setFkbuildingid(int fkbuildingid) {
		this.fkbuildingid = fkbuildingid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

}
