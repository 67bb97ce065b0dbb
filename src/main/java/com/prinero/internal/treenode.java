/*
 * Grid node holding coordinates, a parent link, a list of children and a string id built from the
 * coordinates.
 */
package com.prinero.internal;

import java.util.LinkedList;
import java.util.List;

public class treenode {
	public int x ;
	public int y ;
	public treenode parent ;
	public List<treenode> children = new LinkedList<treenode>();
	
	public treenode( int x_ , int y_ , treenode parent_ ){
		this.x = x_ ;
		this.y = y_ ;
		this.parent = parent_ ;
		// For x 3 and y 4 the id is "3,4". The constructor does not add this node to the parent's
		// children, so a caller that wants the link both ways adds it there.
		this.id = Integer.toString( this.x ) + "," + Integer.toString( this.y);
	}
	
	public String id ;
}
