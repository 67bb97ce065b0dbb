/*
 * Drives the app under Robolectric through the home city's fight entries, and checks either that a
 * battle screen opens or which refusal message is shown. The helpers create other players with
 * App.player and send requests in their names through App.as, and they reuse home, open and label
 * from HomeCityScreenTest. Each test builds a new App and enters the home city with a callback
 * that edits the hero's world before login, then taps and waits. Server-side heroes from
 * GameServer.hero are changed directly, and the test then waits until the sync carries the change
 * to the app.
 */
package com.syberel.screen;

import static com.syberel.App.find;
import static com.syberel.screen.HomeCityScreenTest.home;
import static com.syberel.screen.HomeCityScreenTest.label;
import static com.syberel.screen.HomeCityScreenTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prinero.model.AreaMatch;
import com.prinero.model.Hero;
import com.syberel.App;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.request.SynPosReq;
import com.syberel.message.response.FightResult;
import com.syberel.message.response.SCResponse;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home city's fights: the PvP ladder and its challenge, the city fights and the daily challenge. */
@RunWith(RobolectricTestRunner.class)
public class HomeCityFightTest {

	/** Another player, whose map has placed it in that city. */
	static String playerIn(String city) throws Exception {
		// The city and province both get the same string, and the request goes out in that
		// player's name so the server records where that player is.
		String name = App.player();
		SynPosReq req = new SynPosReq();
		req.setCity(city);
		req.setProvince(city);
		App.as(name, req, SCResponse.class);
		return name;
	}

	/** The city fight's attack cell for that city. */
	static Actor attack(HomeCityScreen s, String city) {
		// Cells are found by their AreaMatch user object rather than by label text, so this relies
		// on the screen attaching one to each city's cell.
		return find(s.tb_match_list, a -> a.getUserObject() instanceof AreaMatch && city.equals(((AreaMatch) a.getUserObject()).getAreaname()));
	}

	/** The world has seen a fight that leaves the hero at that rank, or with that daily challenge count today. */
	static void fought(Hero h, int rank, int challenges) {
		// Exp and energy are copied from the hero itself, so only the rank and, when asked for,
		// the challenge fields carry new values into synFromFightResult.
		FightResult fr = new FightResult();
		fr.setPlayerHeroRank(rank);
		fr.setPlayerHeroLevelUpExp(h.getLevelupexp());
		fr.setPlayerHeroCurEnery(h.getEnergycur());
		// A count of 0 leaves the challenge flag and time unset. Otherwise the time is set to now,
		// which ties the count to today.
		if (challenges > 0) {
			fr.setChallengeflag(challenges);
			fr.setChallengetime(new Date());
		}
		h.synFromFightResult(fr);
	}

	/** The attacker's client reports a PvP fight against the defender, won or lost. */
	static void attack(String attacker, Hero defender, boolean won) throws Exception {
		GetFightResultReq req = new GetFightResultReq();
		req.setNpcherotype(Hero.TYPE_PLAYER);
		req.setNpcheroid(defender.getId());
		// winid names the side that won: for a win that is the attacker's server-side hero id,
		// otherwise the defender's id.
		req.setWinid(won ? GameServer.hero(attacker).getId() : defender.getId());
		App.as(attacker, req, SCResponse.class);
	}

	@Test
	public void pvpLadderAndGrabLog() throws Exception {
		String other = App.player();
		App app = new App();
		HomeCityScreen s = home(app, h -> {
		});
		Hero me = app.game().getHero();
		// One win and one loss against this hero, so the grab log later needs two entries and both
		// outcome labels.
		attack(other, me, true);
		attack(other, me, false);
		open(app, s.pvpBtn, s.dlg_pvp);
		assertTrue(s.mpRankList.size() >= 2);
		assertNotNull(label(s.tb_pvp_list, other));
		assertNotNull(label(s.tb_pvp_list, me.getName()));
		// The attacks reach the grab log with the sync.
		assertTrue(app.waitUntil(() -> app.game().getMessage_pvp().size() == 2));
		// The server's pvpseq is read afresh on every poll, so the shown rank is compared with
		// whatever the server holds by the time the label updates.
		assertTrue(app.waitUntil(() -> s.lb_curpvpseq.getText().toString().equals("" + GameServer.hero(me.getName()).getPvpseq())));
		open(app, s.bt_pvp_msg, s.dlg_pvp_msg);
		assertNotNull(label(s.tb_pvp_msg, "防御失败"));
		assertNotNull(label(s.tb_pvp_msg, "防御成功"));
	}

	@Test
	public void pvpChallengeStartsBattle() throws Exception {
		App.player();
		App app = new App();
		HomeCityScreen s = home(app, h -> {
		});
		open(app, s.pvpBtn, s.dlg_pvp);
		// Buttons without a field in the test are tapped by their actor name.
		app.tap("bt_pvpfight");
		assertTrue(app.waitFor(BattleScreen.class));
	}

	@Test
	public void cityFightAttack() throws Exception {
		// A player in another city gives the list a target that can be attacked, next to the
		// hero's own city.
		playerIn("上海市");
		App app = new App();
		HomeCityScreen s = home(app, h -> {
		});
		open(app, s.matchBtn, s.dlg_match);
		// The own city can't be attacked; another can.
		assertFalse(attack(s, "北京市").isVisible());
		app.device.tap(attack(s, "上海市"));
		assertTrue(app.waitFor(BattleScreen.class));
	}

	@Test
	public void dailyChallengeStartsBattle() throws Exception {
		App app = new App();
		HomeCityScreen s = home(app, h -> {
		});
		open(app, s.challengeBtn, s.win_challenge);
		app.tap("bt_challenge");
		assertTrue(app.waitFor(BattleScreen.class));
	}

