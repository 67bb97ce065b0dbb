package com.syberel.screen;

import static com.syberel.screen.FbScreenTest.BOSS;
import static com.syberel.screen.FbScreenTest.awaitingInput;
import static com.syberel.screen.FbScreenTest.cell;
import static com.syberel.screen.FbScreenTest.damage;
import static com.syberel.screen.FbScreenTest.dungeon;
import static com.syberel.screen.FbScreenTest.fight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinero.model.Hero;
import com.syberel.App;
import com.syberel.NetAdapter;
import com.syberel.actor.CreatureActor;
import com.syberel.gameserver.GameServer;
import com.syberel.message.response.FightResult;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A battle from the dungeon screen: played by hand, its loot boxes, and its result sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class BattleScreenTest {

	@Test
	public void battlePlayedByHand() throws Exception {
		App app = new App();
		app.enter();
		dungeon(app);
		BattleScreen bs = fight(app, 1);
		boolean cast = false, moved = false, attacked = false, ended = false;
		while (!(cast && moved && attacked && ended)) {
			BattleScreen battle = bs;
			assertTrue(app.waitUntil(() -> awaitingInput(battle) || app.screen() != battle));
			if (app.screen() != bs) {
				// The damage is random, and the enemies may fall before every step was taken: the next battle goes on.
				FbScreenTest.leave(app, app.autoAndSkip(bs));
				assertTrue(app.waitFor(FbScreen.class));
				bs = fight(app, 1);
				continue;
			}
			BattleScreen.Cell target = cell(bs, c -> c.isAttacked()), heroTarget = cell(bs, c -> c.isAttackedbyhero());
			if (bs.tb_heromagicfirecount.isVisible()) {
				// The hero's magic, then one of its targets.
				app.device.tap(bs.mpImageToMagic.keySet().iterator().next());
			} else if (heroTarget != null) {
				app.device.tap(heroTarget.getImg());
				assertTrue(bs.battleAI.getMpPlayerFiredMagic().containsKey(5));
				cast = true;
			} else if (target != null && !attacked) {
				CreatureActor enemy = target.getActor();
				long hp = enemy.getCreatureStatus().getHp();
				app.device.tap(target.getImg());
				assertTrue(app.waitUntil(() -> enemy.getCreatureStatus().getHp() < hp || awaitingInput(battle)));
				attacked = true;
			} else if (!moved) {
				// The farthest cell the creature can reach.
				BattleScreen.Cell to = null;
				for (BattleScreen.Cell[] column : bs.cubeArray)
					for (BattleScreen.Cell c : column)
						if (c.isMoveable())
							to = c;
				CreatureActor creature = bs.creatureControlled;
				app.device.tap(to.getImg());
				assertTrue(app.waitUntil(() -> awaitingInput(battle)));
				assertTrue(to.getActor() == creature && creature.getCell() == to);
				moved = true;
			} else {
				// The turn ends without an attack.
				Object turn = bs.lstActions;
				app.device.tap(bs.bt_stopcontrol);
				assertTrue(bs.lstActions != turn);
				ended = true;
			}
		}
		// The grid shows and hides; a hero's window opens on its header and closes on a tap outside.
		app.device.tap(bs.bt_hidecell);
		assertTrue(bs.cna.isVisible());
		app.device.tap(bs.bt_hidecell);
		assertFalse(bs.cna.isVisible());
		app.device.tap(bs.tb_heroinfo_right);
		assertTrue(bs.win_right.isVisible());
		app.device.touch(2, 2);
		assertFalse(bs.win_right.isVisible());
		// Auto plays on; the skip ends it.
		app.autoAndSkip(bs);
	}

	@Test
	public void lootBoxesGoWithTheResult() throws Exception {
		App app = new App();
		String name = app.enter();
		dungeon(app);
		boolean picked = false;
		Map<Integer, Integer> before = new LinkedHashMap<Integer, Integer>(GameServer.hero(name).getMpResource());
		// A box drops on one enemy death in three: the battles go on until one is picked up.
		for (int battle = 0; battle < 8 && !picked; battle++) {
			BattleScreen bs = fight(app, 1);
			app.auto(bs);
			while (app.screen() == bs) {
				app.waitUntil(() -> bs.gp_resource.hasChildren() || app.screen() != bs);
				if (bs.gp_resource.hasChildren()) {
					Map<Integer, Integer> held = new LinkedHashMap<Integer, Integer>(bs.mpCollectResource);
					app.device.tap(bs.gp_resource.getChildren().first());
					picked |= !held.equals(bs.mpCollectResource);
				}
			}
			assertTrue(app.waitFor(BattleResultScreen.class));
			FightResult fr = App.field(app.screen(), "fr");
			// What was picked up, and any box left lying, went with the result, to the server's hero.
			assertEquals(bs.mpCollectResource, fr.getMpDropResource());
			for (Map.Entry<Integer, Integer> e : fr.getMpDropResource().entrySet())
				before.merge(e.getKey(), e.getValue(), Integer::sum);
			assertEquals(before, GameServer.hero(name).getMpResource());
			FbScreenTest.leave(app, (BattleResultScreen) app.screen());
			assertTrue(app.waitFor(FbScreen.class));
		}
		assertTrue(picked);
	}

	@Test
	public void undeliveredResultGoesHome() throws Exception {
		App app = new App();
		String name = app.enter();
		Hero h = GameServer.hero(name);
		int energy = h.getEnergycur();
		// The network fails as the result goes: it is sent again and again, then the home city shows.
		dungeon(app);
		BattleScreen bs = fight(app, 1);
		app.auto(bs);
		int port = NetAdapter.serverport;
		try {
			NetAdapter.serverport = 1;
			app.device.tap(bs.bt_quit);
			assertTrue(app.waitFor(HomeCityScreen.class));
		} finally {
			NetAdapter.serverport = port;
		}
		assertTrue(bs.battleAI.isWin());
		assertEquals(0, h.findFbFightCount(1));
		assertEquals(energy, h.getEnergycur());
		// The boss is beaten by others while the hero fights it: the server's refusal leads home.
		FbScreen s = dungeon(app);
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_2"));
		bs = fight(app, BOSS);
		app.auto(bs);
		try {
			damage(App.player(), 1, Integer.MAX_VALUE / 2);
			damage(App.player(), 2, Integer.MAX_VALUE / 2);
			app.device.tap(bs.bt_quit);
			assertTrue(app.waitFor(HomeCityScreen.class));
		} finally {
			GameServer.fb(BOSS).refresh();
		}
		assertEquals(energy, h.getEnergycur());
	}
}
