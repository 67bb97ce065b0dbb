/*
 * Holds a public int rank, with exp and levelupexp kept as long.
 */
package com.prinero.internal;

public class rankexp {

	public int rank ;
	public long exp ;
	public long levelupexp ;
	
}
