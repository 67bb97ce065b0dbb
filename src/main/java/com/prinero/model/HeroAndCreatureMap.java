/*
 * Holds one creature assigned to a hero, with its count, slot seq, level, exp, hp and derived
 * combat attributes. Attack, crit rate and hp factor can be raised up to a cap the caller gives,
 * under the instance lock. initCreatureAttribute combines the linked creature's base stats with
 * level, ladder and these values into the cached BaseAttribute and hp. Both copy paths give
 * independent instances, but only copyObject carries over the creature, exp, hp and computed
 * attributes.
 */
package com.prinero.model;

import com.prinero.internal.BaseAttribute;
import com.prinero.internal.MathTool;

public class HeroAndCreatureMap {
	private int id;
	private int fkheroid;
	private int fkcreatureid;
	private int count = 1;
	/**
	 * Stays -1 until a caller assigns a position; GroupHero numbers positions from 1.
	 */
	private int seq = -1;
	private int level = 1;
	private Creature creature;
	private long exp;
	private long levelupexp;
	private long hp;
	private BaseAttribute baseAttribute = new BaseAttribute();
	//增强熟练度
	private int ladder;
	//增强攻击
	private int attack;
	//增强暴击率
	private int criticalrate;
	//增强生命
	private int hpfactor;
	public HeroAndCreatureMap() {
		super();
	}
	/**
	 * Copies ids, counts and enhancement values only. Creature, exp, levelupexp and hp stay at
	 * their defaults and baseAttribute is fresh, so initCreatureAttribute is needed after setting
	 * a creature.
	 */
	public HeroAndCreatureMap(HeroAndCreatureMap hcm){
		this.id = hcm.id;
		this.fkheroid = hcm.fkheroid;
		this.fkcreatureid = hcm.fkcreatureid;
		this.count = hcm.count;
		this.seq = hcm.seq;
		this.level = hcm.level;
		this.ladder = hcm.ladder;
		this.attack = hcm.attack;
		this.criticalrate = hcm.criticalrate;
		this.hpfactor = hcm.hpfactor;
	}
	public HeroAndCreatureMap copyObject(){
		HeroAndCreatureMap hcm = new HeroAndCreatureMap();		
		hcm.setId(id);
		hcm.setFkheroid(fkheroid);
		hcm.setFkcreatureid(fkcreatureid);
		hcm.setCount(count);
		hcm.setSeq(seq);
		hcm.setLevel(level);
		// The Creature reference is shared, not cloned.
		hcm.setCreature(creature);
		hcm.setExp(exp);
		hcm.setLevelupexp(levelupexp);
		hcm.setHp(hp);
		// Adds the source attributes into the new instance's own BaseAttribute instead of sharing
		// the object.
		hcm.getBaseAttribute().add(baseAttribute);
		hcm.setLadder(ladder);
		hcm.setAttack(attack);
		hcm.setCriticalrate(criticalrate);
		hcm.setHpfactor(hpfactor);
		return hcm;
	}
	
	/**
	 * Adds uptimes, clamps the result at max and returns it; e.g. attack 8, uptimes 5, max 10
	 * gives 10. There is no lower bound, so a negative uptimes lowers the value freely.
	 */
	public synchronized int addAttack(int uptimes , int max){
		this.attack += uptimes;
		if(attack > max){
			attack = max;
		}
		return attack;
	}
	public synchronized int getAttack() {
		return attack;
	}
	public synchronized void setAttack(int attack) {
		this.attack = attack;
	}
	/**
	 * Same clamping rule as addAttack.
	 */
	public synchronized int addCriticalrate(int uptimes , int max){
		this.criticalrate += uptimes;
		if(criticalrate > max){
			criticalrate = max;
		}
		return criticalrate;
	}
	public synchronized int getCriticalrate() {
		return criticalrate;
	}
	public synchronized void setCriticalrate(int criticalrate) {
		this.criticalrate = criticalrate;
	}
	/**
	 * Same clamping rule as addAttack.
	 */
	public synchronized  int addHpfactor(int uptimes , int max){
		this.hpfactor += uptimes;
		if(hpfactor > max){
			hpfactor = max;
		}
		return hpfactor;
	}
	public synchronized int getHpfactor() {		
		return hpfactor;
	}
	public synchronized void setHpfactor(int hpfactor) {
		this.hpfactor = hpfactor;
	}
	public int getLadder() {
		return ladder;
	}
	public void setLadder(int ladder) {
		this.ladder = ladder;
	}
	
