/*
 * Builds one combined hero out of several members. Each added hero or hire record adds its
 * physical and magic attack and defence and its crit bonus into this object, keeps the higher crit
 * rate and rank, and records the member id. It also appends copies of the member's creature and
 * magic links to the inherited selected maps. Two running counters number those creatures and
 * magics from 1 in arrival order across all members. Only addHero sums equipment attributes, and
 * makeEquipAttribute returns that running total.
 */
package com.prinero.model;

import com.prinero.internal.BaseAttribute;
import com.prinero.internal.CreatureHireInfo;
import com.prinero.internal.HeroHireInfo;
import com.prinero.internal.MagicHireInfo;
import com.prinero.internal.ObjectType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupHero extends Hero {
	BaseAttribute equipAttribute = new BaseAttribute();
	/**
	 * Next creature seq and map key; it only grows, so creatures from later members never
	 * overwrite earlier ones.
	 */
	private int creature_index = 1;
	private int magic_index = 1;
	List<Integer> lstheroid;
	public List<Integer> getLstheroid() {
		return lstheroid;
	}
	public void setLstheroid(List<Integer> lstheroid) {
		this.lstheroid = lstheroid;
	}
	public GroupHero(){
		super();
		// Starting from zero lets the first member's values, added or compared below, become the
		// group's stats unchanged.
		this.id = 0;
		this.attackpowerp = 0;
		this.attackpowerm = 0;
		this.defendpowerp = 0;
		this.defendpowerm = 0;
		this.criticalrate = 0;
		this.criticalbonus = 0;
		this.firemagiccount = 2;
		this.rank = 0;
		lstheroid = new LinkedList<Integer>();		
	}
	
	public void addHeroHireInfo(HeroHireInfo hhi, Map<Integer,Creature> 
	mpCreature, 	Map<Integer,Magic>	mpMagic){
		lstheroid.add(hhi.getHeroInfo().getId());
		// Stats add up across members, e.g. attack 30 and 45 give 75, while crit rate and rank
		// keep the larger value.
		this.attackpowerp += hhi.getAttackpowerp();
		this.attackpowerm += hhi.getAttackpowerm();
		this.defendpowerp  += hhi.getDefendpowerp();
		this.defendpowerm  += hhi.getDefendpowerm();
		if(hhi.getCriticalrate() > this.criticalrate){
			this.criticalrate = hhi.getCriticalrate();
		}				
		this.criticalbonus += hhi.getCriticalbonus();
		if(hhi.getHeroInfo().getRank() > this.rank){
			this.rank = hhi.getHeroInfo().getRank();
		}		
		// Each of the two creature and two magic slots is optional, and a slot whose id is missing
		// from the lookup map is skipped inside addCreature or addMagic without using a seq
		// number.
		CreatureHireInfo chi = hhi.getC1();
		if(chi != null){
			addCreature( chi , mpCreature.get(chi.getId()));
		}
		chi = hhi.getC2();
		if(chi != null){
			addCreature( chi , mpCreature.get(chi.getId()));
		}
		MagicHireInfo mhi = hhi.getM1();
		if(mhi != null){
			addMagic( mhi , mpMagic.get(mhi.getId()));
		}
		mhi = hhi.getM2();
		if(mhi != null){
			addMagic( mhi , mpMagic.get(mhi.getId()));
		}
	}
	private void addMagic(MagicHireInfo mhi,
			Magic magic) {
		if(mhi == null || magic == null ){
			return;
		}
		ObjectAndMagicMap omm = new ObjectAndMagicMap();
		omm.setObjectid(id);
		omm.setObjecttype(ObjectType.TYPE_HERO);
		omm.setMagic(magic);
		omm.setFkmagicid(magic.getId());
		omm.setHitrate(100);
		// Level sets proficiency: 1 gives 1, 2 gives two thirds of the maximum with integer
		// truncation, 3 gives one below the maximum, and any other level, including 0 or
		// negatives, gives the full maximum.
		if(mhi.getLevel() == 1){
			omm.setProficiency(1);
		}
		else if(mhi.getLevel() == 2){
			omm.setProficiency(ObjectAndMagicMap.maxproficiency * 2 /3 );
		}
		else if(mhi.getLevel() == 3){						
			omm.setProficiency(ObjectAndMagicMap.maxproficiency - 1);
		}
		else{						
			omm.setProficiency(ObjectAndMagicMap.maxproficiency );
		}		
		omm.setSeq(magic_index);
		magic_index ++;
		// Keyed by magic id, so a second slot with the same magic replaces the first while the seq
		// counter still advances.
		this.mpMagic_selected.put(magic.getId(), omm);
	}
	private void addCreature(CreatureHireInfo chi,
			Creature creature) {
		if(chi == null || creature ==  null){
			return ;
		}
		HeroAndCreatureMap hcm_copy = new HeroAndCreatureMap();
		hcm_copy.setFkheroid(id);
		hcm_copy.setCreature(creature);
		hcm_copy.setFkcreatureid(chi.getId());				
		hcm_copy.setSeq(creature_index);
		hcm_copy.setLadder(chi.getLadder());
		hcm_copy.setLevel(chi.getLevel());
		// Must come after the creature, ladder and level setters, since the stats are computed
		// from them.
		hcm_copy.initCreatureAttribute();
		mpHeroAndCreature_selected.put(creature_index, hcm_copy);
		creature_index++;
	}

	public  synchronized  void addHero(Hero hero,
			Map<Integer, Integer> mpCreature, Map<Integer, Integer> mpMagic) {
		lstheroid.add(hero.getId());
		this.attackpowerp += hero.getAttackpowerp();
		this.attackpowerm += hero.getAttackpowerm();
		this.defendpowerp  += hero.getDefendpowerp();
		this.defendpowerm  += hero.getDefendpowerm();
		if(hero.getCriticalrate() > this.criticalrate){
			this.criticalrate = hero.getCriticalrate();
		}				
		this.criticalbonus += hero.getCriticalbonus();
		if(hero.getRank() > this.rank){
			this.rank = hero.getRank();
		}
		
		equipAttribute.add(hero.makeEquipAttribute());
		// Only the map values are used, as creature ids looked up on the member; the keys are
		// ignored. Each link found is copied, rebound to this group's id and given the next seq.
		for(Map.Entry<Integer, Integer> entry : mpCreature.entrySet()){
			HeroAndCreatureMap hcm = hero.findCreatureByID(entry.getValue());
			if(hcm != null){
				HeroAndCreatureMap hcm_copy = hcm.copyObject();
				hcm_copy.setFkheroid(this.id);
				hcm_copy.setSeq(creature_index);
				mpHeroAndCreature_selected.put(creature_index, hcm_copy);
				creature_index++;
			}
		}
		for(Map.Entry<Integer, Integer> entry : mpMagic.entrySet()){
			ObjectAndMagicMap omm = hero.findMagicByID(entry.getValue());
			if(omm != null){
				ObjectAndMagicMap omm_copy = omm.copyObject();
				omm_copy.setObjectid(this.id);
				omm_copy.setSeq(magic_index);
				magic_index ++;
				// Unlike creatures, magics are keyed by their id, so the same magic from two
				// members keeps only the later copy.
				mpMagic_selected.put(entry.getValue(), omm_copy);
			}
		}
	}

	@Override
	public BaseAttribute makeEquipAttribute() {
		// Returns the live accumulated object, so a caller that modifies it changes the group's
		// total.
		return equipAttribute;
	}
	
}
