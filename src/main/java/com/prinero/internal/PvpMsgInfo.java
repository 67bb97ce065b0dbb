/*
 * Carries one attack record: the attacker as a string, a coin amount, an attack time as a long and
 * an int result, all set and read through plain accessors with no validation.
 */
package com.prinero.internal;

public class PvpMsgInfo {
	private String attackhero;
	private int coin ;
	private long attacktime ;
	private int result ;
	
	public String getAttackhero () {
		return attackhero;
	}
	public void setAttackhero ( String attackhero ) {
		this.attackhero = attackhero;
	}
	public int getCoin () {
		return coin;
	}
	public void setCoin ( int coin ) {
		this.coin = coin;
	}
	
	public long getAttacktime () {
		return attacktime;
	}
	public void setAttacktime ( long attacktime ) {
		this.attacktime = attacktime;
	}
	public int getResult () {
		return result;
	}
	public void setResult ( int result ) {
		this.result = result;
	}
	
}