	public BaseAttribute getBaseAttribute() {
		return baseAttribute;
	}
	/**
	 * Always refreshes levelupexp; when no creature is set, the attributes and hp keep their
	 * previous values.
	 */
	public void initCreatureAttribute() {
		this.levelupexp = MathTool.levelupexp(level);
		if(creature != null){			
			float factor = MathTool.makeFactorByLadder(ladder);
			baseAttribute.setAttackppower(creature.getAttackppower());
			baseAttribute.setAttackmpower(creature.getAttackmpower());
			baseAttribute.setDefendppower(creature.getDefendppower());
			baseAttribute.setDefendmpower(creature.getDefendmpower());
			// Attack is a percent bonus: attack 20 gives fdam 1.2, which is multiplied with the
			// ladder factor into each damage bound and truncated to int.
			float fdam = (1.0F + attack / 100.0F);
			baseAttribute.setAttackpmin((int)(factor * fdam * MathTool.makedam(creature.getAttackpmin(), level)));
			baseAttribute.setAttackpmax((int)(factor * fdam * MathTool.makedam(creature.getAttackpmax(), level)));
			baseAttribute.setAttackmmin((int)(factor * fdam * MathTool.makedam(creature.getAttackmmin(), level)));
			baseAttribute.setAttackmmax((int)(factor * fdam * MathTool.makedam(creature.getAttackmmax(), level)));
			// hpfactor works the same way on hp, e.g. 50 gives a 1.5 multiplier.
			hp = (long)(MathTool.makehp(creature.getHpfactor(), level) * factor * (hpfactor / 100.0F + 1.0F));
		}
	}

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
	public long getLevelupexp() {
		return levelupexp;
	}
	public void setLevelupexp(long levelupexp) {
		this.levelupexp = levelupexp;
	}
	public long getHp() {
		return hp;
	}
	public void setHp(long hp) {
		this.hp = hp;
	}
	/**
	 * These read values cached by initCreatureAttribute, not the creature itself.
	 */
	public int getAttackppower() {
		return baseAttribute.getAttackppower();
	}
	public int getAttackmpower() {
		return baseAttribute.getAttackmpower();
	}
	public int getDefendppower() {
		return baseAttribute.getDefendppower();
	}
	public int getDefendmpower() {
		return baseAttribute.getDefendmpower();
	}
	public int getAttackpmin() {
		return baseAttribute.getAttackpmin();
	}
	public int getAttackpmax() {
		return baseAttribute.getAttackpmax();
	}
	public int getAttackmmin() {
		return baseAttribute.getAttackmmin();
	}
	public int getAttackmmax() {
		return baseAttribute.getAttackmmax();
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}	
	/**
	 * Scales the creature's crit rate by criticalrate/50 and rounds, so base 10 with criticalrate
	 * 25 gives 15. The creature must be set, or this throws NullPointerException.
	 */
	public int getCreatureCritical(){
		return Math.round(creature.getCriticalrate() * (1 + (float)criticalrate/50));
	}
	
	public Creature getCreature() {
		return creature;
	}
	public void setCreature(Creature creature) {
		this.creature = creature;
	}
	public int getFkheroid() {
		return fkheroid;
	}
	public void setFkheroid(int fkheroid) {
		this.fkheroid = fkheroid;
	}
	public int getFkcreatureid() {
		return fkcreatureid;
	}
	public void setFkcreatureid(int fkcreatureid) {
		this.fkcreatureid = fkcreatureid;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
}
