package com.syberel.screen;

import static com.syberel.App.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.prinero.internal.HeroDam;
import com.prinero.internal.HeroLevelUpAttribute;
import com.prinero.model.Fb;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HeroAndFbMap;
import com.syberel.App;
import com.syberel.actor.CreatureActor;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.SCResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dungeon screen (FbScreen, from the home city's fbBtn): its groups and trees, the boss's damage ranking, a
 * fight and an auto-fight, and the checks before a fight. Its helpers play the battles of the other battle tests.
 */
@RunWith(RobolectricTestRunner.class)
public class FbScreenTest {

	static final int BOSS = 11, BOSS_NPC = 2011;

	/** Taps the actor once nothing covers its middle (a dialog fading in, an animation passing over). */
	static void tapFree(App app, Actor actor) {
		assertTrue(app.waitUntil(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			Actor hit = actor.getStage().hit(p.x, p.y, true);
			return hit != null && hit.isDescendantOf(actor);
		}));
		app.device.tap(actor);
	}

	/** From the home city, the dungeon screen. */
	static FbScreen dungeon(App app) {
		tapFree(app, App.field(app.screen(), "fbBtn"));
		assertTrue(app.waitFor(FbScreen.class));
		return (FbScreen) app.screen();
	}

	/** The fb's button of that skin style in the tree shown, or null. */
	static Button button(App app, FbScreen s, int fbid, String style) {
		Button.ButtonStyle bs = app.game().getSkin().get(style, Button.ButtonStyle.class);
		return (Button) find(s.tb_fb, a -> a instanceof Button && ((Button) a).getStyle() == bs && a.getUserObject() instanceof Fb
				&& ((Fb) a.getUserObject()).getId() == fbid);
	}

	/** Taps the fb's fight button and waits for the battle. */
	static BattleScreen fight(App app, int fbid) {
		app.device.tap(button(app, (FbScreen) app.screen(), fbid, "bt_fb_fight"));
		assertTrue(app.waitFor(BattleScreen.class));
		return (BattleScreen) app.screen();
	}

	/** The battle waits for the player: the hero's magic, or a creature standing on its cell. */
	static boolean awaitingInput(BattleScreen bs) {
		return bs.currentActionIndex >= bs.lstActions.size() && (bs.tb_heromagicfirecount.isVisible()
				|| bs.bt_auto.isVisible() && (bs.creatureControlled == null || bs.creatureControlled.getStatus() == 0));
	}

	/** The first grid cell that the test accepts, or null. */
	static BattleScreen.Cell cell(BattleScreen bs, Predicate<BattleScreen.Cell> test) {
		for (BattleScreen.Cell[] column : bs.cubeArray)
			for (BattleScreen.Cell c : column)
				if (test.test(c))
					return c;
		return null;
	}

	/** Closes the result's dialogs with their buttons, the top one first, once it has faded in. */
	static void closeDialogs(App app, BattleResultScreen rs) {
		Stage stage = App.field(rs, "stage");
		for (int i = stage.getActors().size - 1; i >= 0; i--) {
			if (stage.getActors().get(i) instanceof Dialog) {
				Dialog top = (Dialog) stage.getActors().get(i);
				assertTrue(app.waitUntil(() -> top.getActions().isEmpty()));
				tapFree(app, top.getButtonTable().getChildren().first());
				assertTrue(app.waitUntil(() -> top.getStage() == null));
				i = stage.getActors().size;
			}
		}
	}

	/** Closes the result's dialogs and taps the result to leave it. */
	static void leave(App app, BattleResultScreen rs) {
		closeDialogs(app, rs);
		app.device.tap(rs.tb_root);
	}

	/** Another player's client reports its fight on the boss: that damage to the boss's creature. */
	static void damage(String player, int hcmid, int dam) throws Exception {
		GetFightResultReq req = new GetFightResultReq();
		req.setFbid(BOSS);
		req.setNpcheroid(BOSS_NPC);
		req.setNpcherotype(Hero.TYPE_NPC);
		req.setWinid(GameServer.hero(player).getId());
		req.setMpDam(new LinkedHashMap<Integer, Integer>(Collections.singletonMap(hcmid, dam)));
		App.as(player, req, SCResponse.class);
	}

	/** The hero's level figures with another size of the equip bag and other exp. */
	static void levelFigures(Hero h, int bag, long exp) {
		HeroLevelUpAttribute a = new HeroLevelUpAttribute();
		a.setEnergycur(h.getEnergycur());
		a.setEnergymax(h.getEnergymax());
		a.setFiremagiccount(h.getFiremagiccount());
		a.setExp(exp);
		a.setLevelupexp(h.getLevelupexp());
		a.setRank(h.getRank());
		a.setPoints(h.getPoints());
		a.setMaxcreaturecount(h.getMaxcreaturecount());
		a.setMaxitemcount(bag);
		a.setMaxmagicinbattlecount(h.getMaxmagicinbattlecount());
		h.synLevelUpAttribute(a);
	}

	/** Taps the fight and reads the message it shows, then closes it. */
	static String refusal(App app, FbScreen s, int fbid) {
		s.win_wait.close();
		app.device.tap(button(app, s, fbid, "bt_fb_fight"));
		return app.said("win_wait", null);
	}

	@Test
	public void groupsTreesAndBossHp() throws Exception {
		String other = App.player();
		App app = new App();
		app.enter();
		FbScreen s = dungeon(app);
		// The first group: its stars over three a fb, its tree with the first fb open and the others locked.
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(s.mpCurrentFbList.keySet().toArray()));
		assertNotNull(find(s.tb_fbgroup, a -> a instanceof Label && "0/9".equals(((Label) a).getText().toString())));
		assertNotNull(button(app, s, 1, "bt_fb_fight"));
		assertNull(button(app, s, 2, "bt_fb_fight"));
		assertNull(button(app, s, 3, "bt_fb_fight"));
		// The boss group: a bar of each boss creature's hp, which the sync keeps up with the server.
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_2"));
		assertEquals(Collections.singleton(BOSS), s.mpCurrentFbList.keySet());
		Map<Integer, ProgressBar> bars = App.<Map<Integer, Map<Integer, ProgressBar>>>field(s, "mpFbHpBar").get(BOSS);
		ProgressBar bar = bars.values().iterator().next();
		int hcmid = bars.keySet().iterator().next();
		float hp = bar.getValue();
		assertEquals(GameServer.fb(BOSS).getMpCreatureHp().get(hcmid).getCurhp(), hp, 0);
		damage(other, hcmid, 7);
		assertTrue(app.device.framesUntil(() -> bar.getValue() == hp - 7, 15000));
		// The back button, then Back, lead home.
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_0"));
		assertTrue(app.waitFor(HomeCityScreen.class));
		dungeon(app);
		assertEquals(Collections.singleton(BOSS), s.mpCurrentFbList.keySet());
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitFor(HomeCityScreen.class));
	}

	@Test
	public void bossDamageRanking() throws Exception {
		String first = App.player(), second = App.player();
		damage(second, 1, 3);
		damage(first, 1, 5);
		App app = new App();
		app.enter();
		FbScreen s = dungeon(app);
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_2"));
		app.device.tap(button(app, s, BOSS, "fb_query"));
		assertTrue(app.waitUntil(() -> s.dlg_dam.isVisible()));
		// The players by their damage, the most first; the hero, who has not fought, has no rank.
		List<String> names = new ArrayList<String>();
		for (Actor a : s.tb_dam.getChildren())
			if (a instanceof Label)
				names.add(((Label) a).getText().toString());
		assertTrue(names.indexOf(first) >= 0 && names.indexOf(first) < names.indexOf(second));
		// Each has fought once.
		assertEquals("1", names.get(names.indexOf(first) + 2));
		assertEquals("1", names.get(names.indexOf(second) + 2));
		assertEquals("", s.lb_damrank.getText().toString());
		// A tap outside closes it.
		app.device.touch(2, 2);
		assertFalse(s.dlg_dam.isVisible());
	}

	@Test
	public void fightFetchesTheNpcOnce() throws Exception {
		App app = new App();
		String name = app.enter();
		FbScreen s = dungeon(app);
		assertNull(app.game().getNpcHero(2001));
		BattleScreen bs = fight(app, 1);
		Hero npc = app.game().getNpcHero(2001);
		assertSame(npc, bs.heroright);
		BattleResultScreen rs = app.autoAndSkip(bs);
		int stars = App.<FightResult>field(rs, "fr").getFbcount();
		leave(app, rs);
		assertTrue(app.waitFor(FbScreen.class));
		// The win gave the fb its stars and opened the next one, on the server, in the tree and the group's count.
		assertTrue(stars > 0);
		assertEquals(stars, app.game().getHero().findFbFightCount(1));
		assertEquals(stars, GameServer.hero(name).findFbFightCount(1));
		assertNotNull(button(app, s, 2, "bt_fb_fight"));
		assertNotNull(find(s.tb_fbgroup, a -> a instanceof Label && (stars + "/9").equals(((Label) a).getText().toString())));
		// The second fight takes the NPC from the cache.
		bs = fight(app, 1);
		assertSame(npc, bs.heroright);
	}

	@Test
	public void bossFightTakesAndLeavesItsHp() throws Exception {
		String other = App.player();
		damage(other, 1, 7);
		App app = new App();
		String name = app.enter();
		FbScreen s = dungeon(app);
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_2"));
		Fb boss = GameServer.fb(BOSS);
		try {
			// The boss's creatures fight with the hp they have left.
			BattleScreen bs = fight(app, BOSS);
			for (CreatureActor c : bs.lstTeamRight.values())
				assertEquals(boss.getMpCreatureHp().get(c.getCreatureStatus().getHcm().getId()).getCurhp(), c.getCreatureStatus().getHp());
			// The damage done counts on the server; the dungeon's bars show what is left.
			BattleResultScreen rs = app.autoAndSkip(bs);
			FightResult fr = App.field(rs, "fr");
			assertEquals(fr.getDam(), boss.getMpHeroDam().get(GameServer.hero(name).getId()).getDam());
			assertEquals(boss.makeCreatureHp(), app.game().getMpFb().get(BOSS).makeCreatureHp());
			leave(app, rs);
			assertTrue(app.waitFor(FbScreen.class));
			for (Map.Entry<Integer, ProgressBar> e : App.<Map<Integer, Map<Integer, ProgressBar>>>field(s, "mpFbHpBar").get(BOSS).entrySet())
				assertEquals(boss.getMpCreatureHp().get(e.getKey()).getCurhp(), e.getValue().getValue(), 0);
			// The ranking gives the hero its place.
			app.device.tap(button(app, s, BOSS, "fb_query"));
			assertTrue(app.waitUntil(() -> s.dlg_dam.isVisible()));
			int place = 1;
			for (HeroDam hd : boss.getMpHeroDam().values())
				if (hd.getDam() > fr.getDam())
					place++;
			assertEquals("" + place, s.lb_damrank.getText().toString());
		} finally {
			boss.refresh();
		}
	}

	@Test
	public void autoFightOfAThreeStarFb() throws Exception {
		App app = new App();
		String name = app.enter(h -> h.getMpFb().get(1).setCount(3));
		FbScreen s = dungeon(app);
		assertNull(button(app, s, BOSS, "fb_auto"));
		int energy = GameServer.hero(name).getEnergycur();
		app.device.tap(button(app, s, 1, "fb_auto"));
		assertTrue(app.waitFor(BattleResultScreen.class));
		assertNull(app.game().getBattleScreen());
		FightResult fr = App.field(app.screen(), "fr");
		assertEquals(app.game().getHero().getId(), fr.getWinHeroid());
		assertTrue(GameServer.hero(name).getEnergycur() < energy);
		leave(app, (BattleResultScreen) app.screen());
		assertTrue(app.waitFor(FbScreen.class));
	}

	@Test
	public void lostFightsAreNotSent() throws Exception {
		App app = new App();
		// One creature left, against the third fb, won three stars before.
		String name = app.enter(h -> {
			h.unloadCreature(2);
			h.unloadCreature(3);
			HeroAndFbMap won = new HeroAndFbMap();
			won.setFkfbid(3);
			won.setCount(3);
			h.getMpFb().put(3, won);
		});
		Hero server = GameServer.hero(name);
		int energy = server.getEnergycur();
		FbScreen s = dungeon(app);
		// Auto-fight: lost without a battle shown, and nothing sent.
		app.device.tap(button(app, s, 3, "fb_auto"));
		assertTrue(app.waitFor(BattleResultScreen.class));
		assertEquals(2003, App.<FightResult>field(app.screen(), "fr").getWinHeroid());
		assertNull(app.game().getBattleScreen());
		leave(app, (BattleResultScreen) app.screen());
		assertTrue(app.waitFor(FbScreen.class));
		// The battle: lost, and nothing sent.
		BattleResultScreen rs = app.autoAndSkip(fight(app, 3));
		assertEquals(2003, App.<FightResult>field(rs, "fr").getWinHeroid());
		assertEquals(energy, server.getEnergycur());
		assertEquals(3, server.findFbFightCount(3));
		leave(app, rs);
		assertTrue(app.waitFor(FbScreen.class));
	}

	@Test
	public void fightRefusals() throws Exception {
		App app = new App();
		String name = app.enter();
		FbScreen s = dungeon(app);
		Hero h = app.game().getHero();
		Fb boss = GameServer.fb(BOSS);
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_2"));
		// The stages below open two hours on, so they stay closed when the hour turns during the test.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.HOUR_OF_DAY);
		try {
			// The server's reasons: the boss's stage closed at this hour, or the boss beaten meanwhile.
			boss.setStarthour((hour + 2) % 24);
			boss.setActivespan(1);
			assertEquals("关卡已经关闭", refusal(app, s, BOSS));
			boss.setStarthour(0);
			boss.setActivespan(0);
			damage(App.player(), 1, Integer.MAX_VALUE / 2);
			damage(App.player(), 2, Integer.MAX_VALUE / 2);
			assertEquals("已经被击败，等待刷新", refusal(app, s, BOSS));
			// The client's checks: the boss beaten, as the sync tells.
			assertTrue(app.device.framesUntil(() -> app.game().getMpFb().get(BOSS).isFinish(), 15000));
			assertEquals("已经被击败，等待刷新", refusal(app, s, BOSS));
		} finally {
			boss.setStarthour(0);
			boss.setActivespan(0);
			boss.refresh();
		}
		assertNull(app.game().getNpcHero(BOSS_NPC));
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_1"));
		// The equip bag full.
		levelFigures(h, h.getMpEquipOff().size(), h.getExp());
		assertEquals("装备背包已满", refusal(app, s, 1));
		levelFigures(h, 30, h.getExp());
		// Outside the opening hours.
		Fb fb = app.game().getMpFb().get(1);
		fb.setStarthour(hour + 2);
		fb.setActivespan(1);
		assertEquals("开启时间" + (hour + 2) + ":00-" + (hour + 3) + ":00", refusal(app, s, 1));
		fb.setStarthour(0);
		// No creatures.
		Map<Integer, HeroAndCreatureMap> team = new LinkedHashMap<Integer, HeroAndCreatureMap>(h.getMpHeroAndCreature_selected());
		h.getMpHeroAndCreature_selected().clear();
		assertEquals("没有装备任何生物", refusal(app, s, 1));
		h.getMpHeroAndCreature_selected().putAll(team);
		// Energy, as the sync tells.
		GameServer.hero(name).setEnergycur(0);
		assertTrue(app.device.framesUntil(() -> h.getEnergycur() == 0, 15000));
		assertEquals("剩余能量不足", refusal(app, s, 1));
		assertNull(app.game().getNpcHero(2001));
	}
}
