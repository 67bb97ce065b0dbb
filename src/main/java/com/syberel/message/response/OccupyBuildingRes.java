/*
 * Response for occupying a building, holding a map of HeroAndMissionMap keyed by Integer, a spawn
 * point id, a start time, a HeroAndAtlasSpawnPointMap owner, a remaining coin count and an occupy
 * count. Each accessor stores or returns exactly one field, and nothing is derived.
 */
package com.syberel.message.response;

import com.prinero.model.HeroAndAtlasSpawnPointMap;
import com.prinero.model.HeroAndMissionMap;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class OccupyBuildingRes extends SCResponse {
	private Map<Integer, HeroAndMissionMap> mpAffectMission;
	private int spawnpointid;
	/**
	 * The only long field here, so it can hold values beyond the int range; it reads 0 if it is
	 * not set.
	 */
	private long starttime;
	private HeroAndAtlasSpawnPointMap owner;
	private int coinremain;
	private int occupycount;

	public OccupyBuildingRes() {
		super.setRetmsgtype(CSRequest.TYPE_OCCUPYBUILDING);
	}

	public Map<Integer, HeroAndMissionMap> getMpAffectMission() {
		return mpAffectMission;
	}

	public void setMpAffectMission(
			Map<Integer, HeroAndMissionMap> mpAffectMission) {
		this.mpAffectMission = mpAffectMission;
	}

	/**
	 * Returns the owner reference as stored, which is null before setOwner is called.
	 */
	public HeroAndAtlasSpawnPointMap getOwner() {
		return owner;
	}

	public void setOwner(HeroAndAtlasSpawnPointMap owner) {
		this.owner = owner;
	}

	public int getSpawnpointid() {
		return spawnpointid;
	}

	public void setSpawnpointid(int spawnpointid) {
		this.spawnpointid = spawnpointid;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public int getCoinremain() {
		return coinremain;
	}

	public void setCoinremain(int coinremain) {
		this.coinremain = coinremain;
	}

	public int getOccupycount() {
		return occupycount;
	}

	public void setOccupycount(int occupycount) {
		this.occupycount = occupycount;
	}

}
