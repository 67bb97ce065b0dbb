package com.prinero.model;

import com.prinero.internal.BaseAttribute;
import com.prinero.internal.HeroLevelUpAttribute;
import com.prinero.internal.ObjectCount;
import com.prinero.internal.ObjectType;
import com.prinero.internal.Point;
import com.prinero.internal.ReverseGeo_Result_AddressComp;
import com.prinero.internal.rankexp;
import com.syberel.message.response.FightResult;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>英雄</b>
 * 
 * The hero of the player, of an NPC or of another player, as gson fills it from the server's
 * JSON (JSON keys are the field names). The maps are keyed as the client indexes them:
 * mpHeroAndCreature_selected by battle seq (1..6), mpHeroAndCreature_inbag by hcm id,
 * mpMagic_selected and mpMagic_inbag by magic id (the slot is the omm's seq), mpEquipOn by slot
 * position (1..14), mpEquipOff by equip id, mpResource by resource id, mpMission by mission id,
 * mpBuilding by building id, mpFb by fb id and mpViewTower by spawn point id. Every map and mail
 * list starts empty rather than null, so a reply that leaves one out still reads safely.
 */
public class Hero {
	/**
	 * Values of type, also sent as GetHeroReq.herotype and GetFightResultReq.npcherotype. A hero
	 * whose JSON carries no type reads as a player.
	 */
	public static final int TYPE_PLAYER = 0;
	public static final int TYPE_NPC = 1;

	protected int id;
	private String name;
	private int type;
	protected int rank;
	private long exp;
	private long levelupexp;
	private int points;
	private int energycur;
	private int energymax;
	private int fightscore;
	private int viewscope;
	private int positionx;
	private int positiony;
	private int pvpseq;
	private int grabcoin;
	private int lostcoin;
	// 属性-------------------------------------------------
	protected int attackpowerp;
	protected int attackpowerm;
	protected int defendpowerp;
	protected int defendpowerm;
	protected int criticalrate;
	protected int criticalbonus;
	protected int firemagiccount;
	// 上限-------------------------------------------------
	private int maxcreaturecount;
	private int maxitemcount;
	private int maxmagicinbattlecount;
	// 占领的建筑数量-------------------------------------------------
	private int obc_tower;
	private int obc_mine_gem;
	private int obc_mine_iron;
	private int obc_mine_wood;
	// 增益塔，大于0表示已获得-------------------------------------------------
	private int buff_attack;
	private int buff_defend;
	private int buff_critical;
	// 挑战和城市攻防-------------------------------------------------
	private int challengeflag;
	private Date challengetime;
	private int cityfightcount;
	private MatchResult mr;
	private boolean forrandom;
	private boolean needSyn;
	private ReverseGeo_Result_AddressComp location;
	private HireInfo hireinfo;
	private List<Point> lstBlocks;

	private Map<Integer, Integer> mpResource = new LinkedHashMap<Integer, Integer>();
	protected Map<Integer, HeroAndCreatureMap> mpHeroAndCreature_selected = new LinkedHashMap<Integer, HeroAndCreatureMap>();
	private Map<Integer, HeroAndCreatureMap> mpHeroAndCreature_inbag = new LinkedHashMap<Integer, HeroAndCreatureMap>();
	protected Map<Integer, ObjectAndMagicMap> mpMagic_selected = new LinkedHashMap<Integer, ObjectAndMagicMap>();
	private Map<Integer, ObjectAndMagicMap> mpMagic_inbag = new LinkedHashMap<Integer, ObjectAndMagicMap>();
	private Map<Integer, HeroAndEquipMap> mpEquipOn = new LinkedHashMap<Integer, HeroAndEquipMap>();
	private Map<Integer, HeroAndEquipMap> mpEquipOff = new LinkedHashMap<Integer, HeroAndEquipMap>();
	private Map<Integer, HeroAndFbMap> mpFb = new LinkedHashMap<Integer, HeroAndFbMap>();
	private Map<Integer, HeroAndMissionMap> mpMission = new LinkedHashMap<Integer, HeroAndMissionMap>();
	private Map<Integer, HeroAndBuildingMap> mpBuilding = new LinkedHashMap<Integer, HeroAndBuildingMap>();
	private Map<Integer, HeroAndAtlasSpawnPointMap> mpViewTower = new LinkedHashMap<Integer, HeroAndAtlasSpawnPointMap>();
	// 新邮件和已读邮件-------------------------------------------------
	private List<Mail> lstNewMail = new LinkedList<Mail>();
	private List<Mail> lstMail = new LinkedList<Mail>();

	// 资源-------------------------------------------------

	/**
	 * A resource the hero has no entry for counts as 0.
	 */
	public synchronized int findResourceByID(int resourceid) {
		Integer Icount = mpResource.get(resourceid);
		return Icount == null ? 0 : Icount;
	}

	/**
	 * A missing id counts from 0, e.g. 5 plus 3 stores 8.
	 */
	public synchronized void addResource(int resourceid, int count) {
		mpResource.put(resourceid, findResourceByID(resourceid) + count);
	}

	/**
	 * Like Area.delResource: the result is floored at 0, so 5 minus 8 stores 0, and an id the
	 * hero lacks is left alone.
	 */
	public synchronized void delResource(int resourceid, int count) {
		Integer Icount = mpResource.get(resourceid);
		if (Icount == null) {
			return;
		}
		int left = Icount - count;
		mpResource.put(resourceid, left < 0 ? 0 : left);
	}

	/**
	 * Takes away the resource attachments of a sent mail; other object types are not resources
	 * and are skipped.
	 */
	public synchronized void delResource(List<ObjectCount> lstObjectCount) {
		for (int i = 0; i < lstObjectCount.size(); i++) {
			ObjectCount oc = lstObjectCount.get(i);
			if (oc.objecttype == ObjectType.TYPE_RESOURCE) {
				delResource(oc.objectid, oc.objectcount);
			}
		}
	}

	/**
	 * Stores the server's absolute count, replacing the local one.
	 */
	public synchronized void setResourceCount(int resourceid, int count) {
		mpResource.put(resourceid, count);
	}

	/**
	 * The sync reply carries absolute totals, so this overwrites the count like setResourceCount.
	 */
	public synchronized void updateResourceByID(int resourceid, int count) {
		setResourceCount(resourceid, count);
	}

	/**
	 * True when every cost line times factor is covered, e.g. a cost of 100 coin with factor 3
	 * needs 300 coin. An empty list is always affordable.
	 */
	public synchronized boolean canPay(List<ObjectCost> lstCost, int factor) {
		for (int i = 0; i < lstCost.size(); i++) {
			ObjectCost oc = lstCost.get(i);
			if (findResourceByID(oc.getFkresourceid()) < (long) oc.getCount() * factor) {
				return false;
			}
		}
		return true;
	}

	/**
	 * How many times the whole list can be paid, e.g. 250 coin against a cost of 100 coin gives
	 * 2. 0 means not even once. Lines with a count of 0 or less cost nothing and do not limit it,
	 * so a list without any cost gives Integer.MAX_VALUE.
	 */
	public synchronized int payMaxCount(List<ObjectCost> lstCost) {
		int max = Integer.MAX_VALUE;
		for (int i = 0; i < lstCost.size(); i++) {
			ObjectCost oc = lstCost.get(i);
			if (oc.getCount() > 0) {
				int times = findResourceByID(oc.getFkresourceid()) / oc.getCount();
				if (times < max) {
					max = times;
				}
			}
		}
		return max;
	}

	/**
	 * Energy is kept in energycur, not in mpResource. It is not clamped to energymax, so bought
	 * energy can go above the maximum.
	 */
	public synchronized void addEnergy(int count) {
		this.energycur += count;
	}

	// 兽魂-------------------------------------------------

	/**
	 * A new level-1 creature in the bag, as mission rewards give it. creature must not be null.
	 */
	public synchronized void addCreatureToBag(Integer hcmid, Creature creature) {
		HeroAndCreatureMap hcm = new HeroAndCreatureMap();
		hcm.setId(hcmid);
		hcm.setCount(1);
		hcm.setCreature(creature);
		hcm.setFkcreatureid(creature.getId());
		hcm.setFkheroid(id);
		hcm.setLevel(1);
		hcm.initCreatureAttribute();
		addCreatureToBag(hcm);
	}

	public synchronized void addCreatureToBag(HeroAndCreatureMap hcm) {
		mpHeroAndCreature_inbag.put(hcm.getId(), hcm);
	}

	public synchronized HeroAndCreatureMap findCreatureInBag(int hcmid) {
		return mpHeroAndCreature_inbag.get(hcmid);
	}

	public synchronized void delCreatureFromBag(int hcmid) {
		mpHeroAndCreature_inbag.remove(hcmid);
	}

	/**
	 * Null when the battle slot is empty.
	 */
	public synchronized HeroAndCreatureMap findSelectedCreatureBySeq(int seq) {
		return mpHeroAndCreature_selected.get(seq);
	}

	/**
	 * Searches the bag first, then the team.
	 */
	public synchronized HeroAndCreatureMap findCreatureByID(int hcmid) {
		HeroAndCreatureMap hcm = mpHeroAndCreature_inbag.get(hcmid);
		if (hcm != null) {
			return hcm;
		}
		for (Map.Entry<Integer, HeroAndCreatureMap> entry : mpHeroAndCreature_selected.entrySet()) {
			if (entry.getValue().getId() == hcmid) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Every instance of one creature kind, team first and then bag; empty when there is none.
	 */
	public synchronized List<HeroAndCreatureMap> findCreatureByCreatureID(int creatureid) {
		List<HeroAndCreatureMap> lst = new LinkedList<HeroAndCreatureMap>();
		for (Map.Entry<Integer, HeroAndCreatureMap> entry : mpHeroAndCreature_selected.entrySet()) {
			if (entry.getValue().getFkcreatureid() == creatureid) {
				lst.add(entry.getValue());
			}
		}
		for (Map.Entry<Integer, HeroAndCreatureMap> entry : mpHeroAndCreature_inbag.entrySet()) {
			if (entry.getValue().getFkcreatureid() == creatureid) {
				lst.add(entry.getValue());
			}
		}
		return lst;
	}

	/**
	 * Removes a creature wherever it is, bag or team (a sacrificed level-up or ladder-up
	 * material can be either).
	 */
	public synchronized void delCreatureByID(int hcmid) {
		if (mpHeroAndCreature_inbag.remove(hcmid) != null) {
			return;
		}
		for (Map.Entry<Integer, HeroAndCreatureMap> entry : mpHeroAndCreature_selected.entrySet()) {
			if (entry.getValue().getId() == hcmid) {
				mpHeroAndCreature_selected.remove(entry.getKey());
				return;
			}
		}
	}

	/**
	 * Moves a bag creature into battle slot to_seq. A creature already in that slot goes back to
	 * the bag, so the team does not grow. Returns the creature moved in, or null when hcmid is
	 * not in the bag.
	 */
	public synchronized HeroAndCreatureMap loadCreature(int hcmid, int to_seq) {
		HeroAndCreatureMap hcm = mpHeroAndCreature_inbag.remove(hcmid);
		if (hcm == null) {
			return null;
		}
		HeroAndCreatureMap old = mpHeroAndCreature_selected.remove(to_seq);
		if (old != null) {
			old.setSeq(-1);
			mpHeroAndCreature_inbag.put(old.getId(), old);
		}
		hcm.setSeq(to_seq);
		mpHeroAndCreature_selected.put(to_seq, hcm);
		return hcm;
	}

	/**
	 * Moves the creature of battle slot seq into the bag. Returns it, or null when the slot is
	 * empty.
	 */
	public synchronized HeroAndCreatureMap unloadCreature(int seq) {
		HeroAndCreatureMap hcm = mpHeroAndCreature_selected.remove(seq);
		if (hcm != null) {
			hcm.setSeq(-1);
			mpHeroAndCreature_inbag.put(hcm.getId(), hcm);
		}
		return hcm;
	}

	/**
	 * Swaps two battle slots; with one slot empty the creature simply moves.
	 */
	public synchronized void moveCreatureInBattle(int from_seq, int to_seq) {
		HeroAndCreatureMap from = mpHeroAndCreature_selected.remove(from_seq);
		HeroAndCreatureMap to = mpHeroAndCreature_selected.remove(to_seq);
		if (from != null) {
			from.setSeq(to_seq);
			mpHeroAndCreature_selected.put(to_seq, from);
		}
		if (to != null) {
			to.setSeq(from_seq);
			mpHeroAndCreature_selected.put(from_seq, to);
		}
	}

	// 魔法-------------------------------------------------

	public synchronized boolean magicExist(int magicid) {
		return mpMagic_selected.containsKey(magicid) || mpMagic_inbag.containsKey(magicid);
	}

	/**
	 * Puts a newly learnt magic into the bag at proficiency 0 and full hit rate, as GroupHero
	 * builds a hired magic. A magic the hero already knows is left as it is.
	 */
	public synchronized void addMagic(Magic magic) {
		if (magicExist(magic.getId())) {
			return;
		}
		ObjectAndMagicMap omm = new ObjectAndMagicMap();
		omm.setObjectid(id);
		omm.setObjecttype(ObjectType.TYPE_HERO);
		omm.setMagic(magic);
		omm.setFkmagicid(magic.getId());
		omm.setHitrate(100);
		mpMagic_inbag.put(magic.getId(), omm);
	}

	/**
	 * Searches the battle slots first, then the bag.
	 */
	public synchronized ObjectAndMagicMap findMagicByID(int magicid) {
		ObjectAndMagicMap omm = mpMagic_selected.get(magicid);
		return omm != null ? omm : mpMagic_inbag.get(magicid);
	}

	/**
	 * Null when no selected magic sits in slot seq.
	 */
	public synchronized ObjectAndMagicMap findMagicInSelectedBySeq(int seq) {
		for (Map.Entry<Integer, ObjectAndMagicMap> entry : mpMagic_selected.entrySet()) {
			if (entry.getValue().getSeq() == seq) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Moves a bag magic into slot seq; the magic already in that slot goes back to the bag.
	 * Returns the magic moved in, or null when magicid is not in the bag.
	 */
	public synchronized ObjectAndMagicMap loadMagic(int magicid, int seq) {
		ObjectAndMagicMap omm = mpMagic_inbag.remove(magicid);
		if (omm == null) {
			return null;
		}
		ObjectAndMagicMap old = findMagicInSelectedBySeq(seq);
		if (old != null) {
			mpMagic_selected.remove(old.getFkmagicid());
			old.setSeq(0);
			mpMagic_inbag.put(old.getFkmagicid(), old);
		}
		omm.setSeq(seq);
		mpMagic_selected.put(magicid, omm);
		return omm;
	}

	public synchronized void unloadMagic(int magicid) {
		ObjectAndMagicMap omm = mpMagic_selected.remove(magicid);
		if (omm != null) {
			omm.setSeq(0);
			mpMagic_inbag.put(magicid, omm);
		}
	}

	/**
	 * Swaps the magics of two slots; with one slot empty the magic simply moves.
	 */
	public synchronized void moveMagicInBattle(int from_seq, int to_seq) {
		ObjectAndMagicMap from = findMagicInSelectedBySeq(from_seq);
		ObjectAndMagicMap to = findMagicInSelectedBySeq(to_seq);
		if (from != null) {
			from.setSeq(to_seq);
		}
		if (to != null) {
			to.setSeq(from_seq);
		}
	}

	// 装备-------------------------------------------------

	/**
	 * Equal equips stack in one bag entry, so they take one bag slot: adding 1 and then 2 of the
	 * same equip gives one entry with count 3.
	 */
	public synchronized void addEquip(Equip equip, int count) {
		HeroAndEquipMap hem = mpEquipOff.get(equip.getId());
		if (hem == null) {
			hem = new HeroAndEquipMap();
			hem.setFkheroid(id);
			hem.setFkequipid(equip.getId());
			hem.setEquip(equip);
			hem.setIson(false);
			mpEquipOff.put(equip.getId(), hem);
		}
		hem.setCount(hem.getCount() + count);
	}

	public synchronized HeroAndEquipMap findEquipInBag(int equipid) {
		return mpEquipOff.get(equipid);
	}

	/**
	 * Takes count pieces out of the bag and returns the bag entry with what is left. At 0 the
	 * entry leaves the bag; the returned entry then shows count 0, also for an equip that was not
	 * in the bag.
	 */
	public synchronized HeroAndEquipMap delEquipFromBag(int equipid, int count) {
		HeroAndEquipMap hem = mpEquipOff.get(equipid);
		if (hem == null) {
			hem = new HeroAndEquipMap();
			hem.setFkheroid(id);
			hem.setFkequipid(equipid);
			return hem;
		}
		int left = hem.getCount() - count;
		if (left <= 0) {
			left = 0;
			mpEquipOff.remove(equipid);
		}
		hem.setCount(left);
		return hem;
	}

	/**
	 * Wears one piece of a bag equip at its position. The piece worn there before goes back to
	 * the bag. Returns the new worn entry, or null when the equip is not in the bag.
	 */
	public synchronized HeroAndEquipMap moveOffToOnByEquipID(int equipid) {
		HeroAndEquipMap hem = mpEquipOff.get(equipid);
		if (hem == null) {
			return null;
		}
		Equip equip = hem.getEquip();
		delEquipFromBag(equipid, 1);
		HeroAndEquipMap old = mpEquipOn.remove(equip.getPosition());
		if (old != null) {
			addEquip(old.getEquip(), 1);
		}
		HeroAndEquipMap on = new HeroAndEquipMap();
		on.setFkheroid(id);
		on.setFkequipid(equipid);
		on.setEquip(equip);
		on.setCount(1);
		on.setIson(true);
		mpEquipOn.put(equip.getPosition(), on);
		return on;
	}

	/**
	 * Takes off the piece worn at position and puts it into the bag. Returns the bag entry that
	 * now holds it, or null when nothing is worn there.
	 */
	public synchronized HeroAndEquipMap moveOnToOffByPosition(int position) {
		HeroAndEquipMap on = mpEquipOn.remove(position);
		if (on == null) {
			return null;
		}
		addEquip(on.getEquip(), 1);
		return mpEquipOff.get(on.getFkequipid());
	}

	/**
	 * Groups the worn pieces by equip set: each set (one Equip object per equipsetid) maps to its
	 * worn pieces, keyed by equip id. Pieces of no set are left out.
	 */
	public synchronized Map<Equip, Map<Integer, Equip>> findEquipSet() {
		Map<Integer, Equip> mpSetByID = new LinkedHashMap<Integer, Equip>();
		Map<Equip, Map<Integer, Equip>> mpRet = new LinkedHashMap<Equip, Map<Integer, Equip>>();
		for (Map.Entry<Integer, HeroAndEquipMap> entry : mpEquipOn.entrySet()) {
			Equip equip = entry.getValue().getEquip();
			if (equip == null || equip.getEquipsetid() <= 0 || equip.getEquipset() == null) {
				continue;
			}
			Equip equipset = mpSetByID.get(equip.getEquipsetid());
			if (equipset == null) {
				equipset = equip.getEquipset();
				mpSetByID.put(equip.getEquipsetid(), equipset);
				mpRet.put(equipset, new LinkedHashMap<Integer, Equip>());
			}
			mpRet.get(equipset).put(equip.getId(), equip);
		}
		return mpRet;
	}

	/**
	 * Sums what the worn equipment gives: the base stats of every piece, and its extra
	 * attributes by code (EquipAndEquipAttributeMap.fkequipattributeid, one of
	 * ObjectType.EQUIP_ATTRIBUTE_CODE_*). A set adds each of its attributes once as many pieces
	 * are worn as the attribute's count, and its own base stats once every piece of the set is
	 * worn, as the equip info window shows it.
	 */
	public synchronized BaseAttribute makeEquipAttribute() {
		BaseAttribute ba = new BaseAttribute();
		for (Map.Entry<Integer, HeroAndEquipMap> entry : mpEquipOn.entrySet()) {
			Equip equip = entry.getValue().getEquip();
			if (equip != null) {
				ba.add(equip);
				addEquipAttributes(ba, equip.getLstAttribute(), Integer.MAX_VALUE);
			}
		}
		for (Map.Entry<Equip, Map<Integer, Equip>> entry : findEquipSet().entrySet()) {
			Equip equipset = entry.getKey();
			int wearcount = entry.getValue().size();
			addEquipAttributes(ba, equipset.getLstAttribute(), wearcount);
			if (equipset.getMpSubEquip() != null && wearcount >= equipset.getMpSubEquip().size()) {
				ba.add(equipset);
			}
		}
		return ba;
	}

	private void addEquipAttributes(BaseAttribute ba, List<EquipAndEquipAttributeMap> lstEem, int wearcount) {
		if (lstEem == null) {
			return;
		}
		for (int i = 0; i < lstEem.size(); i++) {
			EquipAndEquipAttributeMap eem = lstEem.get(i);
			if (eem.getCount() <= wearcount) {
				ba.addEquipAttribute(eem.getFkequipattributeid(), eem.getEquipattributevalue());
			}
		}
	}

	/**
	 * Team power before the fight-rank gain: every selected creature adds its hp and its average
	 * physical and magic damage (heals count by size), and the total grows by the hero's attack
	 * and defence points (equipment included) as percents and by rate times bonus of its
	 * critical. For example, hp 450 with damage 20..40 and 10 attack points gives 480 * 1.1 = 528.
	 */
	public synchronized long countFightPower() {
		BaseAttribute ea = makeEquipAttribute();
		long team = 0;
		for (Map.Entry<Integer, HeroAndCreatureMap> entry : mpHeroAndCreature_selected.entrySet()) {
			HeroAndCreatureMap hcm = entry.getValue();
			team += hcm.getHp() + (hcm.getAttackpmin() + hcm.getAttackpmax()) / 2
					+ Math.abs(hcm.getAttackmmin() + hcm.getAttackmmax()) / 2;
		}
		int power = attackpowerp + attackpowerm + defendpowerp + defendpowerm + ea.getAttackppower()
				+ ea.getAttackmpower() + ea.getDefendppower() + ea.getDefendmpower();
		float critical = (criticalrate + ea.getCriticalrate()) * (criticalbonus + ea.getCriticalbonus()) / 10000f;
		return (long) (team * (1 + power / 100f + critical));
	}

	// 邮件-------------------------------------------------

	public synchronized void addNewMail(Mail mail) {
		lstNewMail.add(mail);
	}

	/**
	 * Marks every new mail as read: they move, in order, behind the mails already read.
	 */
	public synchronized void moveNewMail() {
		lstMail.addAll(lstNewMail);
		lstNewMail.clear();
	}

	public synchronized List<Mail> getCopyOfNewMail() {
		return new LinkedList<Mail>(lstNewMail);
	}

	public synchronized List<Mail> getCopyOfMail() {
		return new LinkedList<Mail>(lstMail);
	}

	private Mail findMail(int mailid) {
		for (int i = 0; i < lstMail.size(); i++) {
			if (lstMail.get(i).getId() == mailid) {
				return lstMail.get(i);
			}
		}
		for (int i = 0; i < lstNewMail.size(); i++) {
			if (lstNewMail.get(i).getId() == mailid) {
				return lstNewMail.get(i);
			}
		}
		return null;
	}

	public synchronized void delMail(int mailid) {
		Mail mail = findMail(mailid);
		if (mail != null) {
			lstMail.remove(mail);
			lstNewMail.remove(mail);
		}
	}

	/**
	 * Adds a mail's attachments to the hero (resources, energy and equips) and empties them, so
	 * they cannot be taken twice.
	 */
	public synchronized void moveAttachmentToBag(int mailid) {
		Mail mail = findMail(mailid);
		if (mail == null || mail.getLstAttachment() == null) {
			return;
		}
		for (int i = 0; i < mail.getLstAttachment().size(); i++) {
			ObjectCount oc = mail.getLstAttachment().get(i);
			if (oc.objecttype == ObjectType.TYPE_RESOURCE) {
				if (oc.objectid == Resource.ID_ENERGY) {
					addEnergy(oc.objectcount);
				} else {
					addResource(oc.objectid, oc.objectcount);
				}
			} else if (oc.objecttype == ObjectType.TYPE_EQUIP) {
				addEquip(oc.equip, oc.objectcount);
			}
		}
		mail.setLstAttachment(new LinkedList<ObjectCount>());
		mail.initAttackmentString();
	}

	// 任务-------------------------------------------------

	/**
	 * The new mission starts without progress; synMissionContent brings its content.
	 */
	public synchronized void addMission(Mission mission, int status) {
		HeroAndMissionMap hmm = new HeroAndMissionMap();
		hmm.setFkheroid(id);
		hmm.setFkmissionid(mission.getId());
		hmm.setMission(mission);
		hmm.setStatus(status);
		hmm.setLstContent(new LinkedList<MissionContent>());
		mpMission.put(mission.getId(), hmm);
	}

	public synchronized HeroAndMissionMap findMission(int missionid) {
		return mpMission.get(missionid);
	}

	/**
	 * Takes the server's progress of the missions an action touched (keyed by mission id): a
	 * known mission gets the status, finish time and content sent, an unknown one is added as
	 * sent. null changes nothing.
	 */
	public synchronized void synMissionContent(Map<Integer, HeroAndMissionMap> mpHmm) {
		if (mpHmm == null) {
			return;
		}
		for (Map.Entry<Integer, HeroAndMissionMap> entry : mpHmm.entrySet()) {
			HeroAndMissionMap hmm = entry.getValue();
			HeroAndMissionMap hmm_hero = mpMission.get(entry.getKey());
			if (hmm_hero == null) {
				mpMission.put(entry.getKey(), hmm);
			} else {
				hmm_hero.setStatus(hmm.getStatus());
				hmm_hero.setFinishtime(hmm.getFinishtime());
				if (hmm.getLstContent() != null) {
					hmm_hero.setLstContent(hmm.getLstContent());
				}
			}
		}
	}

	/**
	 * True while some mission is finished and its reward not yet taken (status 1).
	 */
	public synchronized boolean checkFinishMission() {
		for (Map.Entry<Integer, HeroAndMissionMap> entry : mpMission.entrySet()) {
			if (entry.getValue().getStatus() == 1) {
				return true;
			}
		}
		return false;
	}

	// 建筑-------------------------------------------------

	/**
	 * 0 when the building is not built.
	 */
	public synchronized int findBuildingLevel(int buildingid) {
		HeroAndBuildingMap hbm = mpBuilding.get(buildingid);
		return hbm == null ? 0 : hbm.getLevel();
	}

	/**
	 * Start time of a mine in milliseconds, 0 when not built or not started.
	 */
	public synchronized long getStartTimeByBuildingID(int buildingid) {
		HeroAndBuildingMap hbm = mpBuilding.get(buildingid);
		return (hbm == null || hbm.getStarttime() == null) ? 0 : hbm.getStarttime().getTime();
	}

	/**
	 * Only a built building gets the time.
	 */
	public synchronized void updateStartTimeByBuildingID(int buildingid, Date starttime) {
		HeroAndBuildingMap hbm = mpBuilding.get(buildingid);
		if (hbm != null) {
			hbm.setStarttime(starttime);
		}
	}

	public synchronized void addViewTower(HeroAndAtlasSpawnPointMap hasp) {
		mpViewTower.put(hasp.getFkatlasspawnpointid(), hasp);
	}

	public synchronized void delViewTower(int aspid) {
		mpViewTower.remove(aspid);
	}

	public synchronized Map<Integer, HeroAndAtlasSpawnPointMap> getCopyOfViewTower() {
		return new LinkedHashMap<Integer, HeroAndAtlasSpawnPointMap>(mpViewTower);
	}

	// 副本-------------------------------------------------

	/**
	 * Best star count of an fb, 0 when not fought or locked.
	 */
	public synchronized int findFbFightCount(int fbid) {
		HeroAndFbMap hfm = mpFb.get(fbid);
		return hfm == null ? 0 : hfm.getCount();
	}

	// 同步-------------------------------------------------

	/**
	 * Applies a won fight's result. Hero rank, exp, level-up exp and energy, and the creatures'
	 * levels (mpCreatureLevel, keyed by battle seq), are the server's new values. mpResource
	 * holds the server's resource totals after the fight and overwrites them per id; the drops
	 * (mpDropEquip, mpDropMagic, mpDropCreature, one piece per entry) are added to the bag, while
	 * mpDropResource is only shown, being part of those totals. Fired magics take their new
	 * proficiency, touched missions their progress, newly opened fbs are unlocked and a better
	 * star count of the fought fb is kept. Fields the server leaves at 0 or null (rank, maximum
	 * counts, energy maximum, fire count, fight score, pvp seq, challenge time, city fight count,
	 * match result) keep the hero's value; points are added.
	 */
	public synchronized void synFromFightResult(FightResult fr) {
		if (fr.getPlayerHeroRank() > 0) {
			rank = fr.getPlayerHeroRank();
			exp = fr.getPlayerHeroCurExp();
			levelupexp = fr.getPlayerHeroLevelUpExp();
		}
		energycur = fr.getPlayerHeroCurEnery();
		if (fr.getPlayerHeroMaxEnery() > 0) {
			energymax = fr.getPlayerHeroMaxEnery();
		}
		if (fr.getPlayerHeroCreatureInBattleMaxCount() > 0) {
			maxcreaturecount = fr.getPlayerHeroCreatureInBattleMaxCount();
		}
		if (fr.getPlayerHeroItemMaxCount() > 0) {
			maxitemcount = fr.getPlayerHeroItemMaxCount();
		}
		if (fr.getPlayerHeroMagicInBattleMaxCount() > 0) {
			maxmagicinbattlecount = fr.getPlayerHeroMagicInBattleMaxCount();
		}
		if (fr.getFiremagiccount() > 0) {
			firemagiccount = fr.getFiremagiccount();
		}
		if (fr.getFightscore() > 0) {
			fightscore = fr.getFightscore();
		}
		if (fr.getCurpvpseq() > 0) {
			pvpseq = fr.getCurpvpseq();
		}
		if (fr.getChallengetime() != null) {
			challengeflag = fr.getChallengeflag();
			challengetime = fr.getChallengetime();
		}
		if (fr.getCityfightcount() > 0) {
			cityfightcount = fr.getCityfightcount();
		}
		if (fr.getMr() != null) {
			mr = fr.getMr();
		}
		points += fr.getPoints();
		if (fr.getMpResource() != null) {
			mpResource.putAll(fr.getMpResource());
		}
		if (fr.getMpCreatureLevel() != null) {
			for (Map.Entry<Integer, rankexp> entry : fr.getMpCreatureLevel().entrySet()) {
				HeroAndCreatureMap hcm = mpHeroAndCreature_selected.get(entry.getKey());
				if (hcm != null) {
					hcm.setLevel(entry.getValue().rank);
					hcm.initCreatureAttribute();
					hcm.setExp(entry.getValue().exp);
					hcm.setLevelupexp(entry.getValue().levelupexp);
				}
			}
		}
		if (fr.getMpFiredMagicProf() != null) {
			for (Map.Entry<Integer, Integer> entry : fr.getMpFiredMagicProf().entrySet()) {
				ObjectAndMagicMap omm = mpMagic_selected.get(entry.getKey());
				if (omm != null) {
					omm.setProficiency(entry.getValue());
				}
			}
		}
		if (fr.getMpDropEquip() != null) {
			for (Map.Entry<Integer, HeroAndEquipMap> entry : fr.getMpDropEquip().entrySet()) {
				addEquip(entry.getValue().getEquip(), 1);
			}
		}
		if (fr.getMpDropMagic() != null) {
			for (Map.Entry<Integer, ObjectAndMagicMap> entry : fr.getMpDropMagic().entrySet()) {
				ObjectAndMagicMap omm = entry.getValue();
				if (!magicExist(omm.getFkmagicid())) {
					omm.setObjectid(id);
					omm.setObjecttype(ObjectType.TYPE_HERO);
					omm.setSeq(0);
					mpMagic_inbag.put(omm.getFkmagicid(), omm);
				}
			}
		}
		if (fr.getMpDropCreature() != null) {
			for (Map.Entry<Integer, HeroAndCreatureMap> entry : fr.getMpDropCreature().entrySet()) {
				HeroAndCreatureMap hcm = entry.getValue();
				hcm.setFkheroid(id);
				hcm.setSeq(-1);
				hcm.initCreatureAttribute();
				addCreatureToBag(hcm);
			}
		}
		synMissionContent(fr.getMpAffectedMission());
		if (fr.getLstNewOpenFb() != null) {
			for (int i = 0; i < fr.getLstNewOpenFb().size(); i++) {
				int fbid = fr.getLstNewOpenFb().get(i);
				if (!mpFb.containsKey(fbid)) {
					HeroAndFbMap hfm = new HeroAndFbMap();
					hfm.setFkheroid(id);
					hfm.setFkfbid(fbid);
					mpFb.put(fbid, hfm);
				}
			}
		}
		HeroAndFbMap hfm = mpFb.get(fr.getFbid());
		if (hfm != null && fr.getFbcount() > hfm.getCount()) {
			hfm.setCount(fr.getFbcount());
		}
	}

	/**
	 * Takes the hero's new level figures from a mission's exp reward.
	 */
	public synchronized void synLevelUpAttribute(HeroLevelUpAttribute hlua) {
		energycur = hlua.getEnergycur();
		energymax = hlua.getEnergymax();
		firemagiccount = hlua.getFiremagiccount();
		exp = hlua.getExp();
		levelupexp = hlua.getLevelupexp();
		rank = hlua.getRank();
		points = hlua.getPoints();
		maxcreaturecount = hlua.getMaxcreaturecount();
		maxitemcount = hlua.getMaxitemcount();
		maxmagicinbattlecount = hlua.getMaxmagicinbattlecount();
	}

	/**
	 * The sync reply carries the absolute fight score.
	 */
	public synchronized void updateFightScore(int fightscore) {
		this.fightscore = fightscore;
	}

	/**
	 * Tower buffs last one fight.
	 */
	public synchronized void clearAllBuff() {
		buff_attack = 0;
		buff_defend = 0;
		buff_critical = 0;
	}

	/**
	 * A new city match starts: the tallies and the city fights done are reset.
	 */
	public synchronized void clearMatch() {
		if (mr != null) {
			mr.clear();
		}
		cityfightcount = 0;
	}

	// -------------------------------------------------

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getRank() {
		return rank;
	}

	public long getExp() {
		return exp;
	}

	public long getLevelupexp() {
		return levelupexp;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public synchronized int getEnergycur() {
		return energycur;
	}

	public synchronized void setEnergycur(int energycur) {
		this.energycur = energycur;
	}

	public int getEnergymax() {
		return energymax;
	}

	public synchronized int getFightscore() {
		return fightscore;
	}

	public int getViewscope() {
		return viewscope;
	}

	public int getPositionx() {
		return positionx;
	}

	public void setPositionx(int positionx) {
		this.positionx = positionx;
	}

	public int getPositiony() {
		return positiony;
	}

	public void setPositiony(int positiony) {
		this.positiony = positiony;
	}

	public int getPvpseq() {
		return pvpseq;
	}

	public void setPvpseq(int pvpseq) {
		this.pvpseq = pvpseq;
	}

	public int getGrabcoin() {
		return grabcoin;
	}

	public void setGrabcoin(int grabcoin) {
		this.grabcoin = grabcoin;
	}

	public int getLostcoin() {
		return lostcoin;
	}

	public void setLostcoin(int lostcoin) {
		this.lostcoin = lostcoin;
	}

	public int getAttackpowerp() {
		return attackpowerp;
	}

	public void setAttackpowerp(int attackpowerp) {
		this.attackpowerp = attackpowerp;
	}

	public int getAttackpowerm() {
		return attackpowerm;
	}

	public void setAttackpowerm(int attackpowerm) {
		this.attackpowerm = attackpowerm;
	}

	public int getDefendpowerp() {
		return defendpowerp;
	}

	public void setDefendpowerp(int defendpowerp) {
		this.defendpowerp = defendpowerp;
	}

	public int getDefendpowerm() {
		return defendpowerm;
	}

	public void setDefendpowerm(int defendpowerm) {
		this.defendpowerm = defendpowerm;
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

	public int getFiremagiccount() {
		return firemagiccount;
	}

	public int getMaxcreaturecount() {
		return maxcreaturecount;
	}

	public int getMaxitemcount() {
		return maxitemcount;
	}

	public int getMaxmagicinbattlecount() {
		return maxmagicinbattlecount;
	}

	public int getObc_tower() {
		return obc_tower;
	}

	public void setObc_tower(int obc_tower) {
		this.obc_tower = obc_tower;
	}

	public int getObc_mine_gem() {
		return obc_mine_gem;
	}

	public void setObc_mine_gem(int obc_mine_gem) {
		this.obc_mine_gem = obc_mine_gem;
	}

	public int getObc_mine_iron() {
		return obc_mine_iron;
	}

	public void setObc_mine_iron(int obc_mine_iron) {
		this.obc_mine_iron = obc_mine_iron;
	}

	public int getObc_mine_wood() {
		return obc_mine_wood;
	}

	public void setObc_mine_wood(int obc_mine_wood) {
		this.obc_mine_wood = obc_mine_wood;
	}

	public synchronized int getBuff_attack() {
		return buff_attack;
	}

	public synchronized void setBuff_attack(int buff_attack) {
		this.buff_attack = buff_attack;
	}

	public synchronized int getBuff_defend() {
		return buff_defend;
	}

	public synchronized void setBuff_defend(int buff_defend) {
		this.buff_defend = buff_defend;
	}

	public synchronized int getBuff_critical() {
		return buff_critical;
	}

	public synchronized void setBuff_critical(int buff_critical) {
		this.buff_critical = buff_critical;
	}

	public int getChallengeflag() {
		return challengeflag;
	}

	public Date getChallengetime() {
		return challengetime;
	}

	public synchronized int getCityfightcount() {
		return cityfightcount;
	}

	public synchronized void setCityfightcount(int cityfightcount) {
		this.cityfightcount = cityfightcount;
	}

	public synchronized MatchResult getMr() {
		return mr;
	}

	public synchronized void setMr(MatchResult mr) {
		this.mr = mr;
	}

	public boolean isForrandom() {
		return forrandom;
	}

	public boolean isNeedSyn() {
		return needSyn;
	}

	public void setNeedSyn(boolean needSyn) {
		this.needSyn = needSyn;
	}

	public ReverseGeo_Result_AddressComp getLocation() {
		return location;
	}

	public void setLocation(ReverseGeo_Result_AddressComp location) {
		this.location = location;
	}

	public HireInfo getHireinfo() {
		return hireinfo;
	}

	public void setHireinfo(HireInfo hireinfo) {
		this.hireinfo = hireinfo;
	}

	public List<Point> getLstBlocks() {
		return lstBlocks;
	}

	/**
	 * Returns the held map itself, not a copy.
	 */
	public synchronized Map<Integer, Integer> getMpResource() {
		return mpResource;
	}

	/**
	 * Replaces the whole map, as buy, sell, level-up and ladder-up replies carry the hero's full
	 * resources.
	 */
	public synchronized void setMpResource(Map<Integer, Integer> mpResource) {
		this.mpResource = mpResource;
	}

	public Map<Integer, HeroAndCreatureMap> getMpHeroAndCreature_selected() {
		return mpHeroAndCreature_selected;
	}

	public Map<Integer, HeroAndCreatureMap> getMpHeroAndCreature_inbag() {
		return mpHeroAndCreature_inbag;
	}

	public Map<Integer, ObjectAndMagicMap> getMpMagic_selected() {
		return mpMagic_selected;
	}

	public Map<Integer, ObjectAndMagicMap> getMpMagic_inbag() {
		return mpMagic_inbag;
	}

	public Map<Integer, HeroAndEquipMap> getMpEquipOn() {
		return mpEquipOn;
	}

	public Map<Integer, HeroAndEquipMap> getMpEquipOff() {
		return mpEquipOff;
	}

	public Map<Integer, HeroAndFbMap> getMpFb() {
		return mpFb;
	}

	public Map<Integer, HeroAndMissionMap> getMpMission() {
		return mpMission;
	}

	public Map<Integer, HeroAndBuildingMap> getMpBuilding() {
		return mpBuilding;
	}

	public Map<Integer, HeroAndAtlasSpawnPointMap> getMpViewTower() {
		return mpViewTower;
	}

	/**
	 * The held list itself; getCopyOfNewMail gives a snapshot.
	 */
	public List<Mail> getLstNewMail() {
		return lstNewMail;
	}
}
