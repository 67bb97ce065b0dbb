/*
 * Request message tagged TYPE_MAKEBUILDING that carries a buildingid and a level. Neither value is
 * checked here, so any int is stored as given.
 */
package com.syberel.message.request;

/**
 * 建造建筑
 */
public class MakeBuildingReq extends CSRequest {
	private int buildingid;
	private int level;
	
	public MakeBuildingReq() {
		setMt(CSRequest.TYPE_MAKEBUILDING);
	}

	public int getBuildingid() {
		return buildingid;
	}

	public void setBuildingid(int buildingid) {
		this.buildingid = buildingid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
