/*
 * Links one account id to one hero id, both ints that default to 0.
 */
package com.prinero.model;

public class AccountAndHeroMap {
	private int fkaccountid ;
	private int fkheroid ;
	
	public int getFkaccountid () {
		return fkaccountid;
	}
	public void setFkaccountid ( int fkaccountid ) {
		this.fkaccountid = fkaccountid;
	}
	public int getFkheroid () {
		return fkheroid;
	}
	public void setFkheroid ( int fkheroid ) {
		this.fkheroid = fkheroid;
	}
	
}
