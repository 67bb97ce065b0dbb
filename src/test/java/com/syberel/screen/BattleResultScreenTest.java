/*
 * Plays dungeon battles through the helpers of FbScreenTest and checks the battle result screen.
 * After a win, the client's hero must match the server's copy figure by figure, the result's root
 * leads back to the dungeon, and a daily challenge fought from the home city leads back home. The
 * share test taps bt_wx and reads the last request of the WeChat API held by the launcher. It
 * checks the title, link and scene for a dungeon's stars and for damage to the boss, and that no
 * request goes when wechat.installed is false.
 */
package com.syberel.screen;

import static com.syberel.screen.FbScreenTest.BOSS;
import static com.syberel.screen.FbScreenTest.closeDialogs;
import static com.syberel.screen.FbScreenTest.dungeon;
import static com.syberel.screen.FbScreenTest.fight;
import static com.syberel.screen.FbScreenTest.leave;
import static com.syberel.screen.FbScreenTest.levelFigures;
import static com.syberel.App.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prinero.internal.MathTool;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.Mission;
import com.prinero.model.Hero;
import com.syberel.App;
import com.syberel.NetAdapter;
import com.syberel.gameserver.GameServer;
import com.syberel.message.response.FightResult;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result screen: the result taken into the hero, the way back, and the share to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class BattleResultScreenTest {

	@Test
	public void resultTakenAndBackWhereTheBattleCameFrom() throws Exception {
		App app = new App();
		// The hero a few points short of its next level, its first creature one point short of its own.
		String name = app.enter(h -> {
			// The bag size stays the same and exp is set 502 below the level-up mark. The
			// mission's 500 exp then leaves the hero 2 short, so only the dungeon win raises the
			// rank.
			levelFigures(h, h.getMaxitemcount(), h.getLevelupexp() - 502);
			// Creature 1 sits one exp below level 1's mark, so any exp from the win takes it to
			// level 2, as checked below.
			h.getMpHeroAndCreature_selected().get(1).setExp(MathTool.levelupexp(1) - 1);
		});
		Hero me = app.game().getHero(), server = GameServer.hero(name);
		HomeCityScreen home = (HomeCityScreen) app.screen();
		// The first mission's reward (500 exp) brings the next, which asks for the first dungeon's NPC.
		app.device.tap(home.taskBtn);
		// The mission window must be on the stage with its opening actions done before its list is
		// tapped.
		assertTrue(app.waitUntil(() -> home.win_mission.getStage() != null && home.win_mission.getActions().isEmpty()));
		// The tapped entry is the one whose user object is mission 1. Claiming it adds mission 2,
		// which the wait checks.
		app.device.tap(find(home.tb_missionlist, a -> a.getUserObject() instanceof Mission && ((Mission) a.getUserObject()).getId() == 1));
		assertTrue(app.waitUntil(() -> me.findMission(2) != null));
		// A touch at (2, 2), outside the window, closes it.
		app.device.touch(2, 2);
		assertTrue(app.waitUntil(() -> home.win_mission.getStage() == null));
		int rank = me.getRank();
		// A dungeon win: the level-ups, the mission done and the drop show, and the hero takes the server's figures.
		dungeon(app);
		BattleResultScreen rs = app.autoAndSkip(fight(app, 1));
		assertEquals(me.getId(), App.<FightResult>field(rs, "fr").getWinHeroid());
		assertTrue(App.<Boolean>field(rs, "levelup"));
		assertEquals(1, App.<java.util.List<?>>field(rs, "lstCreatureLevelUp").size());
		assertTrue(App.<Boolean>field(rs, "mission"));
		assertTrue(App.<Boolean>field(rs, "drop"));
		closeDialogs(app, rs);
		assertEquals(rank + 1, me.getRank());
		// Each check compares the client's hero with the server's after the result dialogs closed,
		// so the client took the server's figures.
		assertEquals(server.getRank(), me.getRank());
		assertEquals(server.getExp(), me.getExp());
		assertEquals(server.getPoints(), me.getPoints());
		assertEquals(server.getEnergycur(), me.getEnergycur());
		assertEquals(server.getMpResource(), me.getMpResource());
		assertEquals(server.findFbFightCount(1), me.findFbFightCount(1));
		assertEquals(1, me.findMission(2).getStatus());
		assertEquals(2, me.getMpHeroAndCreature_selected().get(1).getLevel());
		for (Map.Entry<Integer, HeroAndCreatureMap> e : server.getMpHeroAndCreature_selected().entrySet())
			assertEquals(e.getValue().getExp(), me.getMpHeroAndCreature_selected().get(e.getKey()).getExp());
		assertEquals(server.getMpHeroAndCreature_inbag().size(), me.getMpHeroAndCreature_inbag().size());
		// Entry 5 of the selected magic is the one compared.
		assertEquals(server.getMpMagic_selected().get(5).getProficiency(), me.getMpMagic_selected().get(5).getProficiency());
		// From a dungeon fight, the result's root leads back to the dungeon screen.
		app.device.tap(rs.tb_root);
		assertTrue(app.waitFor(FbScreen.class));
		// The daily challenge, from the home city: back to the home city.
		app.device.key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitFor(HomeCityScreen.class));
		app.device.tap(home.challengeBtn);
		assertTrue(app.waitUntil(() -> home.win_challenge.getStage() != null && home.win_challenge.getActions().isEmpty()));
		app.device.tap(home.bt_challenge);
		assertTrue(app.waitFor(BattleScreen.class));
		// leave closes the result's dialogs and taps its root. A challenge started from the home
		// city comes back there.
		leave(app, app.autoAndSkip((BattleScreen) app.screen()));
		assertTrue(app.waitFor(HomeCityScreen.class));
	}

	@Test
	public void shareToWeChat() throws Exception {
		App app = new App();
		app.enter();
		IWXAPI wx = App.field(app.device.activity, "api");
		// A dungeon's stars.
		FbScreen s = dungeon(app);
		BattleResultScreen rs = app.autoAndSkip(fight(app, 1));
		FightResult fr = App.field(rs, "fr");
		closeDialogs(app, rs);
		app.device.tap(App.field(rs, "bt_wx"));
		SendMessageToWX.Req req = wx.getLastReq();
		assertNotNull(req);
		// The star title takes the opponent's name and the result's star count. The link is built
		// from the server address, and the scene is the timeline.
		assertEquals("我在[随行战]的游戏中，击败" + fr.getOtherHero().getName() + "，获得" + fr.getFbcount() + "星荣誉，其他人要努力呀！", req.message.title);
		assertEquals("http://" + NetAdapter.serverip + ":8080/wow/main.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// Sharing keeps the result screen showing.
		assertSame(rs, app.screen());
		leave(app, rs);
		assertTrue(app.waitFor(FbScreen.class));
		// The damage done to the boss.
		app.device.tap(s.tb_fbgroup.findActor("fbgroup_2"));
		try {
			rs = app.autoAndSkip(fight(app, BOSS));
			fr = App.field(rs, "fr");
			assertTrue(fr.getDam() > 0);
			closeDialogs(app, rs);
			app.device.tap(App.field(rs, "bt_wx"));
			assertEquals("我在[随行战]的游戏中，攻击BOSS*" + fr.getOtherHero().getName() + "*，造成" + fr.getDam() + "伤害，求助大家一起来击败它！",
					wx.getLastReq().message.title);
			// Without WeChat on the phone nothing is shared.
			req = wx.getLastReq();
			// With the property set to false, a tap sends nothing, so the last request stays the
			// same object.
			System.setProperty("wechat.installed", "false");
			app.device.tap(App.field(rs, "bt_wx"));
			assertSame(req, wx.getLastReq());
		} finally {
			// The property is cleared and the boss refreshed even on failure, so later tests meet
			// a fresh boss.
			System.clearProperty("wechat.installed");
			GameServer.fb(BOSS).refresh();
		}
	}
}
