/*
 * Holds three public int fields that default to 0, plus an empty main.
 */
package com.prinero.internal;

public class energyup {

	public int energycur ;
	public int energyupcount ;
	public int remain ;
	
	public static void main ( String[] args ) {
	}
	
}
