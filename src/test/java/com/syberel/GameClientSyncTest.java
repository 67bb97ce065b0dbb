package com.syberel;

import static com.syberel.App.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prinero.internal.CreatureHp;
import com.prinero.internal.MessageInfo;
import com.prinero.internal.ObjectType;
import com.prinero.model.Fb;
import com.prinero.model.Hero;
import com.prinero.model.Mail;
import com.prinero.model.Resource;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.request.LoginReq;
import com.syberel.message.request.SendMailReq;
import com.syberel.message.request.SendMsgReq;
import com.syberel.message.response.SCResponse;
import com.syberel.screen.HomeCityScreen;
import com.syberel.screen.LoginScreen;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sync every 10 seconds, from the home city, while another player and the server's operators act. */
@RunWith(RobolectricTestRunner.class)
public class GameClientSyncTest {

	/** Messages, a mail, the banner, the global boss's hp, energy and counts reach the hero and the home city. */
	@Test
	public void syncBringsWhatOthersDid() throws Exception {
		App app = new App();
		String name = app.enter();
		GameClient game = app.game();
		HomeCityScreen home = (HomeCityScreen) app.screen();
		String other = App.player();
		Hero mine = GameServer.hero(name);
		mine.setEnergycur(7);
		mine.setObc_tower(2);
		mine.setObc_mine_iron(1);
		mine.setResourceCount(Resource.ID_GEM, 654);
		// The message to this account is expected first in getMessage; the one to "" is expected
		// first in getMessage_world.
		say(other, name, "hi you");
		say(other, "", "hi all");
		SendMailReq mail = new SendMailReq();
		mail.setMailto(name);
		mail.setTitle("t1");
		mail.setContent("c1");
		assertEquals(SCResponse.TYPE_RET_OK, App.as(other, mail, SCResponse.class).getRet());
		// The boss is read from the client's own copy of Fb 11. The hp of its first creature is
		// recorded before the other account's fight deals 30 to it, so 1000 would be expected to
		// become 970.
		Fb boss = game.getMpFb().get(11);
		int hcmid = boss.getMpCreatureHp().keySet().iterator().next();
		long hp = ((CreatureHp) boss.getMpCreatureHp().get(hcmid)).getCurhp();
		GetFightResultReq fight = new GetFightResultReq();
		fight.setFbid(11);
		fight.setNpcheroid(boss.getFkheroid());
		fight.setNpcherotype(Hero.TYPE_NPC);
		// mpDam maps the creature id to the damage dealt, here 30.
		fight.setMpDam(Collections.singletonMap(hcmid, 30));
		App.as(other, fight, SCResponse.class);
		GameServer.announce(1, "banner1");

		Hero hero = game.getHero();
		// The tower count and a new mail both come only from a sync; once they are in, the
		// remaining values are asserted without waiting.
		assertTrue(app.waitUntil(() -> hero.getObc_tower() == 2 && !hero.getLstNewMail().isEmpty()));
		assertEquals(7, hero.getEnergycur());
		assertEquals(1, hero.getObc_mine_iron());
		assertEquals(654, hero.findResourceByID(Resource.ID_GEM));
		assertEquals("hi you", game.getMessage().get(0).getContent());
		assertEquals("hi all", game.getMessage_world().get(0).getContent());
		// The newest mail is taken as the last in the list.
		Mail got = hero.getLstNewMail().get(hero.getLstNewMail().size() - 1);
		assertEquals("t1", got.getTitle());
		assertEquals(other, got.getFromheroname());
		assertEquals(hp - 30, ((CreatureHp) boss.getMpCreatureHp().get(hcmid)).getCurhp());
		assertEquals("banner1", game.mpPublicMsg.get(1).getContent());

		// One frame is drawn before the home city's labels are read.
		app.device.frame();
		assertEquals("2", ((Label) field(field(home, "resourceHeader"), "lb_avatar_tower")).getText().toString());
		assertEquals("7/" + hero.getEnergymax(), ((Label) field(field(home, "avatar"), "lb_avatar_energy")).getText().toString());
		assertTrue(((Actor) field(home, "ani_message")).isVisible());
		assertTrue(((Actor) field(home, "ani_event_mail")).isVisible());
		Table banner = field(home, "tb_public");
		// The banner is polled rather than asserted at once, so its label may appear on a later
		// frame.
		assertTrue(app.waitUntil(() -> App.find(banner, a -> a instanceof Label && "banner1".equals(((Label) a).getText().toString())) != null));
	}

	/**
	 * A sync refused with `relogin` (the account logged in on another device) or `errorversion`
	 * (an old client) stops the sync and shows the login screen; logging in again starts it anew.
	 */
	@Test
	public void refusedSyncReturnsToLogin() throws Exception {
		App app = new App();
		String name = app.enter();
		GameClient game = app.game();
		// The same account logs in under another device id with the current version, so the server
		// refuses this client's next sync with relogin.
		LoginReq elsewhere = new LoginReq(name, "pw" + name, "another-phone");
		elsewhere.setVersion(ObjectType.VERSION);
		App.post(elsewhere, SCResponse.class);
		assertTrue(app.waitFor(LoginScreen.class));
		assertTrue(game.isRelogin());
		assertFalse(((Thread) field(game, "synthread")).isAlive());

		// Unlike App.login, only btnLogin is tapped, because the name and password from the first
		// login are still filled in.
		app.tap("btnLogin");
		assertTrue(app.waitFor(HomeCityScreen.class));
		assertFalse(game.isRelogin());
		Thread sync = field(game, "synthread");
		assertTrue(sync.isAlive());
		String version = ObjectType.VERSION;
		// The static version is set to an old value so that the next sync is refused. The finally
		// block restores it even if the wait fails.
		ObjectType.VERSION = "1.4.0";
		try {
			assertTrue(app.waitFor(LoginScreen.class));
		} finally {
			ObjectType.VERSION = version;
		}
		assertTrue(game.isRelogin());
		assertFalse(sync.isAlive());
	}

	/** A private message from one player to another (to "" for the world). */
	private static void say(String from, String to, String text) throws Exception {
		// The sender's name goes both into the message and into the request, through App.as.
		MessageInfo mi = new MessageInfo();
		mi.setContent(text);
		mi.setFromhero(from);
		mi.setTohero(to);
		SendMsgReq req = new SendMsgReq();
		req.setMi(mi);
		assertEquals(SCResponse.TYPE_RET_OK, App.as(from, req, SCResponse.class).getRet());
	}
}