	@Test
	public void pvpChallengeChecks() throws Exception {
		App.player();
		App app = new App();
		// A one-element array lets the lambda hand out the hero's name, because a lambda may only
		// capture locals that are effectively final.
		String[] name = new String[1];
		HomeCityScreen s = home(app, h -> name[0] = h.getName());
		open(app, s.pvpBtn, s.dlg_pvp);
		// Each change reaches the app with the sync.
		Hero h = GameServer.hero(name[0]);
		// The original seq is kept so that the energy check further down runs at a normal rank.
		int seq = h.getPvpseq();
		h.setPvpseq(1);
		// Each value is set on the server's hero, and the test waits for the app's copy before
		// tapping, so that the tap sees the synced value.
		assertTrue(app.waitUntil(() -> app.game().getHero().getPvpseq() == 1));
		app.tap("bt_pvpfight");
		app.said("独孤求败！！");
		h.setPvpseq(100000);
		assertTrue(app.waitUntil(() -> app.game().getHero().getPvpseq() == 100000));
		app.tap("bt_pvpfight");
		app.said("没有可挑战玩家");
		h.setPvpseq(seq);
		h.setEnergycur(1);
		assertTrue(app.waitUntil(() -> app.game().getHero().getEnergycur() == 1));
		app.tap("bt_pvpfight");
		app.said("剩余能量不足");
		// None of the three refusals leaves the home screen.
		assertSame(s, app.screen());
	}

	@Test
	public void cityFightChecks() throws Exception {
		// A city that has lost twice shows the white flag.
		String loser = playerIn("广州市");
		// A single request is sent twice. setCity marks it as a city fight, and the defender id is
		// filled in inside the home callback, because that is where the new hero's id first
		// becomes known.
		GetFightResultReq lost = new GetFightResultReq();
		lost.setCity(true);
		lost.setNpcherotype(Hero.TYPE_PLAYER);
		lost.setWinid(-1);
		App app = new App();
		HomeCityScreen s = home(app, h -> {
			// 30 city fights already made today, so a target that passes the other checks runs
			// into the daily limit.
			h.setCityfightcount(30);
			lost.setNpcheroid(h.getId());
		});
		// Both requests are sent before the match dialog opens, so the list is built with the two
		// losses already counted.
		App.as(loser, lost, SCResponse.class);
		App.as(loser, lost, SCResponse.class);
		// A second city with no losses gives a target without the white flag, so its tap reaches
		// the daily-limit check instead.
		playerIn("深圳市");
		open(app, s.matchBtn, s.dlg_match);
		app.device.tap(attack(s, "广州市"));
		app.said("城市已挂白旗，免战！");
		app.device.tap(attack(s, "深圳市"));
		app.said("当天进攻已达最大30次!\r\n明天再努力!!!");
	}

	@Test
	public void noCreaturesNoFight() throws Exception {
		playerIn("杭州市");
		App app = new App();
		HomeCityScreen s = home(app, h -> {
			// Slots 1 to 3 are unloaded so that the hero has no creature equipped at all.
			for (int seq = 1; seq <= 3; seq++) {
				h.unloadCreature(seq);
			}
		});
		open(app, s.pvpBtn, s.dlg_pvp);
		app.tap("bt_pvpfight");
		app.said("没有装备任何生物");
		// A touch near the screen corner, outside the dialog, closes it, so the match button can
		// be reached next.
		app.device.touch(5, 5);
		HomeCityScreenTest.gone(app, s.dlg_pvp);
		open(app, s.matchBtn, s.dlg_match);
		app.device.tap(attack(s, "杭州市"));
		app.said("没有装备任何生物");
	}

	@Test
	public void dailyChallengeChecks() throws Exception {
		App app = new App();
		// Rank 5 with no challenges is below what both the daily challenge and a mine require.
		HomeCityScreen s = home(app, h -> fought(h, 5, 0));
		app.tap("challengeBtn");
		app.said("至少需要10级,加油吧!");
		// A mine needs rank 15 too.
		open(app, s.tb_mine_gem, s.dlg_mine);
		app.device.tap(HomeCityScreenTest.button(s.dlg_mine, HomeCityScreen.MineBuildListener.class));
		app.said("15级才能建造1级矿，加油！");

		// Each case needs a new App and hero, because the world callback only runs before login.
		app = new App();
		s = home(app, h -> h.setEnergycur(1));
		open(app, s.challengeBtn, s.win_challenge);
		app.tap("bt_challenge");
		app.said("能量不足");

		// A run fought today goes on while tries are left.
		app = new App();
		s = home(app, h -> fought(h, 15, 3));
		open(app, s.challengeBtn, s.win_challenge);
		// Rank 15 with 3 tries fought today: the count label shows "3" and the challenge still
		// starts a battle.
		assertEquals("3", s.lb_challengecount.getText().toString());
		app.tap("bt_challenge");
		assertTrue(app.waitFor(BattleScreen.class));

		// Today's run is over once it has reached the world's challengemax.
		app = new App();
		s = home(app, h -> fought(h, 15, 30));
		open(app, s.challengeBtn, s.win_challenge);
		assertEquals("今日挑战结束！", s.lb_challengeinfo.getText().toString());
		app.tap("bt_challenge");
		// Runs 500 frames with a condition that is never true, giving any reaction time to appear,
		// and then checks that the screen stayed put and no wait window opened.
		app.device.framesUntil(() -> false, 500);
		assertSame(s, app.screen());
		assertFalse(s.win_wait.isVisible());
	}
}
