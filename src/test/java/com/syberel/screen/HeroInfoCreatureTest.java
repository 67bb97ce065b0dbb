/*
 * Tests of the creature info dialog on the hero screen, built on the helpers of
 * HeroInfoScreen2Test. Each test starts a fresh app whose server-side hero may be changed before
 * login, opens a creature's dialog with info, taps its buttons, and picks materials with pick once
 * a selection window shows. Results are checked on the client hero, on the server's copy of the
 * hero through GameServer.hero, and on the screen's labels and wait window.
 */
package com.syberel.screen;

import static com.syberel.App.field;
import static com.syberel.screen.HeroInfoScreen2Test.hero;
import static com.syberel.screen.HeroInfoScreen2Test.info;
import static com.syberel.screen.HeroInfoScreen2Test.msg;
import static com.syberel.screen.HeroInfoScreen2Test.quiet;
import static com.syberel.screen.HeroInfoScreen2Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.prinero.internal.ObjectType;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.gameserver.GameServer;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A creature's info dialog on the hero screen: level-up, ladder-up and creature-up, and their checks. */
@RunWith(RobolectricTestRunner.class)
public class HeroInfoCreatureTest {

	/** Taps the tables that show these creatures in the picker of materials. */
	static void pick(App app, String show, int... hcmids) {
		// The screen keeps one table per material it shows, mapped to its creature, and the map is
		// read by field name.
		Map<Table, HeroAndCreatureMap> mp = field(app.screen(), show);
		// Ids are tapped in the order given; an id with no table taps nothing, and the whole map
		// is scanned for each id.
		for (int hcmid : hcmids)
			for (Map.Entry<Table, HeroAndCreatureMap> e : mp.entrySet())
				if (e.getValue().getId() == hcmid)
					app.device.tap(e.getKey());
	}

	static boolean shows(App app, String window) {
		// The window's visibility is read by field name, so any window field of the current screen
		// can be checked.
		return App.<Window>field(app.screen(), window).isVisible();
	}

	@Test
	public void levelUpWithChosenMaterials() throws Exception {
		App app = hero();
		Hero h = app.game().getHero();
		info(app, "mpImageToCreatureInBattle", 1);
		app.tap("bt_levelup");
		assertTrue(app.waitUntil(() -> shows(app, "dlg_levelup_select")));
		pick(app, "mpLevelupCreatureShow", 4, 5);
		// The gained experience of both materials, 4 and 5, shows before anything is sent.
		assertEquals("10000", text(app, "lb_exp_get"));
		assertEquals("Lv6", text(app, "lb_level_new"));
		app.tap("bt_levelup_ok");
		// The wait polls the client hero, since the level changes only after the server answers.
		assertTrue(app.waitUntil(() -> h.findCreatureByID(1).getLevel() == 6));
		assertNull(h.findCreatureByID(4));
		assertNull(h.findCreatureByID(5));
		// The server's coin falls by levelup_cost once for each of the two materials eaten.
		assertEquals(200000 - 2 * ObjectType.levelup_cost, GameServer.hero(h.getName()).findResourceByID(Resource.ID_COIN));
		// After a level-up the result dialog appears, and the selection window has closed.
		assertTrue(app.waitUntil(() -> App.<Dialog>field(app.screen(), "dlg_creatureLadderup").getStage() != null));
		assertFalse(shows(app, "dlg_levelup_select"));
	}

	@Test
	public void ladderUpAndShare() throws Exception {
		App app = hero();
		Hero h = app.game().getHero();
		info(app, "mpImageToCreatureInBag", 6);
		app.tap("bt_ladderup");
		assertTrue(app.waitUntil(() -> shows(app, "dlg_ladderup_select")));
		pick(app, "mpLadderupCreatureShow", 7, 8);
		app.tap("bt_ladderup_ok");
		assertTrue(app.waitUntil(() -> h.findCreatureByID(6).getLadder() == 1));
		assertNull(h.findCreatureByID(7));
		assertNull(h.findCreatureByID(8));
		assertEquals(150, GameServer.hero(h.getName()).findResourceByID(Resource.ID_GEM));
		Dialog result = field(app.screen(), "dlg_creatureLadderup");
		// The share button is tapped only when the result dialog is on the stage and its actions
		// are finished, so the tap is not lost to an animation.
		assertTrue(app.waitUntil(() -> result.getStage() != null && result.getActions().size == 0));
		app.tap("bt_ladderup_wx");
		IWXAPI api = field(app.device.activity, "api");
		// The share goes through the activity's WeChat API, and its last request's title carries
		// the new star level, 1.
		assertEquals("我的骑士进化到了1星级，能力大幅度提高了!!", api.getLastReq().message.title);
	}

