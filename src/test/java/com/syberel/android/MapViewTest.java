/*
 * Drives the map view of the Android launcher under Robolectric. Each test enters the game, opens
 * the map with openMap, and then reads the launcher's private fields (view switcher, map, popup
 * windows, text views) through App.field to check what the position sync, a marker tap or a click
 * did. Markers are found by the "type" and "id" in their extra info. After each action the device
 * runs a frame so the launcher's handlers can act. Server state is set up first through GameServer
 * and through requests sent as other players with App.as, and the at helper moves the fix through
 * a system property.
 */
package com.syberel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.prinero.internal.MessageInfo;
import com.prinero.internal.ObjectType;
import com.prinero.model.Hero;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.BuildReq;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.request.OccupyBuildingReq;
import com.syberel.message.request.SynReq;
import com.syberel.message.response.BuildRes;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.SynRes;
import com.syberel.screen.BattleScreen;
import com.syberel.screen.HomeCityScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map view, reached from the home city's door: the position sync and its markers, leaving the map, a marker
 * tap and its dialog, the boss, a player, boxes, the around list and the way back after a map battle. The map
 * stand-in keeps the markers, and a marker is tapped by calling its click listener as the SDK does; the map's
 * Android views are clicked. The world's spawn points (stubs/gameserver/world.json) are around the player's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	/**
	 * Spawn point ids as the markers carry them in their "id" extra, and as GameServer.refresh and
	 * the occupy request take them.
	 */
	static final int TOWER = 1, GEMMINE = 2, IRONMINE = 3, LOGGINGCAMP = 4, ATTACKTOWER = 5, CRITICALTOWER = 6, DEFENDTOWER = 7,
			TOMB = 8, GOLDDRAGON = 10, REDDRAGON = 11, CHEST = 12, SUPPLYBOX = 13;

	/** Opens the map from the home city's door and waits for the markers of the first position sync. */
	static AndroidLauncher openMap(App app) {
		// The door is on the home city screen, so the caller must already have entered the game.
		app.tap("outsideBtn");
		// The first position sync is in when its markers are and the next sync may go.
		assertTrue(app.waitUntil(() -> mapShows(app) && marker(app, TOWER) != null && App.<Boolean>field(app.device.activity, "synposEnable")));
		return app.device.activity;
	}

	static boolean mapShows(App app) {
		// The map counts as shown only when the switcher's displayed child index is 1.
		return App.<ViewSwitcher>field(app.device.activity, "viewSwitcher").getDisplayedChild() == 1;
	}

	static BaiduMap map(App app) {
		return App.field(app.device.activity, "mBaiduMap");
	}

	/** The marker of a spawn point, null if there is none. */
	static Marker marker(App app, int spawnpointid) {
		// The type 0 check keeps player markers (type 1) out of the match. The first match wins,
		// and a map without markers gives null.
		for (Marker m : map(app).getMarkers())
			if (m.getExtraInfo().getInt("type") == 0 && m.getExtraInfo().getInt("id") == spawnpointid)
				return m;
		return null;
	}

	/** Another player's marker, null if there is none. */
	static Marker player(App app, String name) {
		// A player title reads as the name, a space, then more (checked below as "name Lv15"). The
		// space stops a name from matching a longer name that begins with it.
		for (Marker m : map(app).getMarkers())
			if (m.getExtraInfo().getInt("type") == 1 && m.getTitle().startsWith(name + " "))
				return m;
		return null;
	}

	/** The marker bitmap that the launcher keeps under that name. */
	static Object bitmap(App app, String name) {
		return App.<Map<String, ?>>field(app.device.activity, "mpMapObjectBitmap").get(name);
	}

	static Object icon(Marker marker) {
		// The marker's icon field is read so that tests can compare it by identity with the
		// launcher's bitmaps.
		return App.field(marker, "icon");
	}

	/** A finger on a marker: the map calls its click listener. */
	static void tap(App app, Marker marker) {
		// Goes through the listener that the launcher set on the map, so the launcher's own marker
		// handling runs; the frame after it lets the resulting popup show.
		map(app).getOnMarkerClickListener().onMarkerClick(marker);
		app.device.frame();
	}

	/** Clicks the launcher's view held by the named field, which shows. */
	static void click(App app, String name) {
		View view = App.field(app.device.activity, name);
		// performClick would still run on a hidden view, so visibility is asserted first, with the
		// field name as the failure message.
		assertTrue(name, view.isShown());
		view.performClick();
		app.device.frame();
	}

	static boolean showing(App app, String window) {
		return App.<PopupWindow>field(app.device.activity, window).isShowing();
	}

	static String text(App app, String name) {
		return App.<TextView>field(app.device.activity, name).getText().toString();
	}

	/** Waits until the launcher's message dialog shows that title, and closes it. */
	static boolean alerts(App app, String title) {
		AlertDialog dialog = App.field(app.device.activity, "alertDialog");
		// The title is read through the Robolectric shadow. The dialog is cancelled whether or not
		// the title showed in time, so the next step starts with it closed; the result says
		// whether it showed.
		boolean shown = app.waitUntil(() -> dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle())));
		dialog.cancel();
		app.device.frame();
		return shown;
	}

	/** The rows of a table that the launcher fills. */
	static List<View> rows(App app, String table) {
		TableLayout tl = App.field(app.device.activity, table);
		List<View> rows = new ArrayList<View>();
		// Children are taken in display order, so index 0 is the table's first row.
		for (int i = 0; i < tl.getChildCount(); i++)
			rows.add(tl.getChildAt(i));
		return rows;
	}

	/** The view in a table row that shows that text. */
	static View cell(View row, String text) {
		// The row must be a TableRow for the cast. The first TextView with exactly that text is
		// returned, and a row without one gives null.
		for (int i = 0; i < ((TableRow) row).getChildCount(); i++) {
			View v = ((TableRow) row).getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
				return v;
		}
		return null;
	}

	static OccupyBuildingReq occupy(int spawnpointid) {
		OccupyBuildingReq req = new OccupyBuildingReq();
		req.setSpawnpointid(spawnpointid);
		return req;
	}

	static BuildReq build(String name, int posx, int posy) {
		BuildReq req = new BuildReq();
		// The building type is always the hero's tower; only the name and position vary.
		req.setBuildingtype(ObjectType.HEROBUILDING_TOWER);
		req.setName(name);
		req.setPosx(posx);
		req.setPosy(posy);
		return req;
	}

	/** Plays a map battle to its result as a player who hands it over, and closes the result's dialogs. */
	static void endBattle(App app) {
		// autoAndSkip plays the battle out. The result's dialogs then appear on the returned
		// screen's stage.
		Stage stage = App.field(app.autoAndSkip((BattleScreen) app.screen()), "stage");
		// At most five rounds. In each, framesUntil runs out its whole 500 limit, since its
		// condition is never true, and then the first button of a dialog is tapped. The loop stops
		// at the first round that finds no dialog.
		for (int i = 0; i < 5; i++) {
			app.device.framesUntil(() -> false, 500);
			Actor dialog = App.find(stage.getRoot(), a -> a instanceof Dialog);
			if (dialog == null)
				break;
			app.device.tap(((Dialog) dialog).getButtonTable().getChildren().first());
		}
	}

	/** Moves the player's fix to the latitude given for as long as the step runs. */
	static void at(String latitude, Runnable step) {
		// The old latitude comes back in finally, even when the step fails. It must have been set
		// before, as setProperty rejects a null value.
		String home = System.getProperty("location.latitude");
		System.setProperty("location.latitude", latitude);
		try {
			step.run();
		} finally {
			System.setProperty("location.latitude", home);
		}
	}

	@Test
	public void positionSyncShowsTheWorldAroundThePlayer() throws Exception {
		App app = new App();
		for (int id : new int[] {TOWER, GEMMINE, IRONMINE})
			GameServer.refresh(id);
		String other = App.player();
		// The other player occupies the iron mine and builds a tower before this client enters, so
		// both are in the first sync.
		App.as(other, occupy(IRONMINE), SCResponse.class);
		BuildRes built = App.as(other, build("w" + other, 116398500, 39908700), BuildRes.class);
		// The callback sets up the hero before entry: energy 77 for the map's energy text, and an
		// occupation of the tower in the hero's own name.
		String name = app.enter(h -> {
			h.setEnergycur(77);
			try {
				App.as(h.getName(), occupy(TOWER), SCResponse.class);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		AndroidLauncher a = openMap(app);
		Hero hero = app.game().getHero();
		assertEquals("77", text(app, "tv_energy_count"));
		assertEquals(app.game().getNormalNumber(hero.findResourceByID(Resource.ID_COIN)), text(app, "tv_coin_count"));
		// The tower count of 1 is the single occupation made in the enter callback.
		assertEquals("1", text(app, "tv_tower_count"));
		assertEquals(39.9087, map(app).getLocationData().latitude, 1e-9);
		assertEquals(116.3975, map(app).getLocationData().longitude, 1e-9);
		// An owned tower shows the launcher's tower_blue field, another player's mine the red
		// bitmap, and the vacant gem mine the plain one.
		assertSame(App.field(a, "tower_blue"), icon(marker(app, TOWER)));
		assertEquals("瞭望塔[" + name + "]", marker(app, TOWER).getTitle());
		assertSame(bitmap(app, "gemmine"), icon(marker(app, GEMMINE)));
		assertEquals("宝石矿[空置]", marker(app, GEMMINE).getTitle());
		assertSame(bitmap(app, "ironmine_red"), icon(marker(app, IRONMINE)));
		assertEquals("铁矿[" + other + "]", marker(app, IRONMINE).getTitle());
		assertEquals("亡灵墓地", marker(app, TOMB).getTitle());
		assertEquals("补给箱", marker(app, SUPPLYBOX).getTitle());
		// The built building's marker id is the spawn point id in the build response.
		assertSame(bitmap(app, "buildingcell_tower_other"), icon(marker(app, built.getSpr().getAsp().getId())));
		assertEquals(other + " Lv15", player(app, other).getTitle());
		// Far from here the server lists none of these points, and their markers go; players stay.
		at("39.95", () -> assertTrue(app.waitUntil(() -> marker(app, TOWER) == null && map(app).getLocationData().latitude == 39.95)));
		assertNull(marker(app, SUPPLYBOX));
		assertNotNull(player(app, other));
	}

	@Test
	public void aFixWithoutItsCityIsGeocodedBeforeTheSync() throws Exception {
		App app = new App();
		app.enter();
		// clearProperty returns the old city, which finally puts back. The test passes when
		// openMap still gets markers and the next sync from a fix without a city.
		String city = System.clearProperty("location.city");
		try {
			openMap(app);
		} finally {
			System.setProperty("location.city", city);
		}
	}

	@Test
	public void theBackButtonTheBackKeyOrAPauseLeaveTheMap() throws Exception {
		App app = new App();
		app.enter();
		openMap(app);
		// bt_back is looked up inside the atlasView layout rather than held in its own field.
		App.<View>field(app.device.activity, "atlasView").findViewById(R.id.bt_back).performClick();
		app.device.frame();
		assertFalse(mapShows(app));
		// Leaving the map also clears every marker.
		assertTrue(map(app).getMarkers().isEmpty());
		assertTrue(app.screen() instanceof HomeCityScreen);
		openMap(app);
		// A full down and up pair is sent. The back key must leave the map without finishing the
		// activity.
		app.device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		app.device.frame();
		assertFalse(mapShows(app));
		assertFalse(app.device.activity.isFinishing());
		assertTrue(map(app).getMarkers().isEmpty());
		openMap(app);
		// A pause leaves the map as well. The resume then lands on the home city and not on the
		// map.
		new Instrumentation().callActivityOnPause(app.device.activity);
		app.device.frame();
		assertFalse(mapShows(app));
		assertTrue(map(app).getMarkers().isEmpty());
		new Instrumentation().callActivityOnResume(app.device.activity);
		app.device.frame();
		assertTrue(app.screen() instanceof HomeCityScreen);
	}

	@Test
	public void aMarkerTapOpensTheDialogOfItsKind() throws Exception {
		App app = new App();
		GameServer.refresh(TOWER);
		String other = App.player();
		BuildRes built = App.as(other, build("w" + other, 116396500, 39908700), BuildRes.class);
		app.enter();
		openMap(app);
		// Each pair holds a spawn point id and the popup that its marker must open. Each popup is
		// dismissed before the next tap.
		String[][] dialogs = {{"" + TOWER, "window_tower"}, {"" + GEMMINE, "window_mine"}, {"" + ATTACKTOWER, "window_bufftower"},
				{"" + TOMB, "window_grouphero"}, {"" + GOLDDRAGON, "window_globalhero"}};
		for (String[] d : dialogs) {
			tap(app, marker(app, Integer.parseInt(d[0])));
			assertTrue(d[1], showing(app, d[1]));
			App.<PopupWindow>field(app.device.activity, d[1]).dismiss();
		}
		// These texts hold what the last tap of each kind filled in: the vacant tower and the
		// tomb.
		assertEquals("瞭望塔", text(app, "tv_tower_name"));
		assertEquals("空置", text(app, "tv_tower_owner"));
		assertEquals("亡灵墓地", text(app, "tv_grouphero_name"));
		tap(app, player(app, other));
		assertTrue(showing(app, "window_player"));
		assertEquals(other, text(app, "tv_player_name"));
		App.<PopupWindow>field(app.device.activity, "window_player").dismiss();
		// The built building's marker may come only with a later sync, hence the wait. Tapping it
		// shows a message dialog, not a popup.
		assertTrue(app.waitUntil(() -> marker(app, built.getSpr().getAsp().getId()) != null));
		tap(app, marker(app, built.getSpr().getAsp().getId()));
		assertTrue(alerts(app, "玩家[" + other + "]占有"));
	}

	@Test
	public void theBossDialogStartsAFightWithTheBoss() throws Exception {
		App app = new App();
		GameServer.refresh(REDDRAGON);
		app.enter();
		openMap(app);
		tap(app, marker(app, REDDRAGON));
		assertTrue(showing(app, "window_globalhero"));
		assertEquals("红龙", text(app, "tv_globalhero_name"));
		assertEquals("能量-5", text(app, "bt_globalhero_fight"));
		ProgressBar hp = App.field(app.device.activity, "pb_globalhero");
		assertTrue(hp.getMax() > 0);
		// A positive max and progress equal to max means the boss's bar is full.
		assertEquals(hp.getMax(), hp.getProgress());
		click(app, "bt_globalhero_fight");
		assertTrue(app.waitFor(BattleScreen.class));
		assertFalse(mapShows(app));
		// The battle's right hero is id 1004, and the battle screen keeps the tapped spawn point
		// id.
		assertEquals(1004, App.<Hero>field(app.screen(), "heroright").getId());
		assertEquals(REDDRAGON, (int) App.<Integer>field(app.screen(), "spid"));
	}

	@Test
	public void aPlayersDialogSendsEachEmoteAndFights() throws Exception {
		App app = new App();
		String other = App.player();
		String name = app.enter();
		openMap(app);
		tap(app, player(app, other));
		assertTrue(showing(app, "window_player"));
		// The five emote buttons are clicked in this order, which the messages below must keep.
		for (String emote : new String[] {"bt_player_hi", "bt_player_huanhu", "bt_player_zanyang", "bt_player_kiss", "bt_player_angery"})
			click(app, emote);
		// As the other player, the server is polled with a sync request for up to 10 seconds, with
		// a frame between polls, until five messages are in. A null list means nothing came that
		// round.
		SynReq syn = new SynReq();
		syn.setD("other");
		syn.setV(ObjectType.VERSION);
		List<MessageInfo> got = new ArrayList<MessageInfo>();
		for (long end = System.currentTimeMillis() + 10000; got.size() < 5 && System.currentTimeMillis() < end; app.device.frame()) {
			List<MessageInfo> lmi = App.as(other, syn, SynRes.class).getLmi();
			if (lmi != null)
				got.addAll(lmi);
		}
		assertEquals(5, got.size());
		int[] types = {ObjectType.MSG_ID_HI, ObjectType.MSG_ID_CHEER, ObjectType.MSG_ID_PRAISE, ObjectType.MSG_ID_KISS, ObjectType.MSG_ID_ANGERY};
		String[] texts = {"Hi!", "欧耶！", "你真棒！", "香一个！", "哼！"};
		for (int i = 0; i < 5; i++) {
			assertEquals(types[i], got.get(i).getType());
			assertEquals(texts[i], got.get(i).getContent());
			assertEquals(name, got.get(i).getFromhero());
		}
		click(app, "bt_player_fight");
		assertTrue(app.waitFor(BattleScreen.class));
		assertEquals(other, App.<Hero>field(app.screen(), "heroright").getName());
	}

	@Test
	public void boxesGiveTheirDropsAndASingleOneGoes() throws Exception {
		App app = new App();
		GameServer.refresh(CHEST);
		GameServer.refresh(SUPPLYBOX);
		app.enter();
		openMap(app);
		Hero hero = app.game().getHero();
		int coin = hero.findResourceByID(Resource.ID_COIN), gem = hero.findResourceByID(Resource.ID_GEM), wood = hero.findResourceByID(Resource.ID_WOOD);
		// One chest tap gives two drop rows, coin +1000 and gem +20, and removes the chest's
		// marker.
		tap(app, marker(app, CHEST));
		assertTrue(app.waitUntil(() -> showing(app, "window_drop")));
		assertEquals(2, rows(app, "tl_dropitems").size());
		assertNotNull(cell(rows(app, "tl_dropitems").get(0), "+1000"));
		assertEquals(coin + 1000, hero.findResourceByID(Resource.ID_COIN));
		assertEquals(gem + 20, hero.findResourceByID(Resource.ID_GEM));
		assertNull(marker(app, CHEST));
		// The OK button lives inside the popup's content view, not in a launcher field.
		App.<PopupWindow>field(app.device.activity, "window_drop").getContentView().findViewById(R.id.bt_drop_ok).performClick();
		assertFalse(showing(app, "window_drop"));
		tap(app, marker(app, SUPPLYBOX));
		assertTrue(app.waitUntil(() -> showing(app, "window_drop")));
		assertEquals(wood + 50, hero.findResourceByID(Resource.ID_WOOD));
		// Unlike the chest, the supply box keeps its marker after giving its drop.
		assertNotNull(marker(app, SUPPLYBOX));
	}

	@Test
	public void theAroundListChoosesAPlaceOrAPlayer() throws Exception {
		App app = new App();
		String other = App.player();
		app.enter();
		openMap(app);
		String[][] choices = {{marker(app, GEMMINE).getTitle(), "window_mine"}, {marker(app, GOLDDRAGON).getTitle(), "window_globalhero"},
				{player(app, other).getTitle(), "window_player"}};
		for (String[] choice : choices) {
			// The around list is reopened for each choice. Its first row is the tower, and the row
			// shown for the choice holds a cell to choose it.
			click(app, "bt_around");
			assertTrue(showing(app, "window_around"));
			List<View> rows = rows(app, "tl_around_items");
			assertNotNull(cell(rows.get(0), marker(app, TOWER).getTitle()));
			View row = null;
			for (View r : rows)
				row = cell(r, choice[0]) != null ? r : row;
			cell(row, "选择").performClick();
			assertFalse(showing(app, "window_around"));
			assertTrue(choice[1], showing(app, choice[1]));
			App.<PopupWindow>field(app.device.activity, choice[1]).dismiss();
		}
	}

	@Test
	public void aMapBattleEndsBackOnTheMap() throws Exception {
		App app = new App();
		String other = App.player();
		app.enter();
		openMap(app);
		// The tower marker is held before the fight, so that assertSame later shows that the same
		// marker object survived the battle.
		Marker tower = marker(app, TOWER);
		tap(app, player(app, other));
		click(app, "bt_player_fight");
		assertTrue(app.waitFor(BattleScreen.class));
		endBattle(app);
		// Tapping the result's root returns to the map, shown over the home city screen.
		app.tap("tb_root");
		assertTrue(app.waitUntil(() -> mapShows(app)));
		assertTrue(app.screen() instanceof HomeCityScreen);
		assertSame(tower, marker(app, TOWER));
		assertEquals("" + app.game().getHero().getEnergycur(), text(app, "tv_energy_count"));
	}

	// Checks of a map fight (section 1a)
	@Test
	public void aFightNeedsEnergyAndABossNotYetBeaten() throws Exception {
		App app = new App();
		GameServer.refresh(GOLDDRAGON);
		String other = App.player();
		// As another player, a result is sent for the gold dragon with 1,000,000 damage on
		// creature 1 and the other player as winner. The boss's fight is then refused below.
		GetFightResultReq kill = new GetFightResultReq();
		kill.setSpid(GOLDDRAGON);
		kill.setNpcheroid(1003);
		kill.setNpcherotype(Hero.TYPE_NPC);
		kill.setWinid(GameServer.hero(other).getId());
		kill.setMpDam(Collections.singletonMap(1, 1000000));
		App.as(other, kill, SCResponse.class);
		// Energy 3 makes the red dragon's fight fail on energy first.
		String name = app.enter(h -> h.setEnergycur(3));
		openMap(app);
		tap(app, marker(app, REDDRAGON));
		click(app, "bt_globalhero_fight");
		assertTrue(alerts(app, "能量不足5"));
		// The energy is raised on the server, and the wait lets the sync carry it to the client
		// before the next tap.
		GameServer.hero(name).setEnergycur(100);
		assertTrue(app.waitUntil(() -> app.game().getHero().getEnergycur() == 100));
		tap(app, marker(app, GOLDDRAGON));
		click(app, "bt_globalhero_fight");
		assertTrue(alerts(app, "已被击败，等待刷新"));
		// Neither refusal leaves the map.
		assertTrue(mapShows(app));
	}

	// Checks of a map fight and a box (section 1a)
	@Test
	public void noFightWithoutATeamAndNoBoxOutOfView() throws Exception {
		App app = new App();
		GameServer.refresh(SUPPLYBOX);
		// An empty selected team makes the boss fight fail on the team check.
		app.enter(h -> h.getMpHeroAndCreature_selected().clear());
		// Here the supply box is still listed but over 500 m (half the hero's view scope) away.
		at("39.9128", () -> {
			openMap(app);
			tap(app, marker(app, GOLDDRAGON));
			click(app, "bt_globalhero_fight");
			assertTrue(alerts(app, "没有设置上场兵种"));
			tap(app, marker(app, SUPPLYBOX));
			assertTrue(alerts(app, "不在视野范围"));
			// A refused box opens no drop window.
			assertFalse(showing(app, "window_drop"));
		});
	}
}
