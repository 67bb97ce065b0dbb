package com.syberel.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.GameClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the app's start: register, log in, and the sync brings the server's values into the hero. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

	@Test
	public void registerLoginAndSync() throws Exception {
		App app = new App();
		String name = app.enter();
		GameClient game = app.game();
		assertEquals(name, game.getHero().getName());
		GameServer.mpPlayer.get(name).hero.setResourceCount(Resource.ID_COIN, 4321);
		assertTrue(app.device.framesUntil(() -> game.getHero().findResourceByID(Resource.ID_COIN) == 4321, 15000));
	}
}
