/*
 * Tests the client-side hero model on heroes built by the shared Gson instance in NetAdapter:
 * paying costs and shortfalls, wearing and removing equipment and sets, mission progress and mail
 * attachments, and syncing after a fight result. parseHero gives each test a fresh hero with 250
 * coin and 5 gem, bag creatures 11 and 12 built on the CREATURE template, bag magics 21 and 22,
 * and fb 100 with count 1, so no test depends on another's changes.
 */
package com.prinero.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinero.internal.BaseAttribute;
import com.prinero.internal.ObjectCount;
import com.prinero.internal.ObjectType;
import com.syberel.NetAdapter;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.GetFightResultRes;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The hero's rules, on heroes parsed from the server's JSON the way the client parses them.
 */
public class HeroTest {
	/**
	 * Creature template shared by every parsed creature; its hpfactor 9 is what the level-3 hp
	 * check in fightResultSync is built on.
	 */
	private static final String CREATURE = "{\"id\":1,\"hpfactor\":9,\"attackpmin\":10,\"attackpmax\":20}";

	private static Hero parseHero() {
		String json = "{\"id\":3,\"name\":\"p\",\"rank\":5,\"exp\":10,\"levelupexp\":400,\"energycur\":20,\"energymax\":50,"
				+ "\"maxcreaturecount\":2,\"maxitemcount\":10,\"mpResource\":{\"6\":250,\"4\":5},"
				+ "\"mpHeroAndCreature_inbag\":{"
				+ "\"11\":{\"id\":11,\"fkcreatureid\":1,\"level\":1,\"creature\":" + CREATURE + "},"
				+ "\"12\":{\"id\":12,\"fkcreatureid\":1,\"level\":1,\"creature\":" + CREATURE + "}},"
				+ "\"mpMagic_inbag\":{\"21\":{\"fkmagicid\":21,\"magic\":{\"id\":21}},\"22\":{\"fkmagicid\":22,\"magic\":{\"id\":22}}},"
				+ "\"mpFb\":{\"100\":{\"fkfbid\":100,\"count\":1}}}";
		// JSON object keys such as "11" or "6" are read as the integer keys of the hero's maps.
		return NetAdapter.gson.fromJson(json, Hero.class);
	}

	private static ObjectCost cost(int resourceid, int count) {
		ObjectCost oc = new ObjectCost();
		oc.setFkresourceid(resourceid);
		oc.setCount(count);
		return oc;
	}

	/**
	 * A non-null equipset is linked both as an object and by its id, so the piece belongs to that
	 * set either way.
	 */
	private static Equip equip(int id, int position, int attackppower, Equip equipset) {
		Equip e = new Equip();
		e.setId(id);
		e.setPosition(position);
		e.setAttackppower(attackppower);
		if (equipset != null) {
			e.setEquipset(equipset);
			e.setEquipsetid(equipset.getId());
		}
		return e;
	}

	@Test
	public void payingAndShortfall() {
		Hero hero = parseHero();
		// Example: coin allows 250 / 100 = 2 uses and gem 5 / 2 = 2, so the smaller of the two is
		// 2.
		List<ObjectCost> lstCost = Arrays.asList(cost(Resource.ID_COIN, 100), cost(Resource.ID_GEM, 2));
		// 250 coin and 5 gem pay the list twice; the ladder factor scales every line.
		assertEquals(2, hero.payMaxCount(lstCost));
		assertTrue(hero.canPay(lstCost, 2));
		// Three uses need 300 coin and 6 gem, above both holdings.
		assertFalse(hero.canPay(lstCost, 3));
		// A resource the hero lacks is a shortfall, not an error.
		assertFalse(hero.canPay(Arrays.asList(cost(Resource.ID_DEBRIS1, 1)), 1));
		assertEquals(0, hero.payMaxCount(Arrays.asList(cost(Resource.ID_DEBRIS1, 1))));

		// Paying more than held floors at 0; the sync overwrites with the server's totals.
		hero.delResource(Resource.ID_COIN, 300);
		assertEquals(0, hero.findResourceByID(Resource.ID_COIN));
		// With no coin, the coin line alone allows 0 uses, though gem still covers two.
		assertEquals(0, hero.payMaxCount(lstCost));
		// updateResourceByID sets the amount outright, so 1000 replaces 0 before addResource adds
		// 50.
		hero.updateResourceByID(Resource.ID_COIN, 1000);
		hero.addResource(Resource.ID_COIN, 50);
		assertEquals(1050, hero.findResourceByID(Resource.ID_COIN));
	}

