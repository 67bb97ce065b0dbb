package com.syberel.screen;

import static com.syberel.screen.FbScreenTest.BOSS;
import static com.syberel.screen.FbScreenTest.auto;
import static com.syberel.screen.FbScreenTest.autoAndSkip;
import static com.syberel.screen.FbScreenTest.awaitingInput;
import static com.syberel.screen.FbScreenTest.cell;
import static com.syberel.screen.FbScreenTest.damage;
import static com.syberel.screen.FbScreenTest.dungeon;
import static com.syberel.screen.FbScreenTest.fight;
import static com.syberel.screen.FbScreenTest.serverFb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prinero.model.Hero;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.NetAdapter;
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
			assertTrue(app.waitUntil(() -> awaitingInput(bs)));
			BattleScreen.Cell target = cell(bs, c -> c.isAttacked()), heroTarget = cell(bs, c -> c.isAttackedbyhero());
			if (bs.tb_heromagicfirecount.isVisible()) {
				// The hero's magic, then one of its targets.
				app.device.tap(bs.mpImageToMagic.keySet().iterator().next());
			} else if (heroTarget != null) {
				app.device.tap(heroTarget.getImg());
				assertTrue(bs.battleAI.getMpPlayerFiredMagic().containsKey(5));
				cast = true;
			} else if (target != null && !attacked) {
				int hp = (int) target.getActor().getCreatureStatus().getHp();
				app.device.tap(target.getImg());
				assertTrue(app.waitUntil(() -> target.getActor().getCreatureStatus().getHp() < hp || awaitingInput(bs)));
				attacked = true;
			} else if (!moved) {
				// The farthest cell the creature can reach.
				BattleScreen.Cell to = null;
				for (BattleScreen.Cell[] column : bs.cubeArray)
					for (BattleScreen.Cell c : column)
						if (c.isMoveable())
							to = c;
				com.syberel.actor.CreatureActor creature = bs.creatureControlled;
				app.device.tap(to.getImg());
				assertTrue(app.waitUntil(() -> awaitingInput(bs)));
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
		// The grid hides; a hero's window opens on its header and closes on a tap outside.
		app.device.tap(bs.bt_hidecell);
		assertFalse(bs.cna.isVisible());
		app.device.tap(bs.tb_heroinfo_right);
		assertTrue(bs.win_right.isVisible());
		app.device.touch(2, 2);
		assertFalse(bs.win_right.isVisible());
		// Auto plays on; the skip ends it.
		autoAndSkip(app, bs);
	}

	@Test
	public void lootBoxesGoWithTheResult() throws Exception {
		App app = new App();
		String name = app.enter();
		dungeon(app);
		Map<Integer, Integer> picked = new LinkedHashMap<Integer, Integer>();
		Map<Integer, Integer> before = new LinkedHashMap<Integer, Integer>(GameServer.hero(name).getMpResource());
		// A box drops on one enemy death in three: the battles go on until one is picked up.
		for (int battle = 0; battle < 8 && picked.isEmpty(); battle++) {
			BattleScreen bs = fight(app, 1);
			auto(app, bs);
			while (app.screen() == bs) {
				app.waitUntil(() -> bs.gp_resource.hasChildren() || app.screen() != bs);
				if (bs.gp_resource.hasChildren()) {
					Map<Integer, Integer> held = new LinkedHashMap<Integer, Integer>(bs.mpCollectResource);
					app.device.tap(bs.gp_resource.getChildren().first());
					for (Map.Entry<Integer, Integer> e : bs.mpCollectResource.entrySet())
						if (!e.getValue().equals(held.get(e.getKey())))
							picked.put(e.getKey(), e.getValue() - (held.containsKey(e.getKey()) ? held.get(e.getKey()) : 0));
				}
			}
			assertTrue(app.waitFor(BattleResultScreen.class));
			FightResult fr = App.field(app.screen(), "fr");
			// What was picked up, and any box left lying, went with the result, to the server's hero.
			assertEquals(bs.mpCollectResource, fr.getMpDropResource());
			for (Map.Entry<Integer, Integer> e : fr.getMpDropResource().entrySet())
				before.merge(e.getKey(), e.getValue(), Integer::sum);
			assertEquals(before.get(Resource.ID_COIN), GameServer.hero(name).getMpResource().get(Resource.ID_COIN));
			FbScreenTest.leave(app, (BattleResultScreen) app.screen());
			assertTrue(app.waitFor(FbScreen.class));
		}
		assertFalse(picked.isEmpty());
	}
}
