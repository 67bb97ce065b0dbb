/*
 * Holds a gain that lasts for a limited number of uses. addGain sets both the gain and the uses,
 * makeGain returns the gain while uses remain, and countTimes spends one use without going below
 * zero.
 */
package com.prinero.internal;

public class AttributeGain {
	private int gain;
	private int times;
	public AttributeGain(){
		
	}
	public AttributeGain(AttributeGain ag){
		this.gain = ag.gain;
		this.times = ag.times;
	}
	public synchronized void countTimes(){
		if(this.times>0)
			this.times--;
	}
	public synchronized void addGain(int gain,int times){
		this.gain = gain;
		this.times = times;		
	}
	public synchronized int makeGain(){
		return this.times>0?this.gain:0;
	}
	public int getGain() {
		return gain;
	}
	public void setGain(int gain) {
		this.gain = gain;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public void clear(){
		gain = 0;
		times = 0;
	}
	public boolean available(){
		// Unlike makeGain, this treats a zero gain as unavailable even when uses remain.
		return gain!=0 && times>0 ;
	}
}
