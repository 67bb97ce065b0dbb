/*
 * Plain public record of one drop: object type and id, an Equip and a count.
 */
package com.prinero.internal;

import com.prinero.model.Equip;

public class DropInfo {
	public int objecttype;
	public int objectid;
	public Equip equip;
	public int count;
}