	@Test
	public void creatureUpSucceedsOrFails() throws Exception {
		App app = hero();
		HeroAndCreatureMap swordsman = app.game().getHero().findCreatureByID(1);
		info(app, "mpImageToCreatureInBattle", 1);
		app.tap("bt_creatureup");
		assertTrue(app.waitUntil(() -> shows(app, "dlg_creatureup")));
		// critical +10 for 500 iron: all of it
		app.tap("bt_creatureup_critical10");
		assertTrue(app.waitUntil(() -> msg(app) != null));
		quiet(app);
		// The upgrade may succeed or fail, so the expected message follows the creature's critical
		// rate: a rate of 10 means success.
		assertEquals(swordsman.getCriticalrate() == 10 ? "成功，暴击+20%" : "强化失败:(", msg(app));
		// The label shows the rate doubled, so a rate of 10 reads "20".
		assertEquals(swordsman.getCriticalrate() * 2 + "", text(app, "lb_creatureup_critical"));
		assertEquals("0", text(app, "lb_resource_iron"));
		// The wait window's button hides it, so msg returns null again and the next wait cannot
		// see this message.
		app.tap(field(app.screen(), "win_wait"), "button");
		// attack +1 for 50 gems
		app.tap("bt_creatureup_attack");
		assertTrue(app.waitUntil(() -> msg(app) != null));
		quiet(app);
		assertEquals(swordsman.getAttack() == 1 ? "成功，攻击+1%" : "强化失败:(", msg(app));
		assertEquals("150", text(app, "lb_resource_gem"));
		assertEquals(150, GameServer.hero(app.game().getHero().getName()).findResourceByID(Resource.ID_GEM));
		app.tap(field(app.screen(), "win_wait"), "button");
		app.tap("bt_creatureup_cancel");
		assertFalse(shows(app, "dlg_creatureup"));
	}

	/** Section 1a: the level cap hides level-up; nothing picked, too little coin, and a material the server lacks. */
	@Test
	public void levelUpRefusals() throws Exception {
		App app = hero(h -> {
			// Creature 2 is at the level cap, so its dialog hides the level-up button.
			h.findCreatureByID(2).setLevel(ObjectType.maxlevel);
			h.setResourceCount(Resource.ID_COIN, 10000);
		});
		Hero h = app.game().getHero();
		info(app, "mpImageToCreatureInBattle", 2);
		assertFalse(App.<Button>field(app.screen(), "bt_levelup").isVisible());
		info(app, "mpImageToCreatureInBattle", 1);
		app.tap("bt_levelup");
		assertTrue(app.waitUntil(() -> shows(app, "dlg_levelup_select")));
		// With no material picked, OK sends nothing and no message appears within the half second.
		app.tap("bt_levelup_ok");
		quiet(app);
		assertNull(msg(app));
		// the level-30 knight would cost 15000 coin
		pick(app, "mpLevelupCreatureShow", 6);
		app.tap("bt_levelup_ok");
		app.said("你的金币不足,请检查!");
		pick(app, "mpLevelupCreatureShow", 6, 4, 5);
		// The material is removed on the server only, after it is picked, so the client still
		// sends it and the server refuses.
		GameServer.hero(h.getName()).delCreatureByID(5);
		app.tap("bt_levelup_ok");
		app.said("生物不存在");
		// A refused level-up leaves the client's bag and the creature's level as they were.
		assertNotNull(h.findCreatureByID(5));
		assertEquals(1, h.findCreatureByID(1).getLevel());
		app.tap("bt_levelup_cancel");
		assertFalse(shows(app, "dlg_levelup_select"));
	}

