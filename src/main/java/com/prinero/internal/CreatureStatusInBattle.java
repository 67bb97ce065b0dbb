/*
 * Holds the in-battle state of one creature: current hp, grid position, owning hero, base speed,
 * combine bonuses keyed by code and attribute gains keyed by attribute id. findSpeed, the check
 * methods and the get...Gain methods combine these maps with the base values, while the add, mod
 * and clear methods change them between turns. actSummon replaces the backing HeroAndCreatureMap
 * in place, keeping the old one in hcm_old, and resets gains, combines, type, hero, hp and speed.
 */
package com.prinero.internal;

import com.prinero.model.Combine;
import com.prinero.model.Creature;
import com.prinero.model.HeroAndCreatureMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class CreatureStatusInBattle {
	/**
	 * Entries are created on first add and are cleared, not removed, by clearGood, clearBad and
	 * releaseActionStop.
	 */
	private Map<Integer,AttributeGain> mpAttributeGain = new LinkedHashMap<Integer,AttributeGain>();
	private boolean isblock = false;
	
	private int type;// 0:primary,1:summon
	
	private Map<Integer,Integer> mpCombine = new LinkedHashMap<Integer, Integer>();
	
	private HeroAndCreatureMap hcm;
	
	private HeroAndCreatureMap hcm_old;
	
	/**
	 * Current hp, kept apart from hcm.getHp(), which needCure and changeHpByHpUpGain use as the
	 * ceiling.
	 */
	private long hp;
	
	public CreatureStatusInBattle(){
		
	}
	/**
	 * Reads hcm.getHp() and hcm.getCreature().getSpeed(), so neither hcm nor its creature may be
	 * null.
	 */
	public CreatureStatusInBattle(HeroAndCreatureMap hcm,int posx, int posy){
		this.hcm = hcm;
		this.hp = hcm.getHp();
		
		this.posXInNet = posx;
		this.posYInNet = posy;
		
		this.heroid = hcm.getFkheroid();
		this.speed = hcm.getCreature().getSpeed();
	}
	private int posXInNet;
	private int posYInNet;
	
	private int heroid;
	
	private int speed;
	
	private int berserkTimes;
	private int saveTimes;
	
	/**
	 * The old map must be saved in hcm_old before hcm is replaced, because the new map copies its
	 * seq from it. The new map has count 1, its hp is read only after initCreatureAttribute runs,
	 * and the starting hp is a third of it in integer division, so 100 gives 33.
	 */
	public void actSummon(int heroid,Creature creature, int level,int ladder){
		this.type = 1;
		// Gains and combines of the replaced creature are dropped so none carry over to the
		// summon.
		this.mpAttributeGain.clear();
		this.mpCombine.clear();
		this.heroid = heroid;
		
		this.hcm_old = hcm;
		hcm = new HeroAndCreatureMap();
		hcm.setCount(1);
		hcm.setCreature(creature);
		hcm.setFkcreatureid(creature.getId());
		hcm.setFkheroid(heroid);
		hcm.setLadder(ladder);
		hcm.setLevel(level);
		hcm.setSeq(hcm_old.getSeq());
		hcm.initCreatureAttribute();
		this.hp = hcm.getHp()/3;
		this.speed = creature.getSpeed();
		
	}
	
	public HeroAndCreatureMap getHcm_old() {
		return hcm_old;
	}
	public void setHcm_old(HeroAndCreatureMap hcm_old) {
		this.hcm_old = hcm_old;
	}
	/**
	 * Returns 0 when the map is null or has no entry for code.
	 */
	public int findCombine(int code){
		int i = 0;
		if(mpCombine!=null){
			Integer Ivalue  = mpCombine.get(code);
			if(Ivalue!=null)
				i = Ivalue;
		}
		return i;
	}
	/**
	 * Accumulates rather than overwrites: a code at 3 plus value 2 stores 5, and a new code starts
	 * from 0.
	 */
	public void addCombine(int code,int value){
		Integer Ivalue = mpCombine.get(code);
		if(Ivalue==null)
			Ivalue = 0;
		mpCombine.put(code, Ivalue+value);
	}
	
	public Map<Integer, Integer>getMpCombine() {
		return mpCombine;
	}
	public void setMpCombine(Map<Integer, Integer> mpCombine) {
		this.mpCombine = mpCombine;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Increments first and returns the new count, so the first call returns 1.
	 */
	public int addBerserkTimes(){
		 this.berserkTimes++;
		 return this.berserkTimes;
	}
	public int getBerserkTimes() {
		return berserkTimes;
	}
	public void setBerserkTimes(int berserkTimes) {
		this.berserkTimes = berserkTimes;
	}
	public boolean isIsblock() {
		return isblock;
	}
	public void setIsblock(boolean isblock) {
		this.isblock = isblock;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getSaveTimes() {
		return saveTimes;
	}
	public void setSaveTimes(int saveTimes) {
		this.saveTimes = saveTimes;
	}
	
	/**
	 * A summon whose map hp is 3 or more starts at a third of it and so needs cure at once.
	 */
	public boolean needCure(){
		return hp<hcm.getHp();
	}
	// 洗去好属性
	public void clearGood() {
		if(mpAttributeGain!=null){
			for(Map.Entry<Integer,AttributeGain>entry : mpAttributeGain.entrySet()){
				int attributeid = entry.getKey();
				AttributeGain ag = entry.getValue();
				// Ten raising ids count as good, among them HP_UP and MAGICIMMUNE; each match is
				// cleared in place and stays in the map. ACTION, TAUNT, SHIELD and DEADLYATTACK
				// are left alone here and in clearBad.
				if(attributeid==ObjectType.ATTRIBUTE_ID_ATTACKM_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_ATTACKP_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_DEFENDM_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_DEFENDP_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_FAR_ATTACKM_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_FAR_ATTACKP_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_HITRATE_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_HP_UP
						|| attributeid==ObjectType.ATTRIBUTE_ID_MAGICIMMUNE
						|| attributeid==ObjectType.ATTRIBUTE_ID_SPEED_UP
						){
					ag.clear();
				}
			}
		}
		
	}
	// 洗去坏属性
	public void clearBad() {
		if(mpAttributeGain!=null){
			for(Map.Entry<Integer,AttributeGain>entry : mpAttributeGain.entrySet()){
				int attributeid = entry.getKey();
				AttributeGain ag = entry.getValue();
				// Eleven ids count as bad, among them BERSERK, ICE and HP_DOWN, the entry
				// checkPoison reads; matches are cleared in place and remain in the map.
				if(attributeid==ObjectType.ATTRIBUTE_ID_ATTACKM_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_ATTACKP_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_BERSERK
						|| attributeid==ObjectType.ATTRIBUTE_ID_DEFENDM_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_DEFENDP_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_FAR_ATTACKM_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_FAR_ATTACKP_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_HITRATE_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_HP_DOWN
						|| attributeid==ObjectType.ATTRIBUTE_ID_ICE
						|| attributeid==ObjectType.ATTRIBUTE_ID_SPEED_DOWN
						){
					ag.clear();
				}
			}
		}
	}
	
	/**
	 * Changes only an entry that already exists; unlike addAttributeGain, an unknown id is ignored
	 * and no entry is made.
	 */
	public void modAttributeGain(int attributeid,int gain){
		if(mpAttributeGain!=null){
			AttributeGain Ivalue  = mpAttributeGain.get(attributeid);
			if(Ivalue!=null){
				Ivalue.setGain(gain);
			}
		}
	}
	
	/**
	 * Creates the entry on first use, then hands gain and times to addGain, so repeated calls for
	 * one id build on the same AttributeGain.
	 */
	public void addAttributeGain(int attributeid,int gain,int times){
		if(mpAttributeGain==null)
			mpAttributeGain = new LinkedHashMap<Integer,AttributeGain>();
		
		AttributeGain Ivalue  = mpAttributeGain.get(attributeid);
		if(Ivalue==null){
			Ivalue = new AttributeGain();
			mpAttributeGain.put(attributeid, Ivalue);
		}
		Ivalue.addGain(gain, times);
	}
	
	public void addAttributeGain(Map<Integer,Integer>mpAttribute){
		if(mpAttribute!=null){
			for(Map.Entry<Integer, Integer>entry : mpAttribute.entrySet()){
				addAttributeGain(entry.getKey(),entry.getValue(),1);
			}
		}
		
	}
	
	public void releaseActionStop() {
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_ACTION);
		if(ag!=null)
			ag.clear();
		
	}
	
	/**
	 * Each check method is true only when an entry for its id exists and reports available(); a
	 * missing id means false.
	 */
	public boolean checkActionStop(){
		boolean isok = false;
	
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_ACTION);
		if(ag!=null && ag.available()){
			isok = true;
		}
			
		
		return isok;
	}
	
	public boolean checkIce(){
		boolean isok = false;
	
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_ICE);
		if(ag!=null && ag.available()){
			isok = true;
		}
			
		
		return isok;
	}
	
	public boolean checkBerserk(){
		boolean isok = false;
	
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_BERSERK);
		if(ag!=null && ag.available()){
			isok = true;
		}
			
		
		return isok;
	}
	
	// 中毒判断
	public boolean checkPoison() {
		boolean isok = false;
		
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_HP_DOWN);
		if(ag!=null && ag.available()){
			isok = true;
		}		
		return isok;
	}	
	
	// 恢复判断
	public boolean checkRecover() {
		boolean isok = false;
		
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_HP_UP);
		if(ag!=null && ag.available()){
			isok = true;
		}		
		return isok;
	}	

	//因为中毒而损失血量
	public long changeHpByHpDownGain(){
		// The gain is added as it stands, so hp drops only when it is negative; the result is
		// floored at 0, so 10 hp with a gain of -15 becomes 0, and no ceiling applies here.
		hp+=findHpDownGain();
		if(hp<0)
			hp = 0;
		return hp;
	}
	
	//因为恢复而增加血量
	public long changeHpByHpUpGain(){
		// Capped at the hp of the backing map: 90 hp with a gain of 20 and a map hp of 100 becomes
		// 100.
		hp+=findHpUpGain();
		if(hp>hcm.getHp()){
			hp = hcm.getHp();
		}
		return hp;
	}
	
	//查询此单位在本回合的速度，考虑了加速和减速判断
	public int findSpeed(){
		// Adds the up and the down gain through makeGain, without the available() check the hp
		// methods use, then the speed combine.
		int speed_new = this.speed;

		{
			AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_SPEED_UP);
			if(ag!=null ){
				speed_new += ag.makeGain();
			}
		}
		{
			AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_SPEED_DOWN);
			if(ag!=null ){
				speed_new += ag.makeGain();
			}
		}
		
		speed_new+=this.findCombine(Combine.CODE_SPEED);
		
		// A base of 5 with gains of 2 and -9 sums to -2 and returns 1.
		if(speed_new<=0)
			speed_new = 1;
		return speed_new;
	}
	
	//获取因为中毒而损失的血
	public int findHpDownGain(){
		int downhp=0;
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_HP_DOWN);
		// Reads getGain only while available() holds, else 0; changeHpByHpDownGain adds this value
		// to hp.
		if(ag!=null && ag.available()){
			downhp = ag.getGain();
		}
		return downhp;
	}
	
	//获取因为回复而增加的血
	public int findHpUpGain(){
		int uphp=0;
		AttributeGain ag = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_HP_UP);
		if(ag!=null && ag.available()){
			uphp = ag.getGain();
		}
		
		return uphp;
	}
	
	/**
	 * The returned map is new, so adding or removing keys leaves this state alone, but putAll
	 * stores the same AttributeGain objects, so changing a value changes this creature's gain too;
	 * a null source gives an empty map.
	 */
	public Map<Integer,AttributeGain> getCopyAttrbuteGain(){
		Map<Integer,AttributeGain> mp = new LinkedHashMap<Integer,AttributeGain>();
		if(mpAttributeGain!=null){
			mp.putAll(mpAttributeGain);
		}
		return mp;
	}
	
	public Map<Integer, AttributeGain> getMpAttributeGain() {
		return mpAttributeGain;
	}
	public void setMpAttributeGain(Map<Integer, AttributeGain> mpAttributeGain) {
		this.mpAttributeGain = mpAttributeGain;
	}
	public int getHeroid() {
		return heroid;
	}
	public void setHeroid(int heroid) {
		this.heroid = heroid;
	}
	public int getAttackscope(){
		return hcm!=null ? hcm.getCreature().getAttackscope():0;	
	}
	public int getSeq() {
		return hcm!=null ? hcm.getSeq():0;	
	}
	public HeroAndCreatureMap getHcm() {
		return hcm;
	}
	public void setHcm(HeroAndCreatureMap hcm) {
		this.hcm = hcm;
	}
	public long getHp() {
		return hp;
	}
	public void setHp(long hp) {
		this.hp = hp;
	}
	public int getPosXInNet() {
		return posXInNet;
	}
	public void setPosXInNet(int posXInNet) {
		this.posXInNet = posXInNet;
	}
	public int getPosYInNet() {
		return posYInNet;
	}
	public void setPosYInNet(int posYInNet) {
		this.posYInNet = posYInNet;
	}
	
	/**
	 * Unlike the check methods, this test and isDeadlyAttack use a positive makeGain result, not
	 * available().
	 */
	public boolean isTaunt() {
		AttributeGain gain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_TAUNT);
		return gain!=null && gain.makeGain()>0;
	}

	public int getShieldGain() {
		AttributeGain gain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_SHIELD);
		return gain!=null ?gain.makeGain():0;
	}
	
	
	/**
	 * Net bonus: up and down gains through makeGain are added, a missing entry counts as 0, and
	 * the get...Gain methods below follow the same pattern for their own ids.
	 */
	public int getAttackPGain(){

		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_ATTACKP_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_ATTACKP_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
	}
	
	
	public boolean isDeadlyAttack() {
		AttributeGain gain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_DEADLYATTACK);
		return gain!=null && gain.makeGain()>0;
	}
	
	public boolean isMagicImmuneGain(){
		// Resistance is the magic resist combine plus the immunity gain when that gain is
		// positive; a total of 0 returns false without a roll, otherwise the total, say 20 plus 30
		// making 50, goes to MathTool.randomRoll with 1 and 100.
		int value =this.findCombine(Combine.CODE_MAGICRESIST);
		
		AttributeGain gain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_MAGICIMMUNE);
		if(gain!=null && gain.makeGain()>0){
			value+=gain.makeGain();
		}
		
		return  value==0?false:MathTool.randomRoll(1, 100, value);
		
	}
	
	public int getAttackMGain(){

		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_ATTACKM_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_ATTACKM_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
	}
	
	public int getHitRateGain() {
		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_HITRATE_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_HITRATE_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
	}
	
	public int getDefendPGain() {
		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_DEFENDP_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_DEFENDP_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
	}
	/**
	 * The sum findSpeed uses, minus the base speed and the combine and without the floor at 1, so
	 * it can be negative.
	 */
	public int getSpeedGain() {
		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_SPEED_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_SPEED_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
	}
	
	public int getDefendMGain() {
		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_DEFENDM_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_DEFENDM_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
	}
	
	public int getFarAttackPGain(){
		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_FAR_ATTACKP_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_FAR_ATTACKP_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
		
	}
	public int getFarAttackMGain(){
		int gain = 0;
		{
			AttributeGain upgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_FAR_ATTACKM_UP);
			if(upgain!=null){
				gain+=upgain.makeGain();
			}
		}
		{
			AttributeGain downgain = mpAttributeGain.get(ObjectType.ATTRIBUTE_ID_FAR_ATTACKM_DOWN);
			if(downgain!=null){
				gain+=downgain.makeGain();
			}
		}
		return gain;
	}
	
}
