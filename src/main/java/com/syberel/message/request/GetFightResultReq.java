/*
 * Request reporting a fight's outcome: the opponent NPC hero's id, type and optional Hero object,
 * the hire hero ids, round, win id, energy cost and several integer-to-integer maps. Its
 * constructor only sets the get-fight-result tag, and every other field keeps its default (0,
 * false or null) until a setter runs. The getters return the stored map and list references, so a
 * caller that changes a returned collection changes this request as well.
 */
package com.syberel.message.request;

import com.prinero.model.Hero;

import java.util.List;
import java.util.Map;

public class GetFightResultReq extends CSRequest {
	
	int npcheroid;
	Map<Integer,Integer> mprs;
	/**
	 * Starts false explicitly, while the other fields rely on Java defaults.
	 */
	boolean city=false;
	
	int npcherotype;
	/**
	 * Null unless setNpchero is called. Nothing here keeps it consistent with npcheroid or
	 * npcherotype.
	 */
	Hero npchero;
	List<Integer> lsthireheroid;
	int occupyaspid;
	
	public int getOccupyaspid() {
		return occupyaspid;
	}

	public void setOccupyaspid(int occupyaspid) {
		this.occupyaspid = occupyaspid;
	}

	public List<Integer> getLsthireheroid() {
		return lsthireheroid;
	}

	public void setLsthireheroid(List<Integer> lsthireheroid) {
		this.lsthireheroid = lsthireheroid;
	}

	public Hero getNpchero() {
		return npchero;
	}

	public void setNpchero(Hero npchero) {
		this.npchero = npchero;
	}

	public Map<Integer, Integer> getMprs() {
		return mprs;
	}

	public void setMprs(Map<Integer, Integer> mprs) {
		this.mprs = mprs;
	}

	public boolean isCity() {
		return city;
	}

	public void setCity(boolean city) {
		this.city = city;
	}

	/**
	 * These fields are declared between the accessors but work like the ones above. They are
	 * package-private, so same-package code can set them without the setters.
	 */
	int round;
	int spid;
	Map<Integer,Integer> mpDam;
	
	int fbid;
	
	Map<Integer,Integer> mpRightLost;
	
	int winid;
	
	Map<Integer,Integer> mpFiredMagic;
	
	int energycost;
	
	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public int getSpid() {
		return spid;
	}

	public void setSpid(int spid) {
		this.spid = spid;
	}

	public Map<Integer, Integer> getMpDam() {
		return mpDam;
	}

	public void setMpDam(Map<Integer, Integer> mpDam) {
		this.mpDam = mpDam;
	}

	public int getFbid() {
		return fbid;
	}

	public void setFbid(int fbid) {
		this.fbid = fbid;
	}

	public Map<Integer, Integer> getMpRightLost() {
		return mpRightLost;
	}

	public void setMpRightLost(Map<Integer, Integer> mpRightLost) {
		this.mpRightLost = mpRightLost;
	}

	public int getNpcheroid() {
		return npcheroid;
	}

	public void setNpcheroid(int npcheroid) {
		this.npcheroid = npcheroid;
	}


	public int getWinid() {
		return winid;
	}

	public void setWinid(int winid) {
		this.winid = winid;
	}


	public Map<Integer, Integer> getMpFiredMagic() {
		return mpFiredMagic;
	}

	public void setMpFiredMagic(Map<Integer, Integer> mpFiredMagic) {
		this.mpFiredMagic = mpFiredMagic;
	}

	public GetFightResultReq() {
		super();
		super.setMt(TYPE_GETFIGHTRESULT);
	}

	public int getEnergycost() {
		return energycost;
	}

	public void setEnergycost(int energycost) {
		this.energycost = energycost;
	}

	public int getNpcherotype() {
		return npcherotype;
	}

	public void setNpcherotype(int npcherotype) {
		this.npcherotype = npcherotype;
	}


}
