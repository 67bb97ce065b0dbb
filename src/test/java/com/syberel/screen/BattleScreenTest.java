package com.syberel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prinero.model.Fb;
import com.syberel.App;

import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleScreenTest {

	static BattleScreen.Cell cell(BattleScreen bs, Predicate<BattleScreen.Cell> p) {
		BattleScreen.Cell[][] cells = App.field(bs, "cubeArray");
		for (BattleScreen.Cell[] col : cells)
			for (BattleScreen.Cell c : col)
				if (p.test(c))
					return c;
		return null;
	}

	@Test
	public void manualBattle() throws Exception {
		App app = new App();
		app.enter();
		app.tap("fbBtn");
		assertTrue(app.waitFor(FbScreen.class));
		app.device.tap(App.find(((com.badlogic.gdx.scenes.scene2d.Stage) App.field(app.screen(), "stage")).getRoot(), a -> a instanceof Button && a.getUserObject() instanceof Fb && ((Fb) a.getUserObject()).getId() == 1 && ((Button) a).getStyle() == app.game().getSkin().get("bt_fb_fight", Button.ButtonStyle.class)));
		assertTrue(app.waitFor(BattleScreen.class));
		BattleScreen bs = (BattleScreen) app.screen();
		Actor auto = App.field(bs, "bt_auto"), hint = App.field(bs, "tb_heromagicfirecount"), stop = App.field(bs, "bt_stopcontrol");
		assertTrue(app.waitUntil(() -> hint.isVisible()));
		Map<Image, ?> magics = App.field(bs, "mpImageToMagic");
		app.device.tap(magics.keySet().iterator().next());
		System.out.println("after magic: hero cells " + (cell(bs, c -> c.isAttackedbyhero()) != null));
		app.device.tap(cell(bs, c -> c.isAttackedbyhero()).getImg());
		boolean moved = false, attacked = false, ended = false;
		for (int turn = 0; turn < 12 && !(moved && attacked && ended); turn++) {
			assertTrue(app.waitUntil(() -> auto.isVisible() || hint.isVisible()));
			if (hint.isVisible()) {
				app.device.tap(magics.keySet().iterator().next());
				continue;
			}
			BattleScreen.Cell target = cell(bs, c -> c.isAttacked());
			System.out.println("turn " + turn + " target " + target + " moved " + moved + " attacked " + attacked);
			if (target != null && !attacked) {
				app.device.tap(target.getImg());
				attacked = true;
			} else if (!moved) {
				BattleScreen.Cell far = null;
				for (BattleScreen.Cell[] col : App.<BattleScreen.Cell[][]>field(bs, "cubeArray"))
					for (BattleScreen.Cell c : col)
						if (c.isMoveable())
							far = c;
				app.device.tap(far.getImg());
				moved = true;
				app.waitUntil(() -> !auto.isVisible() || App.field(App.field(bs, "creatureControlled"), "status").equals(0));
			} else {
				app.tap(bs, "bt_stopcontrol");
				ended = true;
			}
			app.waitUntil(() -> !auto.isVisible() || cell(bs, c -> c.isAttacked()) != null);
		}
		System.out.println("moved " + moved + " attacked " + attacked + " ended " + ended);
		app.tap(bs, "bt_hidecell");
		app.tap(bs, "tb_heroinfo_left");
		System.out.println("win_left " + ((Actor) App.field(bs, "win_left")).isVisible());
		app.tap(bs, "bt_hidecell");
		System.out.println("win_left " + ((Actor) App.field(bs, "win_left")).isVisible());
		assertTrue(app.waitUntil(() -> auto.isVisible()));
		app.tap(bs, "bt_auto");
		Actor skip = App.field(bs, "bt_quit");
		System.out.println("skip " + skip.isVisible());
		app.tap(bs, "bt_quit");
		assertTrue(app.waitFor(BattleResultScreen.class));
		app.tap("tb_root");
		assertTrue(app.waitFor(FbScreen.class));
	}
}
