/*
 * Links a hero to a mission with a status, a finish time and a list of MissionContent entries. The
 * copy constructor builds a new list and copies each entry through MissionContent's copy
 * constructor. The copy's contents can then change without touching the source.
 */
package com.prinero.model;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HeroAndMissionMap  {
	private Mission mission;
	private int fkheroid;
	private int fkmissionid;
	private int status;
	private Date finishtime;
	private List<MissionContent> lstContent;
	
	public HeroAndMissionMap(){
		
	}
	/**
	 * The Mission reference is not copied and stays null. lstContent here is always a non-null
	 * list, even when the source has none, while the no-arg constructor leaves it null.
	 */
	public HeroAndMissionMap(HeroAndMissionMap hmm){
		this.fkheroid = hmm.getFkheroid();
		this.fkmissionid = hmm.getFkmissionid();
		this.status = hmm.getStatus();
		this.finishtime = hmm.getFinishtime();
		this.lstContent = new LinkedList<>();
		if(hmm.getLstContent() != null){
			for(int i = 0; i < hmm.getLstContent().size(); i ++){
				MissionContent mc = hmm.getLstContent().get(i);
				MissionContent newmc = new MissionContent(mc);				
				this.lstContent.add(newmc);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<MissionContent> getLstContent() {
		return lstContent;
	}
	public void setLstContent(List<MissionContent> lstContent) {
		this.lstContent = lstContent;
	}


	public Date getFinishtime() {
		return finishtime;
	}


	public void setFinishtime(Date finishtime) {
		this.finishtime = finishtime;
	}


	public Mission getMission() {
		return mission;
	}


	public void setMission(Mission mission) {
		this.mission = mission;
	}


	public int getFkheroid() {
		return fkheroid;
	}


	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}


	public int getFkmissionid() {
		return fkmissionid;
	}


	public void setFkmissionid(int fkmissionid) {
		this.fkmissionid = fkmissionid;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}	
}
