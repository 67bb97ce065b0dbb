package com.syberel.screen;

import static com.syberel.App.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.prinero.internal.HeroLevelUpAttribute;
import com.prinero.model.Equip;
import com.prinero.model.Hero;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.BagTableCell;
import com.syberel.actor.InfoWindow;
import com.syberel.gameserver.GameServer;

import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hero screen from the home city: its tabs, the team, magic and equip slots and their info popups, the
 * attribute points, and the checks that refuse a full team or bag, a rank too low or too few points or coin.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroInfoScreen2Test {

	/** A new hero from world.json, logged in, on the hero screen. */
	static App hero() throws Exception {
		return hero(h -> {
		});
	}

	/** A new hero that the server's world changes before it logs in, on the hero screen. */
	static App hero(Consumer<Hero> world) throws Exception {
		App app = new App();
		app.enter(world);
		app.tap("heroBtn");
		assertTrue(app.waitFor(HeroInfoScreen2.class));
		return app;
	}

	/** The cover of the cell that shows the object (a bag cell) or the slot (a battle cell). */
	static Image cell(App app, String map, int objectid) {
		for (Map.Entry<Image, BagTableCell> e : App.<Map<Image, BagTableCell>>field(app.screen(), map).entrySet())
			if (e.getValue().objectid == objectid)
				return e.getKey();
		return null;
	}

	static void drag(App app, Actor from, Actor to) {
		app.device.drag(app.device.point(from), app.device.point(to));
	}

	/** Drags an actor and lets it go below itself. */
	static void dragDown(App app, Actor from) {
		Vector2 p = from.localToStageCoordinates(new Vector2(from.getWidth() / 2, -from.getHeight() / 2));
		app.device.drag(app.device.point(from), from.getStage().stageToScreenCoordinates(p));
	}

	/** Drags an actor 40 pixels to the right. */
	static void dragAside(App app, Actor from) {
		Vector2 p = app.device.point(from);
		app.device.drag(p, new Vector2(p.x + 40, p.y));
	}

	/** The message the wait window shows with its button (a result, not "in transfer"), or null. */
	static String msg(App app) {
		InfoWindow w = field(app.screen(), "win_wait");
		return w.isVisible() && w.button.isVisible() ? w.lbinfo.getText().toString() : null;
	}

	/** Closes the creature dialog if it shows, then taps the creature's cell and waits for its dialog. */
	static void info(App app, String map, int objectid) {
		Dialog info = field(app.screen(), "dlg_info");
		if (info.getStage() != null) {
			app.device.touch(5, 5);
			assertTrue(app.waitUntil(() -> info.getStage() == null));
		}
		app.device.tap(cell(app, map, objectid));
		assertTrue(app.waitUntil(() -> info.getStage() != null && info.getActions().size == 0));
	}

	/** Frames for half a second, for a request that should not go out. */
	static void quiet(App app) {
		app.device.framesUntil(() -> false, 500);
	}

	static String text(App app, String label) {
		return App.<Label>field(app.screen(), label).getText().toString();
	}

	@Test
	public void tabsAndLeave() throws Exception {
		App app = hero();
		Table view = field(app.screen(), "tb_view");
		app.tap("bt_magic");
		assertSame(field(app.screen(), "tb_magic"), view.getChildren().first());
		app.tap("bt_equip");
		assertSame(field(app.screen(), "tb_equip"), view.getChildren().first());
		app.tap("bt_team");
		assertSame(field(app.screen(), "tb_team"), view.getChildren().first());
		app.tap("bt_quit");
		assertTrue(app.waitFor(HomeCityScreen.class));
		app.tap("heroBtn");
		assertTrue(app.waitFor(HeroInfoScreen2.class));
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitFor(HomeCityScreen.class));
	}

	@Test
	public void loadUnloadAndMoveCreatures() throws Exception {
		App app = hero();
		Hero h = app.game().getHero();
		Map<Image, BagTableCell> slots = field(app.screen(), "mpImageToCreatureInBattle");
		// swordsman (1) and archer (2) together: the combine buff shows on both
		assertEquals(1, slots.get(cell(app, "mpImageToCreatureInBattle", 1)).tb_combine.getChildren().size);
		// a knight from the bag into the empty slot 4, another over the archer, who goes back to the bag
		drag(app, cell(app, "mpImageToCreatureInBag", 7), cell(app, "mpImageToCreatureInBattle", 4));
		assertTrue(app.waitUntil(() -> h.findSelectedCreatureBySeq(4) != null && h.findSelectedCreatureBySeq(4).getId() == 7));
		assertNull(cell(app, "mpImageToCreatureInBag", 7));
		drag(app, cell(app, "mpImageToCreatureInBag", 8), cell(app, "mpImageToCreatureInBattle", 2));
		assertTrue(app.waitUntil(() -> h.findSelectedCreatureBySeq(2).getId() == 8 && h.findCreatureInBag(2) != null));
		assertTrue(app.waitUntil(() -> slots.get(cell(app, "mpImageToCreatureInBattle", 1)).tb_combine.getChildren().size == 0));
		assertTrue(cell(app, "mpImageToCreatureInBag", 2) != null);
		// slot 1 onto slot 3: swordsman and mage swap
		drag(app, cell(app, "mpImageToCreatureInBattle", 1), cell(app, "mpImageToCreatureInBattle", 3));
		assertTrue(app.waitUntil(() -> h.findSelectedCreatureBySeq(3).getId() == 1 && h.findSelectedCreatureBySeq(1).getId() == 3));
		// slot 4 let go below itself: back to the bag
		dragDown(app, cell(app, "mpImageToCreatureInBattle", 4));
		assertTrue(app.waitUntil(() -> h.findSelectedCreatureBySeq(4) == null && h.findCreatureInBag(7) != null));
		assertEquals("", slots.get(cell(app, "mpImageToCreatureInBattle", 4)).lb_des.getText().toString());
		assertTrue(cell(app, "mpImageToCreatureInBag", 7) != null);
	}

	@Test
	public void loadUnloadAndMoveMagic() throws Exception {
		App app = hero();
		Hero h = app.game().getHero();
		app.tap("bt_magic");
		drag(app, cell(app, "mpImageToMagicInBag", 8), cell(app, "mpImageToMagicInBattle", 2));
		assertTrue(app.waitUntil(() -> h.findMagicInSelectedBySeq(2) != null && h.findMagicInSelectedBySeq(2).getFkmagicid() == 8));
		assertEquals("2/2", text(app, "lb_maxmagiccount"));
		drag(app, cell(app, "mpImageToMagicInBattle", 1), cell(app, "mpImageToMagicInBattle", 3));
		assertTrue(app.waitUntil(() -> h.findMagicInSelectedBySeq(3) != null && h.findMagicInSelectedBySeq(3).getFkmagicid() == 5));
		dragDown(app, cell(app, "mpImageToMagicInBattle", 3));
		assertTrue(app.waitUntil(() -> h.getMpMagic_inbag().containsKey(5)));
		assertEquals("1/2", text(app, "lb_maxmagiccount"));
		assertTrue(cell(app, "mpImageToMagicInBag", 5) != null);
	}

	@Test
	public void loadAndUnloadEquips() throws Exception {
		App app = hero();
		Hero h = app.game().getHero();
		app.tap("bt_equip");
		assertEquals("10(5)", text(app, "lb_attackp"));
		assertEquals("5(5)", text(app, "lb_defendp"));
		// shoulder (defence +2) dragged, helmet (+3) tapped and "装备"
		dragAside(app, cell(app, "mpImageToEquipInBag", 3));
		assertTrue(app.waitUntil(() -> "7(5)".equals(text(app, "lb_defendp"))));
		app.device.tap(cell(app, "mpImageToEquipInBag", 1));
		assertTrue(App.<Window>field(app.screen(), "win_info_bag").isVisible());
		app.tap("bt_load");
		assertTrue(app.waitUntil(() -> "10(5)".equals(text(app, "lb_defendp"))));
		assertNull(cell(app, "mpImageToEquipInBag", 1));
		assertEquals(1, h.findEquipInBag(3).getCount());
		// sword (attack +5) dragged off, helmet tapped and "卸载"
		Map<Integer, Stack> slots = field(app.screen(), "mpEquipImageInBattle");
		dragAside(app, slots.get(Equip.POSITION_SWORD));
		assertTrue(app.waitUntil(() -> "5(5)".equals(text(app, "lb_attackp"))));
		app.device.tap(slots.get(Equip.POSITION_HEAD));
		assertTrue(App.<Window>field(app.screen(), "win_info_battle").isVisible());
		app.tap("bt_unload");
		assertTrue(app.waitUntil(() -> "7(5)".equals(text(app, "lb_defendp"))));
		assertTrue(cell(app, "mpImageToEquipInBag", 7) != null && cell(app, "mpImageToEquipInBag", 1) != null);
		assertEquals(Equip.POSITION_SHOULDER, (int) h.getMpEquipOn().keySet().iterator().next());
	}

	@Test
	public void infoPopups() throws Exception {
		App app = hero();
		Hero h = app.game().getHero();
		Dialog info = field(app.screen(), "dlg_info");
		info(app, "mpImageToCreatureInBattle", 2);
		assertSame(h.findCreatureByID(2), info.getUserObject());
		info(app, "mpImageToCreatureInBag", 6);
		assertSame(h.findCreatureByID(6), info.getUserObject());
		app.device.touch(5, 5);
		assertTrue(app.waitUntil(() -> info.getStage() == null));
		app.tap("bt_magic");
		Dialog magic = field(app.screen(), "dlg_info_magic");
		app.device.tap(cell(app, "mpImageToMagicInBag", 8));
		assertTrue(app.waitUntil(() -> magic.getStage() != null && magic.getActions().size == 0));
		app.device.touch(5, 5);
		assertTrue(app.waitUntil(() -> magic.getStage() == null));
		app.device.tap(cell(app, "mpImageToMagicInBattle", 1));
		assertTrue(app.waitUntil(() -> magic.getStage() != null));
		app.device.touch(5, 5);
		assertTrue(app.waitUntil(() -> magic.getStage() == null));
		// a bag equip alone, then beside the one worn at its place
		app.tap("bt_equip");
		Window bag = field(app.screen(), "win_info_bag"), battle = field(app.screen(), "win_info_battle");
		app.device.tap(cell(app, "mpImageToEquipInBag", 3));
		assertTrue(bag.isVisible() && !battle.isVisible());
		app.device.touch(5, 5);
		assertFalse(bag.isVisible());
		dragAside(app, cell(app, "mpImageToEquipInBag", 3));
		assertTrue(app.waitUntil(() -> h.getMpEquipOn().containsKey(Equip.POSITION_SHOULDER)));
		app.device.tap(cell(app, "mpImageToEquipInBag", 3));
		assertTrue(bag.isVisible() && battle.isVisible());
		app.device.touch(5, 5);
		assertFalse(bag.isVisible() || battle.isVisible());
		// an attribute's icon: its name, while pressed
		app.tap("img_defendm");
		assertEquals("法术防御", ((Label) App.<Window>field(app.screen(), "win_info").getChildren().peek()).getText().toString());
	}

	@Test
	public void pointsPickAndSave() throws Exception {
		App app = hero();
		Hero h = app.game().getHero();
		app.tap("bt_equip");
		app.tap("cb_attackp");
		app.tap("bt_plus");
		app.tap("bt_plus");
		app.tap("lb_defendm");
		app.tap("bt_plus");
		app.tap("bt_minus");
		app.tap("img_defendp");
		app.tap("bt_plus");
		assertEquals("7", text(app, "lb_points"));
		assertEquals("10(5)+2", text(app, "lb_attackp"));
		assertEquals("5(5)", text(app, "lb_defendm"));
		assertEquals("5(5)+1", text(app, "lb_defendp"));
		app.tap("bt_savepoints");
		assertTrue(app.waitUntil(() -> "12(7)".equals(text(app, "lb_attackp"))));
		assertEquals("6(6)", text(app, "lb_defendp"));
		assertEquals(7, h.getPoints());
		assertEquals(7, GameServer.hero(h.getName()).getAttackpowerp());
	}

	@Test
	public void clearPoints() throws Exception {
		App app = hero(h -> {
			h.setAttackpowerp(8);
			h.setDefendpowerm(7);
			h.setPoints(5);
		});
		Hero h = app.game().getHero();
		app.tap("bt_equip");
		app.tap("bt_clearpoints");
		assertTrue(app.waitUntil(() -> App.<Dialog>field(app.screen(), "dlg_clearpoints").getStage() != null));
		app.tap("bt_clearpoints_ok");
		assertTrue(app.waitUntil(() -> "10".equals(text(app, "lb_points"))));
		assertEquals("10(5)", text(app, "lb_attackp"));
		assertEquals("5(5)", text(app, "lb_defendm"));
		assertEquals(100000, GameServer.hero(h.getName()).findResourceByID(Resource.ID_COIN));
	}

	/** Section 1a: a full team or bag refuses silently; an equip above the hero's rank is refused. */
	@Test
	public void fullTeamOrBagAndLowRankRefuse() throws Exception {
		App app = hero(h -> {
			// rank 4, the team (3) and magic slots (1) at their maximum, bags over a maximum of 1
			HeroLevelUpAttribute hlua = new HeroLevelUpAttribute();
			hlua.setEnergycur(h.getEnergycur());
			hlua.setEnergymax(h.getEnergymax());
			hlua.setFiremagiccount(h.getFiremagiccount());
			hlua.setExp(h.getExp());
			hlua.setLevelupexp(h.getLevelupexp());
			hlua.setPoints(h.getPoints());
			hlua.setRank(4);
			hlua.setMaxcreaturecount(3);
			hlua.setMaxitemcount(1);
			hlua.setMaxmagicinbattlecount(1);
			h.synLevelUpAttribute(hlua);
			// the amulet wants rank 5
			Equip amulet = new Equip();
			amulet.setId(9);
			amulet.setName("护符");
			amulet.setPosition(Equip.POSITION_DEC);
			amulet.setUserank(5);
			amulet.setRank(3);
			h.addEquip(amulet, 1);
		});
		Hero server = GameServer.hero(app.game().getHero().getName());
		drag(app, cell(app, "mpImageToCreatureInBag", 7), cell(app, "mpImageToCreatureInBattle", 4));
		dragDown(app, cell(app, "mpImageToCreatureInBattle", 1));
		app.tap("bt_magic");
		drag(app, cell(app, "mpImageToMagicInBag", 8), cell(app, "mpImageToMagicInBattle", 2));
		dragDown(app, cell(app, "mpImageToMagicInBattle", 1));
		app.tap("bt_equip");
		dragAside(app, App.<Map<Integer, Stack>>field(app.screen(), "mpEquipImageInBattle").get(Equip.POSITION_SWORD));
		quiet(app);
		assertNull(msg(app));
		assertEquals(3, server.getMpHeroAndCreature_selected().size());
		assertEquals(1, server.getMpHeroAndCreature_selected().get(1).getId());
		assertEquals(1, server.getMpMagic_selected().size());
		assertTrue(server.getMpMagic_selected().containsKey(5));
		assertTrue(server.getMpEquipOn().containsKey(Equip.POSITION_SWORD));
		// the amulet, dragged or tapped and "装备"
		dragAside(app, cell(app, "mpImageToEquipInBag", 9));
		app.said("英雄等级不够");
		app.device.tap(cell(app, "mpImageToEquipInBag", 9));
		app.tap("bt_load");
		app.said("英雄等级不够");
		assertFalse(server.getMpEquipOn().containsKey(Equip.POSITION_DEC));
	}

	/** Section 1a: an attribute at the cap, no points left, nothing to take back, too little coin to clear. */
	@Test
	public void pointsAndClearingRefuse() throws Exception {
		App app = hero(h -> {
			h.setAttackpowerp(300);
			h.setPoints(1);
			h.setResourceCount(Resource.ID_COIN, 99999);
		});
		app.tap("bt_equip");
		app.tap("cb_attackp");
		app.tap("bt_plus");
		app.tap("bt_minus");
		assertEquals("305(300)", text(app, "lb_attackp"));
		assertEquals("1", text(app, "lb_points"));
		app.tap("cb_defendp");
		app.tap("bt_plus");
		app.tap("bt_plus");
		assertEquals("5(5)+1", text(app, "lb_defendp"));
		assertEquals("0", text(app, "lb_points"));
		app.tap("bt_clearpoints");
		app.said("金币不足100000");
		assertNull(App.<Dialog>field(app.screen(), "dlg_clearpoints").getStage());
	}
}