	@Test
	public void equipOnAndOff() {
		Hero hero = parseHero();
		// Equip 50 stands for the set: the assertions show its 100 attack counts only while both
		// members, equips 1 and 3, are worn.
		Equip set = equip(50, 0, 100, null);
		set.setMpSubEquip(new LinkedHashMap<Integer, String>());
		set.getMpSubEquip().put(1, "a");
		set.getMpSubEquip().put(3, "c");
		EquipAndEquipAttributeMap speed = new EquipAndEquipAttributeMap();
		speed.setFkequipattributeid(ObjectType.EQUIP_ATTRIBUTE_CODE_SPEED);
		speed.setCount(2);
		speed.setEquipattributevalue(15);
		// The speed attribute has count 2, matching two worn pieces; once the set is broken it
		// reads 0.
		set.setLstAttribute(Arrays.asList(speed));
		// Sword 1 enters the bag twice, so wearing one leaves a bag count of 1.
		hero.addEquip(equip(1, Equip.POSITION_SWORD, 10, set), 2);
		hero.addEquip(equip(2, Equip.POSITION_SWORD, 20, null), 1);
		hero.addEquip(equip(3, Equip.POSITION_SHIELD, 5, set), 1);

		hero.moveOffToOnByEquipID(1);
		assertEquals(1, hero.findEquipInBag(1).getCount());
		// Only sword 1 is worn, so attack is its own 10 with no set bonus.
		assertEquals(10, hero.makeEquipAttribute().getAttackppower());
		// The whole set worn adds its own stats and its two-piece attribute.
		hero.moveOffToOnByEquipID(3);
		BaseAttribute ba = hero.makeEquipAttribute();
		assertEquals(10 + 5 + 100, ba.getAttackppower());
		assertEquals(15, ba.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_SPEED));
		// findEquipSet maps each set to its worn members; both pieces are on here.
		assertEquals(2, hero.findEquipSet().get(set).size());

		// Wearing another sword sends the old one back to the bag and breaks the set.
		HeroAndEquipMap on = hero.moveOffToOnByEquipID(2);
		assertSame(on, hero.getMpEquipOn().get(Equip.POSITION_SWORD));
		// The displaced sword 1 returns to the bag, raising its count from 1 back to 2; sword 2
		// had a count of 1, so wearing it removes its bag entry.
		assertEquals(2, hero.findEquipInBag(1).getCount());
		assertNull(hero.findEquipInBag(2));
		ba = hero.makeEquipAttribute();
		// Sword 2 gives 20 and shield 3 gives 5; the set's 100 and its speed drop out because only
		// one member is worn.
		assertEquals(20 + 5, ba.getAttackppower());
		assertEquals(0, ba.getEquipAttributeValue(ObjectType.EQUIP_ATTRIBUTE_CODE_SPEED));