	/** Section 1a: top ladder, level too low, too few same-star creatures, resources short, no cost list. */
	@Test
	public void ladderUpRefusals() throws Exception {
		App app = hero(h -> {
			// Creature 2 at ladder 5 is refused as maxed; creature 8 at ladder 1 leaves creature 6
			// short of same-star partners; creature 4 at level 30 passes the level check; no gems
			// leaves the ladder-up unaffordable.
			h.findCreatureByID(2).setLadder(5);
			h.findCreatureByID(8).setLadder(1);
			h.findCreatureByID(4).setLevel(30);
			h.setResourceCount(Resource.ID_GEM, 0);
		});
		info(app, "mpImageToCreatureInBattle", 2);
		app.tap("bt_ladderup");
		app.said("已经进化到最大级!");
		info(app, "mpImageToCreatureInBattle", 1);
		app.tap("bt_ladderup");
		app.said("至少需要等级30!");
		info(app, "mpImageToCreatureInBag", 6);
		app.tap("bt_ladderup");
		app.said("需要2个同星级生物!");
		// the swordsman at level 30 has two others of his star
		info(app, "mpImageToCreatureInBag", 4);
		app.tap("bt_ladderup");
		assertTrue(app.waitUntil(() -> shows(app, "dlg_ladderup_select")));
		pick(app, "mpLadderupCreatureShow", 1, 5);
		app.tap("bt_ladderup_ok");
		app.said("你的资源不足,请检查!");
		app.tap("bt_ladderup_cancel");
		// The info dialog's actions must finish before the next tap, or the ladder-up button would
		// not take it.
		assertTrue(app.waitUntil(() -> App.<Dialog>field(app.screen(), "dlg_info").getActions().size == 0));
		// Without the cost entry for the base ladder-up action, the client cannot price the step
		// and refuses before any selection window.
		app.game().getMpActionCostResource().remove(ObjectType.ACTION_ID_LADDERUP_BASE);
		app.tap("bt_ladderup");
		app.said("系统错误!");
		assertEquals(0, app.game().getHero().findCreatureByID(4).getLadder());
	}

	/** Section 1a: a value at its cap, resources short, an upgrade already running, level-up with an empty bag. */
	@Test
	public void creatureUpRefusals() throws Exception {
		App app = hero(h -> {
			h.findCreatureByID(1).setAttack(100);
			// Bag creatures 4 to 8 are deleted, so level-up has no material and its selection
			// window never opens.
			for (int hcmid = 4; hcmid <= 8; hcmid++)
				h.delCreatureByID(hcmid);
		});
		Hero h = app.game().getHero();
		info(app, "mpImageToCreatureInBattle", 1);
		app.tap("bt_levelup");
		quiet(app);
		assertFalse(shows(app, "dlg_levelup_select"));
		app.tap("bt_creatureup");
		assertTrue(app.waitUntil(() -> shows(app, "dlg_creatureup")));
		app.tap("bt_creatureup_attack");
		// Attack set to 100 is already at its cap, so the client refuses without a request.
		app.said("已达到最大值");
		app.tap("bt_creatureup_hpfactor50");
		app.said("木材资源不足2500");
		// hp tapped while the critical upgrade runs: only the critical one goes out
		app.tap("bt_creatureup_critical");
		// The second tap comes while the first request is still out, so only the critical upgrade
		// reaches the server.
		app.tap("bt_creatureup_hpfactor");
		assertTrue(app.waitUntil(() -> msg(app) != null));
		quiet(app);
		// The server's iron shows the critical upgrade's cost taken, while its wood shows that
		// neither hp upgrade went through.
		assertEquals(450, GameServer.hero(h.getName()).findResourceByID(Resource.ID_IRON));
		assertEquals(500, GameServer.hero(h.getName()).findResourceByID(Resource.ID_WOOD));
	}
}
