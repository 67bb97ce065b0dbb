package com.prinero.model;

/**
 * A box that spawn points of type ObjectType.TYPE_BOX put on the map. visible 0 keeps it off the
 * map; visible 1 makes it single-use, so its marker goes once it is opened.
 */
public class Box {
	private String name;
	private int visible;

	/**
	 * Title of the box's map marker.
	 */
	public String makeName() {
		return name;
	}

	public int getVisible() {
		return visible;
	}
}
