/*
 * Response for a completed mission, holding the mission id, a HeroLevelUpAttribute, an
 * Integer-to-Integer map named for creature id to hcm id, and a map of new Mission values keyed by
 * Integer. The fields are independent of each other, and the map and attribute fields stay null
 * unless set.
 */
package com.syberel.message.response;

import com.prinero.internal.HeroLevelUpAttribute;
import com.prinero.model.Mission;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class MissionCompleteRes extends SCResponse {
	private int missionid;
	private HeroLevelUpAttribute levelupAttribute;
	/**
	 * Both sides are Integer, so this map pairs ids without any model objects.
	 */
	private Map<Integer, Integer> mpCreatureIDToHcmID;
	private Map<Integer, Mission> mpNewMission;

	public MissionCompleteRes() {
		super.setRetmsgtype(CSRequest.TYPE_MISSION_COMPLETE);
	}

	public HeroLevelUpAttribute getLevelupAttribute() {
		return levelupAttribute;
	}

	public void setLevelupAttribute(HeroLevelUpAttribute levelupAttribute) {
		this.levelupAttribute = levelupAttribute;
	}

	public Map<Integer, Integer> getMpCreatureIDToHcmID() {
		return mpCreatureIDToHcmID;
	}

	public void setMpCreatureIDToHcmID(Map<Integer, Integer> mpCreatureIDToHcmID) {
		this.mpCreatureIDToHcmID = mpCreatureIDToHcmID;
	}

	public Map<Integer, Mission> getMpNewMission() {
		return mpNewMission;
	}

	/**
	 * Stores the given map reference directly, so the caller and this response share one map.
	 */
	public void setMpNewMission(Map<Integer, Mission> mpNewMission) {
		this.mpNewMission = mpNewMission;
	}

	public int getMissionid() {
		return missionid;
	}

	public void setMissionid(int missionid) {
		this.missionid = missionid;
	}

}
