/*
 * Holds a hire offer for a hero: duration in hours, charge, creature and magic info strings, a
 * start time and an accumulated reward. isOutdate tells whether the hire window has passed. The
 * reward accessors are synchronized so that concurrent additions on one instance are not lost.
 */
package com.prinero.model;

import java.util.Date;

public class HireInfo {
	private int fkheroid;
	private int duration;
	private int charge;
	private String creatureinfo;
	private String magicinfo;
	private Date starttime;
	private int reward;
	public boolean isOutdate() {
		// Expired when there is no start time or when now is strictly past start plus the duration
		// in hours. Duration 2 adds 7,200,000 ms, and the long literals keep the multiplication
		// from overflowing int.
		return starttime == null || (System.currentTimeMillis() - (starttime.getTime() + duration * 3600L * 1000L)) > 0L;
	}
	public int getFkheroid() {
		return fkheroid;
	}
	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}
	public int getCharge() {
		return charge;
	}
	public void setCharge(int charge) {
		this.charge = charge;
	}
	public String getCreatureinfo() {
		return creatureinfo;
	}
	public void setCreatureinfo(String creatureinfo) {
		this.creatureinfo = creatureinfo;
	}
	public String getMagicinfo() {
		return magicinfo;
	}
	public void setMagicinfo(String magicinfo) {
		this.magicinfo = magicinfo;
	}	
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public synchronized void addReward(int add){
		this.reward += add;
	}
	public synchronized int getReward(){
		return this.reward;
	}
	public synchronized void setReward(int reward){
		this.reward = reward;
	}

}
