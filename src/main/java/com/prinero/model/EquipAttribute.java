package com.prinero.model;

/**
 * Definition of an equip attribute; its value sits in EquipAndEquipAttributeMap.
 */
public class EquipAttribute {
	private String name;

	public String getName() {
		return name;
	}
}
