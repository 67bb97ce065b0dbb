/*
 * Request message tagged TYPE_MISSION_COMPLETE carrying one missionid, which stays 0 if the setter
 * is never called.
 */
package com.syberel.message.request;

/**
 * 任务完成请求
 */
public class MissionCompleteReq extends CSRequest {
	private int missionid;
	
	public MissionCompleteReq() {
		setMt(CSRequest.TYPE_MISSION_COMPLETE);
	}

	public int getMissionid() {
		return missionid;
	}

	public void setMissionid(int missionid) {
		this.missionid = missionid;
	}
}