		// Taking the sword off returns its map entry, only the shield stays on, and a second
		// removal at the now empty slot gives null.
		assertEquals(2, hero.moveOnToOffByPosition(Equip.POSITION_SWORD).getFkequipid());
		assertEquals(1, hero.getMpEquipOn().size());
		assertNull(hero.moveOnToOffByPosition(Equip.POSITION_SWORD));
	}

	@Test
	public void missionCompletionAndMail() {
		Hero hero = parseHero();
		// A fresh main mission (type 0) has no content, so nothing counts as finished yet.
		hero.addMission(NetAdapter.gson.fromJson("{\"id\":5,\"name\":\"m\",\"type\":0}", Mission.class), 0);
		assertFalse(hero.checkFinishMission());

		// Collect and occupy replies carry the touched missions with their progress.
		Map<Integer, HeroAndMissionMap> mpHmm = NetAdapter.gson.fromJson(
				"{\"5\":{\"fkmissionid\":5,\"status\":1,\"lstContent\":[{\"count\":3,\"curcount\":3}]},"
						+ "\"6\":{\"fkmissionid\":6,\"status\":0,\"mission\":{\"id\":6,\"type\":1}}}",
				new TypeToken<Map<Integer, HeroAndMissionMap>>() {}.getType());
		// Mission 5 gets status 1 and content with curcount equal to count; mission 6 is not held
		// yet and carries its Mission object, so the sync both updates and adds.
		hero.synMissionContent(mpHmm);
		assertTrue(hero.checkFinishMission());
		assertTrue(hero.findMission(5).getLstContent().get(0).finished());
		assertEquals(1, hero.findMission(6).getMission().getType());
		// Claiming the reward removes the mission, as HomeCityScreen does.
		hero.getMpMission().remove(5);
		assertFalse(hero.checkFinishMission());

		Mail mail = new Mail();
		mail.setId(8);
		ObjectCount coin = new ObjectCount();
		coin.objecttype = ObjectType.TYPE_RESOURCE;
		coin.objectid = Resource.ID_COIN;
		coin.objectcount = 50;
		ObjectCount sword = new ObjectCount();
		sword.objecttype = ObjectType.TYPE_EQUIP;
		sword.objectid = 2;
		sword.objectcount = 1;
		sword.equip = equip(2, Equip.POSITION_SWORD, 20, null);
		mail.setLstAttachment(new LinkedList<ObjectCount>(Arrays.asList(coin, sword)));
		hero.addNewMail(mail);
		hero.moveNewMail();
		assertTrue(hero.getCopyOfNewMail().isEmpty());
		assertEquals(8, hero.getCopyOfMail().get(0).getId());
		// Called twice: coin ends at 250 + 50 = 300, not 350, and the sword count is 1, so the
		// second call adds nothing.
		hero.moveAttachmentToBag(8);
		hero.moveAttachmentToBag(8);
		assertEquals(300, hero.findResourceByID(Resource.ID_COIN));
		assertEquals(1, hero.findEquipInBag(2).getCount());
		hero.delMail(8);
		assertTrue(hero.getCopyOfMail().isEmpty());
	}

	@Test
	public void fightResultSync() {
		Hero hero = parseHero();
		// Creature 11 goes to battle slot 1 and magic 21 to slot 1, so
		// findSelectedCreatureBySeq(1) below finds creature 11.
		hero.loadCreature(11, 1);
		hero.loadMagic(21, 1);
		// Parsed through GetFightResultRes like a real reply; fr holds rank, exp, energy,
		// resources, creature levels, magic proficiency, drops and newly opened fb 101.
		String json = "{\"ret\":0,\"retmsgtype\":\"getfightresult\",\"fr\":{\"winHeroid\":3,\"fbid\":100,\"fbcount\":3,"
				+ "\"playerHeroRank\":6,\"playerHeroCurExp\":5,\"playerHeroLevelUpExp\":600,\"playerHeroCurEnery\":15,"
				+ "\"points\":10,\"mpResource\":{\"6\":400},"
				+ "\"mpCreatureLevel\":{\"1\":{\"rank\":3,\"exp\":7,\"levelupexp\":900}},\"mpFiredMagicProf\":{\"21\":500},"
				+ "\"mpDropEquip\":{\"9\":{\"fkequipid\":9,\"equip\":{\"id\":9,\"position\":1}}},"
				+ "\"mpDropCreature\":{\"13\":{\"id\":13,\"fkcreatureid\":1,\"level\":1,\"creature\":" + CREATURE + "}},"
				+ "\"mpDropMagic\":{\"23\":{\"fkmagicid\":23,\"magic\":{\"id\":23}}},\"lstNewOpenFb\":[101]}}";
		FightResult fr = NetAdapter.gson.fromJson(json, GetFightResultRes.class).getFr();
		hero.synFromFightResult(fr);

		assertEquals(6, hero.getRank());
		assertEquals(5, hero.getExp());
		assertEquals(15, hero.getEnergycur());
		// energymax is absent from the result, so the parsed 50 stays.
		assertEquals(50, hero.getEnergymax());
		assertEquals(10, hero.getPoints());
		assertEquals(400, hero.findResourceByID(Resource.ID_COIN));
		// Gem is absent from the result's resource map and keeps its 5, so the sync sets only the
		// resources listed instead of replacing the whole map.
		assertEquals(5, hero.findResourceByID(Resource.ID_GEM));
		HeroAndCreatureMap hcm = hero.findSelectedCreatureBySeq(1);
		assertEquals(3, hcm.getLevel());
		assertEquals(900, hcm.getLevelupexp());
		// Stats follow the new level: hpfactor 9 at level 3 gives 9 * 57.
		assertEquals(513, hcm.getHp());
		assertEquals(500, hero.findMagicByID(21).getProficiency());
		// Dropped equip 9, creature 13 and magic 23 land in the bag, and the new creature's hp is
		// positive, so its stats are worked out when it arrives.
		assertEquals(1, hero.findEquipInBag(9).getCount());
		assertTrue(hero.findCreatureInBag(13).getHp() > 0);
		assertTrue(hero.getMpMagic_inbag().containsKey(23));
		// fbcount 3 replaces the earlier 1 for fb 100.
		assertEquals(3, hero.findFbFightCount(100));
		assertTrue(hero.getMpFb().containsKey(101));

		// A worse result keeps the best stars; a result without a rank keeps the hero's.
		fr = NetAdapter.gson.fromJson("{\"fr\":{\"winHeroid\":3,\"fbid\":100,\"fbcount\":1,\"playerHeroCurEnery\":9}}",
				GetFightResultRes.class).getFr();
		hero.synFromFightResult(fr);
		// fbcount 1 is below the held 3, so 3 stays, while energy 9 still replaces 15.
		assertEquals(3, hero.findFbFightCount(100));
		assertEquals(6, hero.getRank());
		assertEquals(9, hero.getEnergycur());
	}
}
