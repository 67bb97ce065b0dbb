/*
 * Accumulates ten integer combat stats plus extra attribute totals keyed by integer code. An
 * instance starts at zero or from an Equip's stats and grows through the add overloads and
 * addEquipAttribute. An absent code reads as 0, and all sums use int arithmetic, so they wrap on
 * overflow.
 */
package com.prinero.internal;

import com.prinero.model.Equip;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseAttribute {
	/**
	 * Insertion-ordered totals by code; the getter returns this live map and the setter replaces
	 * it outright.
	 */
	private Map<Integer,Integer> mpEquipAttribute = new LinkedHashMap<Integer,Integer>();
	public BaseAttribute(){
		
	}
	/**
	 * Copies only the ten stat fields, so the code map starts empty.
	 */
	public BaseAttribute(Equip equip){
		this.attackppower = equip.getAttackppower();
		this.attackmpower = equip.getAttackmpower();
		this.defendppower = equip.getDefendppower();
		this.defendmpower = equip.getDefendmpower();
		this.criticalrate = equip.getCriticalrate();
		this.criticalbonus = equip.getCriticalbonus();
		this.attackpmin = equip.getAttackpmin();
		this.attackpmax = equip.getAttackpmax();
		this.attackmmin = equip.getAttackmmin();
		this.attackmmax = equip.getAttackmmax();
	}
	/**
	 * An absent code starts from 0, so adding 3 and then 4 under one code leaves 7, and a negative
	 * value subtracts.
	 */
	public void addEquipAttribute(int attributecode, int value){
		Integer Ivalue = mpEquipAttribute.get(attributecode);
		if(Ivalue==null)
			Ivalue = 0;
		Ivalue += value;
		mpEquipAttribute.put(attributecode, Ivalue);		
	}
	/**
	 * Adds the other instance's ten stats field by field.
	 */
	public void add(BaseAttribute ba){
		this.attackppower += ba.getAttackppower();
		this.attackmpower += ba.getAttackmpower();
		this.defendppower += ba.getDefendppower();
		this.defendmpower += ba.getDefendmpower();
		this.criticalrate += ba.getCriticalrate();
		this.criticalbonus += ba.getCriticalbonus();
		this.attackpmin += ba.getAttackpmin();
		this.attackpmax += ba.getAttackpmax();
		this.attackmmin += ba.getAttackmmin();
		this.attackmmax += ba.getAttackmmax();
		// Each coded value is summed into any earlier value under the same code, as addEquipAttribute does.
		for(Map.Entry<Integer,Integer> entry : ba.getMpEquipAttribute().entrySet())
			addEquipAttribute(entry.getKey(), entry.getValue());
	}

	/**
	 * Reads without inserting, so looking up an absent code leaves the map unchanged.
	 */
	public int getEquipAttributeValue(int code)
	{
		Integer Ivalue = mpEquipAttribute.get(code);
		if(Ivalue==null)
			Ivalue = 0;	
		return Ivalue;		
	}
	public Map<Integer, Integer> getMpEquipAttribute() {
		return mpEquipAttribute;
	}
	public void setMpEquipAttribute(Map<Integer, Integer> mpEquipAttribute) {
		this.mpEquipAttribute = mpEquipAttribute;
	}
	/**
	 * Unlike add(BaseAttribute), this changes only the ten stats and leaves the code map as it is.
	 */
	public void add(Equip equip){
		this.attackppower += equip.getAttackppower();
		this.attackmpower += equip.getAttackmpower();
		this.defendppower += equip.getDefendppower();
		this.defendmpower += equip.getDefendmpower();
		this.criticalrate += equip.getCriticalrate();
		this.criticalbonus += equip.getCriticalbonus();
		this.attackpmin += equip.getAttackpmin();
		this.attackpmax += equip.getAttackpmax();
		this.attackmmin += equip.getAttackmmin();
		this.attackmmax += equip.getAttackmmax();
	}
	public int getAttackppower() {
		return attackppower;
	}
	public void setAttackppower(int attackppower) {
		this.attackppower = attackppower;
	}
	public int getAttackmpower() {
		return attackmpower;
	}
	public void setAttackmpower(int attackmpower) {
		this.attackmpower = attackmpower;
	}
	public int getDefendppower() {
		return defendppower;
	}
	public void setDefendppower(int defendppower) {
		this.defendppower = defendppower;
	}
	public int getDefendmpower() {
		return defendmpower;
	}
	public void setDefendmpower(int defendmpower) {
		this.defendmpower = defendmpower;
	}
	public int getCriticalrate() {
		return criticalrate;
	}
	public void setCriticalrate(int criticalrate) {
		this.criticalrate = criticalrate;
	}
	public int getCriticalbonus() {
		return criticalbonus;
	}
	public void setCriticalbonus(int criticalbonus) {
		this.criticalbonus = criticalbonus;
	}
	public int getAttackpmin() {
		return attackpmin;
	}
	public void setAttackpmin(int attackpmin) {
		this.attackpmin = attackpmin;
	}
	public int getAttackpmax() {
		return attackpmax;
	}
	public void setAttackpmax(int attackpmax) {
		this.attackpmax = attackpmax;
	}
	public int getAttackmmin() {
		return attackmmin;
	}
	public void setAttackmmin(int attackmmin) {
		this.attackmmin = attackmmin;
	}
	public int getAttackmmax() {
		return attackmmax;
	}
	public void setAttackmmax(int attackmmax) {
		this.attackmmax = attackmmax;
	}
	/**
	 * Declared after the methods, which Java allows; each field starts at 0 until a constructor or
	 * an add call sets it.
	 */
	private int attackppower;
	private int attackmpower;
	private int defendppower;
	private int defendmpower;
	private int criticalrate;
	private int criticalbonus;
	private int attackpmin;
	private int attackpmax;
	private int attackmmin;
	private int attackmmax;

}
