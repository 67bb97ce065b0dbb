/*
 * Links a creature id to a magic id and may hold the Magic object itself; each accessor takes the
 * instance lock.
 */
package com.prinero.model;

public class CreatureAndMagicMap {
	private int fkcreatureid;
	private int fkmagicid;
	private Magic magic;
	
	public synchronized int getFkcreatureid() {
		return fkcreatureid;
	}
	public synchronized void setFkcreatureid(int fkcreatureid) {
		this.fkcreatureid = fkcreatureid;
	}
	public synchronized int getFkmagicid() {
		return fkmagicid;
	}
	public synchronized void setFkmagicid(int fkmagicid) {
		this.fkmagicid = fkmagicid;
	}
	public synchronized Magic getMagic() {
		return magic;
	}
	public synchronized void setMagic(Magic magic) {
		this.magic = magic;
	}
}
