/*
 * Links a hero to an atlas spawn point by both ids, with a start time, a count, display names and
 * the AtlasSpawnPoint object itself. It is a plain data holder with no logic beyond getters and
 * setters.
 */
package com.prinero.model;

import java.util.Date;

public class HeroAndAtlasSpawnPointMap {

	private int fkatlasspawnpointid;
	private int fkheroid;
	private Date starttime;
	private AtlasSpawnPoint asp;
	private String name;
	private int count;
	private String heroname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AtlasSpawnPoint getAsp() {
		return asp;
	}

	public void setAsp(AtlasSpawnPoint asp) {
		this.asp = asp;
	}

	public String getHeroname() {
		return heroname;
	}

	public void setHeroname(String heroname) {
		this.heroname = heroname;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public int getFkheroid() {
		return fkheroid;
	}

	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}

	public int getFkatlasspawnpointid() {
		return fkatlasspawnpointid;
	}

	public void setFkatlasspawnpointid(int fkatlasspawnpointid) {
		this.fkatlasspawnpointid = fkatlasspawnpointid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
