/*
 * Tests the home city screen's non-fight features end to end under Robolectric, and provides the
 * helpers that HomeCityFightTest reuses. Each test calls home with a callback that edits the new
 * hero's server-side world before login. It then taps actors or named buttons through App and
 * waits for popups, labels or model values to change. Many checks compare the app's Hero with the
 * server's copy from GameServer.hero, to show that an action reached both sides. Every waitUntil
 * result is asserted, so a change that never arrives fails the test at that line.
 */
package com.syberel.screen;

import static com.syberel.App.field;
import static com.syberel.App.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ViewSwitcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.prinero.internal.MessageInfo;
import com.prinero.internal.ObjectType;
import com.prinero.model.Building;
import com.prinero.model.Creature;
import com.prinero.model.Hero;
import com.prinero.model.HeroAndBuildingMap;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.Mission;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.actor.MineTable;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.SendMsgReq;
import com.syberel.message.request.SynReq;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.SynRes;

import java.util.Date;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home city's own jobs from the app's start: settings, the hero summary, mines, missions, top
 * lists, the announcement, chat, the mercenary, help, the closed shrine, popups and the ways out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCityScreenTest {

	/**
	 * Set by the instance home helper, which each test calls first; name is the new hero's name,
	 * read inside the login callback.
	 */
	App app;
	HomeCityScreen s;
	String name;

	/** A new hero, its world changed on the server before it logs in, in its home city. */
	static HomeCityScreen home(App app, Consumer<Hero> world) {
		// enter runs the callback on the new hero and then logs in. The cast only holds if
		// entering lands on the home city screen.
		app.enter(world);
		return (HomeCityScreen) app.screen();
	}

	void home(Consumer<Hero> world) throws Exception {
		app = new App();
		s = home(app, h -> {
			// The name is captured before the caller's changes run, so it is set even if those
			// changes throw.
			name = h.getName();
			world.accept(h);
		});
	}

	/** On the stage and not hidden: a dialog being shown, a window made visible. */
	static boolean shown(Actor a) {
		// Both checks are needed: dialogs are added to and removed from the stage, while windows
		// stay on it and toggle their visibility.
		return a.getStage() != null && a.isVisible();
	}

	/** Taps, then waits for the popup. */
	static void open(App app, Actor button, Actor popup) {
		// Fails the test if the popup never shows.
		app.device.tap(button);
		assertTrue(app.waitUntil(() -> shown(popup)));
	}

	/** Waits until the popup has faded out. */
	static void gone(App app, Actor popup) {
		// Either leaving the stage or turning invisible counts as gone, which mirrors the two ways
		// shown can be true.
		assertTrue(app.waitUntil(() -> popup.getStage() == null || !popup.isVisible()));
	}

	/** The button of the dialog that the listener of that class serves. */
	static Actor button(Dialog dialog, Class<?> listener) {
		// select filters the listener array for instances of the class, and hasNext tells whether
		// any matched. The first actor in the button table that matches is returned.
		return find(dialog.getButtonTable(), a -> a.getListeners().select(listener::isInstance).iterator().hasNext());
	}

	static Label label(Group g, String text) {
		// The text must match exactly, so numbers have to be formatted the way the screen formats
		// them, as topListTabs does with getNormalNumber.
		return (Label) find(g, a -> a instanceof Label && text.equals(((Label) a).getText().toString()));
	}

	Hero hero() {
		return app.game().getHero();
	}

	@Test
	public void settingsKeepVolumes() throws Exception {
		home(h -> {
		});
		open(app, s.settingBtn, s.win_config);
		// The touches land at 0.9 and 0.1 of each slider's width. Only the side of 0.5 each value
		// falls on is asserted, not the exact value.
		touchAlong(s.sl_bgvolumn, 0.9f);
		touchAlong(s.sl_soundvolumn, 0.1f);
		float bg = s.sl_bgvolumn.getValue(), sound = s.sl_soundvolumn.getValue();
		assertTrue(bg > 0.5f && sound < 0.5f);
		assertEquals(bg, app.game().getBgmusicVolumn(), 0);
		// The app starts again with the volumes it kept.
		App again = new App();
		assertEquals(bg, again.game().getBgmusicVolumn(), 0);
		assertEquals(sound, again.game().getSoundVolumn(), 0);
	}

	/** A finger on the actor at that fraction of its width. */
	void touchAlong(Actor a, float fraction) {
		// The point at that fraction of the width and half the height is mapped to stage
		// coordinates and then to screen coordinates, because device.touch takes screen
		// coordinates.
		Vector2 p = a.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() * fraction, a.getHeight() / 2)));
		app.device.touch(p.x, p.y);
	}

	@Test
	public void heroSummary() throws Exception {
		home(h -> {
			h.setResourceCount(Resource.ID_WOOD, 111);
			h.setResourceCount(Resource.ID_IRON, 222);
		});
		open(app, s.avatar.getTb_avatar(), s.win_hero);
		assertEquals("Lv15", s.lb_level.getText().toString());
		assertEquals("" + hero().findResourceByID(Resource.ID_COIN), s.lb_coin.getText().toString());
		assertEquals("111", s.lb_wood.getText().toString());
		assertEquals("222", s.lb_iron.getText().toString());
		assertEquals("100", s.lb_energy.getText().toString());
		// The equipped sword adds its attack to the hero's.
		assertEquals("" + (hero().getAttackpowerp() + 5), s.lb_attack_p.getText().toString());
		assertEquals("" + app.game().getFightPower(), s.lb_fightpower.getText().toString());
		assertEquals(app.game().findFightRankByScore(0).getName(), s.lb_fightscore_rank.getText().toString());
	}

	/** Taps the mine and its build or upgrade button, and waits for the new level. */
	void build(MineTable mine) {
		open(app, mine, s.dlg_mine);
		// The level is read before the tap; the wait expects exactly one step up, for example from
		// 0 to 1.
		int level = mine.level;
		app.device.tap(button(s.dlg_mine, HomeCityScreen.MineBuildListener.class));
		assertTrue(app.waitUntil(() -> mine.level == level + 1));
		gone(app, s.dlg_mine);
	}

	@Test
	public void buildMines() throws Exception {
		home(h -> {
		});
		int coin = hero().findResourceByID(Resource.ID_COIN);
		build(s.tb_mine_gem);
		build(s.tb_mine_wood);
		assertEquals(1, hero().findBuildingLevel(Building.ID_GERMMINE));
		assertEquals(1, hero().findBuildingLevel(Building.ID_LOGGINGCAMP));
		assertEquals(0, s.tb_mine_iron.level);
		// Two new mines cost 2000 coin in total, and the same drop must show on the app's hero and
		// on the server's.
		assertEquals(coin - 2000, hero().findResourceByID(Resource.ID_COIN));
		assertEquals(coin - 2000, GameServer.hero(name).findResourceByID(Resource.ID_COIN));
	}

	@Test
	public void collectFromMineWhenDue() throws Exception {
		home(h -> {
		});
		build(s.tb_mine_wood);
		// The mine has worked its minemaxtime minutes.
		Date built = new Date(System.currentTimeMillis() - 4 * 60000);
		GameServer.hero(name).updateStartTimeByBuildingID(Building.ID_LOGGINGCAMP, built);
		hero().updateStartTimeByBuildingID(Building.ID_LOGGINGCAMP, built);
		assertTrue(app.waitUntil(() -> s.tb_mine_wood.canCollect()));
		int wood = hero().findResourceByID(Resource.ID_WOOD);
		open(app, s.tb_mine_wood, s.dlg_mine);
		app.device.tap(button(s.dlg_mine, HomeCityScreen.MineCollectListener.class));
		// The collect adds exactly 30 wood; the same total is then checked on the server.
		assertTrue(app.waitUntil(() -> hero().findResourceByID(Resource.ID_WOOD) == wood + 30));
		assertTrue(app.waitUntil(() -> !s.tb_mine_wood.canCollect()));
		assertEquals(wood + 30, GameServer.hero(name).findResourceByID(Resource.ID_WOOD));
	}

	@Test
	public void claimMissionRewards() throws Exception {
		home(h -> {
		});
		Hero h = hero();
		int coin = h.findResourceByID(Resource.ID_COIN);
		int creatures = h.getMpHeroAndCreature_inbag().size();
		open(app, s.taskBtn, s.win_mission);
		// Mission 1's row is found by its Mission user object, and tapping it claims the mission.
		app.device.tap(find(s.tb_missionlist, a -> a.getUserObject() instanceof Mission && ((Mission) a.getUserObject()).getId() == 1));
		assertTrue(app.waitUntil(() -> h.findMission(1) == null));
		assertEquals(coin + 5000, h.findResourceByID(Resource.ID_COIN));
		assertEquals(500, h.getExp());
		assertEquals(creatures + 1, h.getMpHeroAndCreature_inbag().size());
		assertTrue(h.getMpHeroAndCreature_inbag().values().stream().anyMatch(hcm -> hcm.getFkcreatureid() == 2));
		assertNotNull(h.findEquipInBag(4));
		assertTrue(h.magicExist(13));
		// The list now offers the next mission, as the server has it.
		assertTrue(app.waitUntil(() -> label(s.tb_missionlist, "初试身手") != null));
		assertNotNull(GameServer.hero(name).findMission(2));
		assertEquals(h.findResourceByID(Resource.ID_COIN), GameServer.hero(name).findResourceByID(Resource.ID_COIN));
	}

	@Test
	public void topListTabs() throws Exception {
		String rich = App.player();
		// 2,000,000,000 fits in an int, whose maximum is 2,147,483,647.
		GameServer.hero(rich).setResourceCount(Resource.ID_COIN, 2000000000);
		// A fight score of 1000000 puts the new hero first on the default tab.
		home(h -> h.updateFightScore(1000000));
		open(app, s.toplistBtn, s.win_toplist);
		assertEquals(name, firstName());
		assertEquals("1", s.lb_toplist_cur.getText().toString());
		assertNotNull(label(s.tb_toplist, "1000000"));
		app.tap("bt_toplist_resource");
		assertTrue(app.waitUntil(() -> rich.equals(firstName())));
		assertSame(s.dr_caifu, s.img_toplist_credits_fightpower.getDrawable());
		assertNotNull(label(s.tb_toplist, app.game().getNormalNumber(2000000000)));
		app.tap("bt_toplist_fightpower");
		// Switching tabs swaps the header drawable, and the wait relies on that swap as its
		// signal.
		assertTrue(app.waitUntil(() -> s.img_toplist_credits_fightpower.getDrawable() == s.dr_zhanli));
		assertTrue(s.bt_toplist_fightpower.isChecked());
		assertFalse(s.bt_toplist_resource.isChecked());
		assertNotNull(label(s.tb_toplist, "" + GameServer.hero(rich).countFightPower()));
	}

	/** The name on the top list's first row, in its second cell. */
	String firstName() {
		// The table's children are its cells in order, so index 1 is the first row's second cell.
		// That cell is a Group whose first child is the name label.
		return ((Label) ((Group) s.tb_toplist.getChildren().get(1)).getChild(0)).getText().toString();
	}

	@Test
	public void announcement() throws Exception {
		home(h -> {
		});
		open(app, s.announceBtn, s.win_announce);
		assertNotNull(label(s.tb_announce, "服务器开启\n欢迎各位勇士"));
	}

	/** The other player's client sends a chat message; to nobody means the world. */
	static void say(String from, String to, String text) throws Exception {
		MessageInfo mi = new MessageInfo();
		mi.setFromhero(from);
		mi.setTohero(to);
		// An empty recipient sends to the world channel.
		mi.setContent(text);
		mi.setType(ObjectType.MSG_ID_TEXT);
		SendMsgReq req = new SendMsgReq();
		req.setMi(mi);
		App.as(from, req, SCResponse.class);
	}

	/** The other player's client syncs. */
	static SynRes sync(String player) throws Exception {
		SynReq req = new SynReq();
		req.setD("other");
		req.setV(ObjectType.VERSION);
		// Sent as that player, so the response carries the messages meant for that player.
		return App.as(player, req, SynRes.class);
	}

	Actor message(Group list, String from, String text) {
		// Matches on both sender and content, since the same text may come from either player.
		return find(list, a -> a.getUserObject() instanceof MessageInfo && from.equals(((MessageInfo) a.getUserObject()).getFromhero())
				&& text.equals(((MessageInfo) a.getUserObject()).getContent()));
	}

	@Test
	public void chatWorldAndPrivate() throws Exception {
		String other = App.player();
		home(h -> {
		});
		say(other, "", "hello all");
		app.tap("bt_message");
		// The same button opens the window here and closes it at the end of the test.
		assertTrue(s.win_message.isVisible());
		// The other's message comes with the next sync.
		assertTrue(app.waitUntil(() -> message(s.tb_message_world, other, "hello all") != null));
		app.type("ta_cont", "hi world");
		app.tap("bt_send");
		// The hero's own message is expected in the list right after the tap, while clearing the
		// input is waited for.
		assertNotNull(message(s.tb_message_world, name, "hi world"));
		assertTrue(app.waitUntil(() -> s.ta_cont.getText().isEmpty()));
		// The other player's sync shows the message among the world messages.
		assertTrue(sync(other).getWdmsg().stream().anyMatch(mi -> mi.getContent().equals("hi world") && mi.getFromhero().equals(name)));
		// Tapping the other's message makes it the recipient; private mode sends to it alone.
		app.device.tap(message(s.tb_message_world, other, "hello all"));
		assertEquals(other, s.tf_to.getText());
		// Unchecking world mode switches the scroll pane to the private table.
		app.tap("cb_world");
		assertSame(s.tb_message, s.sp_msg.getWidget());
		app.type("ta_cont", "psst");
		app.tap("bt_send");
		assertTrue(app.waitUntil(() -> s.ta_cont.getText().isEmpty()));
		assertTrue(app.waitUntil(() -> message(s.tb_message, name, "psst") != null));
		SynRes theirs = sync(other);
		// Private messages come back in getLmi, not in getWdmsg.
		assertTrue(theirs.getLmi().stream().anyMatch(mi -> mi.getContent().equals("psst") && mi.getFromhero().equals(name)));
		app.tap("bt_message");
		assertFalse(s.win_message.isVisible());
	}

	@Test
	public void chatDropsWhatCannotGo() throws Exception {
		home(h -> {
		});
		app.tap("bt_message");
		// Empty text, private mode with no recipient, and a message to oneself are not sent.
		app.tap("bt_send");
		app.tap("cb_world");
		app.type("ta_cont", "to nobody");
		app.tap("bt_send");
		app.type("tf_to", name);
		app.tap("bt_send");
		assertEquals(0, app.game().getMessage().size());
		assertFalse(s.win_wait.isVisible());
		assertEquals("to nobody", s.ta_cont.getText());
	}

	@Test
	public void publishMercenary() throws Exception {
		home(h -> {
		});
		open(app, s.bt_hireinfo, s.dlg_hireinfo);
		HeroAndCreatureMap c1 = pick(s.tb_hireinfo_creature1);
		HeroAndCreatureMap c2 = pick(s.tb_hireinfo_creature2);
		ObjectAndMagicMap m1 = pick(s.tb_hireinfo_magic1);
		ObjectAndMagicMap m2 = pick(s.tb_hireinfo_magic2);
		// The slots must hold different units; two identical picks would fail here.
		assertNotEquals(c1.getId(), c2.getId());
		assertNotEquals(m1.getFkmagicid(), m2.getFkmagicid());
		app.tap("bt_hire_start");
		app.said("佣兵信息发布成功");
		// The ids are joined with a comma in slot order. Creatures are checked on the app's copy
		// and magics on the server's.
		assertEquals(c1.getId() + "," + c2.getId(), hero().getHireinfo().getCreatureinfo());
		assertEquals(m1.getFkmagicid() + "," + m2.getFkmagicid(), GameServer.hero(name).getHireinfo().getMagicinfo());
	}

	/** Taps the slot, then the first unit the picker offers; the slot holds it. */
	<T> T pick(Group slot) {
		open(app, slot, s.dlg_all);
		// The picker's cells are the ones that carry the screen's shared allUnitListener; true
		// makes contains compare by identity.
		app.device.tap(find(s.tb_all, a -> a.getListeners().contains(s.allUnitListener, true)));
		gone(app, s.dlg_all);
		assertNotNull(slot.getUserObject());
		// The cast is unchecked, so a wrong T only fails where the caller assigns the result.
		@SuppressWarnings("unchecked")
		T unit = (T) slot.getUserObject();
		return unit;
	}

	@Test
	public void helpPages() throws Exception {
		home(h -> {
		});
		open(app, s.bt_help, s.dlg_help);
		// The help dialog opens on the creature page.
		assertSame(s.tb_allcreature, s.sp_help.getWidget());
		app.tap("bt_combine");
		assertSame(s.tb_combine, s.sp_help.getWidget());
		assertTrue(s.tb_combine.hasChildren());
		app.tap("bt_allequipset");
		assertSame(s.tb_allequipset, s.sp_help.getWidget());
		assertNotNull(label(s.tb_allequipset, "勇者套装"));
		app.tap("bt_allcreature");
		// Creature 3's entry is found by its Creature user object.
		Actor knight = find(s.tb_allcreature, a -> a.getUserObject() instanceof Creature && ((Creature) a.getUserObject()).getId() == 3);
		open(app, knight, s.dlg_creature);
		assertTrue(s.tb_creatureinfo.hasChildren());
	}

	@Test
	public void shrineClosedAndPopupsClose() throws Exception {
		home(h -> {
		});
		app.tap("shrineBtn");
		app.said("未开放，请等待!");
		// A tap outside a popup closes it; so does Back.
		open(app, s.announceBtn, s.win_announce);
		// A touch at (5, 5), outside the popup, closes it.
		app.device.touch(5, 5);
		gone(app, s.win_announce);
		open(app, s.settingBtn, s.win_config);
		app.device.key(KeyEvent.KEYCODE_BACK);
		gone(app, s.win_config);
		// Back closes the open window without also opening the quit dialog.
		assertFalse(shown(s.dlg_quit));
	}

	@Test
	public void toShopDungeonMail() throws Exception {
		home(h -> {
		});
		app.tap("shopBtn");
		assertTrue(app.waitFor(ShopScreen.class));
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitFor(HomeCityScreen.class));
		app.tap("fbBtn");
		assertTrue(app.waitFor(FbScreen.class));
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitFor(HomeCityScreen.class));
		// The welcome mails are new: the mail badge shows and leads to the mail.
		HomeCityScreen home = (HomeCityScreen) app.screen();
		assertTrue(app.waitUntil(() -> home.ani_event_mail.isVisible()));
		app.device.tap(home.ani_event_mail);
		assertTrue(app.waitFor(MailScreen.class));
	}

	@Test
	public void outToTheMap() throws Exception {
		home(h -> {
		});
		app.tap("outsideBtn");
		// The activity's viewSwitcher is read by reflection; child 1 is taken to be the map view.
		ViewSwitcher views = field(app.device.activity, "viewSwitcher");
		assertTrue(app.waitUntil(() -> views.getDisplayedChild() == 1));
	}

	@Test
	public void mineChecks() throws Exception {
		home(h -> {
			// A level-1 gem mine is placed straight into the hero's building map before login, so
			// the next build attempt is for level 2.
			HeroAndBuildingMap gem = new HeroAndBuildingMap();
			gem.setFkheroid(h.getId());
			gem.setFkbuildingid(Building.ID_GERMMINE);
			gem.setLevel(1);
			gem.setStarttime(new Date());
			h.getMpBuilding().put(Building.ID_GERMMINE, gem);
			// 500 coin is below the iron mine's price of 1000.
			h.setResourceCount(Resource.ID_COIN, 500);
		});
		// A level 2 mine needs rank 30.
		open(app, s.tb_mine_gem, s.dlg_mine);
		app.device.tap(button(s.dlg_mine, HomeCityScreen.MineBuildListener.class));
		app.said("30级才能建造2级矿，再加油！");
		gone(app, s.dlg_mine);
		// Short of coin, the price shows red, and the server's refusal is shown.
		open(app, s.tb_mine_iron, s.dlg_mine);
		// The price label in the button table uses the red style when coin is short.
		assertNotNull(find(s.dlg_mine.getButtonTable(), a -> a instanceof Label && ((Label) a).getStyle() == app.game().ls_medium_red));
		app.device.tap(button(s.dlg_mine, HomeCityScreen.MineBuildListener.class));
		app.said("金币不足1000");
		// The refused build leaves the iron mine at level 0.
		assertEquals(0, s.tb_mine_iron.level);
	}
}
