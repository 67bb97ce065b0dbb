package com.syberel.message.request;

/**
 * 建筑请求: a player building of buildingtype at posx/posy (scaled by 1e6), under a name.
 */
public class BuildReq extends CSRequest {
	private int buildingtype;
	private int posx;
	private int posy;
	private String name;
	
	public BuildReq() {
		setMt(CSRequest.TYPE_BUILD);
	}

	public int getBuildingtype() {
		return buildingtype;
	}

	public void setBuildingtype(int buildingtype) {
		this.buildingtype = buildingtype;
	}

	public int getPosx() {
		return posx;
	}

	public void setPosx(int posx) {
		this.posx = posx;
	}

	public int getPosy() {
		return posy;
	}

	public void setPosy(int posy) {
		this.posy = posy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
