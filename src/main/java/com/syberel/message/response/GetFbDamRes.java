/*
 * Returns, for one dungeon id, a map from integer keys to HeroDam records of damage dealt to
 * monsters. The map is null until setMpHeroDam is called.
 */
package com.syberel.message.response;

import com.prinero.internal.HeroDam;
import com.syberel.message.request.CSRequest;

import java.util.Map;

public class GetFbDamRes extends SCResponse {

	//副本Id
	private int fbid;
	
	//各英雄在pve中，对怪物造成的伤害值
	private Map<Integer,HeroDam> mpHeroDam;
	
	public GetFbDamRes(){
		setRetmsgtype(CSRequest.TYPE_GETFBDAM);
	}

	public int getFbid() {
		return fbid;
	}

	public void setFbid(int fbid) {
		this.fbid = fbid;
	}

	public Map<Integer, HeroDam> getMpHeroDam() {
		return mpHeroDam;
	}

	public void setMpHeroDam(Map<Integer, HeroDam> mpHeroDam) {
		this.mpHeroDam = mpHeroDam;
	}

	

	
}
