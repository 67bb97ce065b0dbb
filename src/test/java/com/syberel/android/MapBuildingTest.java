package com.syberel.android;

import static com.syberel.android.MapViewTest.ATTACKTOWER;
import static com.syberel.android.MapViewTest.CRITICALTOWER;
import static com.syberel.android.MapViewTest.DEFENDTOWER;
import static com.syberel.android.MapViewTest.GEMMINE;
import static com.syberel.android.MapViewTest.IRONMINE;
import static com.syberel.android.MapViewTest.LOGGINGCAMP;
import static com.syberel.android.MapViewTest.TOWER;
import static com.syberel.android.MapViewTest.alerts;
import static com.syberel.App.as;
import static com.syberel.android.MapViewTest.bitmap;
import static com.syberel.android.MapViewTest.build;
import static com.syberel.android.MapViewTest.cell;
import static com.syberel.android.MapViewTest.click;
import static com.syberel.android.MapViewTest.icon;
import static com.syberel.android.MapViewTest.map;
import static com.syberel.android.MapViewTest.marker;
import static com.syberel.android.MapViewTest.occupy;
import static com.syberel.android.MapViewTest.openMap;
import static com.syberel.android.MapViewTest.rows;
import static com.syberel.android.MapViewTest.showing;
import static com.syberel.android.MapViewTest.tap;
import static com.syberel.android.MapViewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.baidu.mapapi.map.Marker;
import com.prinero.model.HeroAndAtlasSpawnPointMap;
import com.prinero.model.Hero;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.GetBuffReq;
import com.syberel.message.request.GetFightResultReq;
import com.syberel.message.response.SCResponse;
import com.syberel.screen.BattleScreen;

import java.io.IOException;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The map's buildings: occupying a tower or a mine (or fighting its owner), collecting from a mine, a buff
 * tower's buff, building a watchtower and the list of one's watchtowers; then the checks these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MapBuildingTest {

	/** A new account that has occupied the map's spawn point before it logs in. */
	static String enterOwning(App app, int spawnpointid, Consumer<Hero> world) {
		// The occupy is posted as the hero's own account before login, so the map opens with the
		// spawn point owned. The IOException is wrapped because a Consumer cannot throw checked
		// exceptions.
		return app.enter(h -> {
			try {
				as(h.getName(), occupy(spawnpointid), SCResponse.class);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			world.accept(h);
		});
	}

	@Test
	public void aFreeTowerIsOccupiedForCoin() throws Exception {
		App app = new App();
		GameServer.refresh(TOWER);
		String name = app.enter();
		AndroidLauncher a = openMap(app);
		// Coin is read before the occupy; the button's text says it costs 2000, and that is the
		// drop checked afterwards.
		int coin = app.game().getHero().findResourceByID(Resource.ID_COIN);
		tap(app, marker(app, TOWER));
		assertTrue(showing(app, "window_tower"));
		assertEquals("空置", text(app, "tv_tower_owner"));
		assertEquals(View.VISIBLE, App.<View>field(a, "bt_tower_occupy").getVisibility());
		assertEquals("金币-2000", text(app, "bt_tower_occupy"));
		click(app, "bt_tower_occupy");
		assertFalse(showing(app, "window_tower"));
		// The window closes at once, but the count changes only after the server's reply, so the
		// count is waited for.
		assertTrue(app.waitUntil(() -> "1".equals(text(app, "tv_tower_count"))));
		// The icon is compared by identity with the launcher's own tower_blue bitmap.
		assertSame(App.field(a, "tower_blue"), icon(marker(app, TOWER)));
		assertEquals("瞭望塔[" + name + "]", marker(app, TOWER).getTitle());
		assertEquals(coin - 2000, app.game().getHero().findResourceByID(Resource.ID_COIN));
		tap(app, marker(app, TOWER));
		assertEquals(name, text(app, "tv_tower_owner"));
		// Once the tower is owned, the occupy button is INVISIBLE rather than shown.
		assertEquals(View.INVISIBLE, App.<View>field(a, "bt_tower_occupy").getVisibility());
	}

	@Test
	public void aFreeMineIsOccupiedAndAnOwnedOneFought() throws Exception {
		App app = new App();
		GameServer.refresh(GEMMINE);
		GameServer.refresh(IRONMINE);
		String other = App.player();
		// The other account owns the iron mine before this account enters, so the map shows the
		// mine with that owner.
		as(other, occupy(IRONMINE), SCResponse.class);
		app.enter();
		openMap(app);
		tap(app, marker(app, GEMMINE));
		assertTrue(showing(app, "window_mine"));
		click(app, "bt_mine_occupy");
		assertTrue(app.waitUntil(() -> "1".equals(text(app, "tv_gemmine_count"))));
		assertSame(bitmap(app, "gemmine_green"), icon(marker(app, GEMMINE)));
		assertEquals(1, app.game().getHero().getObc_mine_gem());
		tap(app, marker(app, IRONMINE));
		assertEquals(other, text(app, "tv_mine_owner"));
		// Occupying a mine someone owns starts a battle against that owner, who becomes heroright;
		// the mine's id is carried as occupyaspid.
		click(app, "bt_mine_occupy");
		assertTrue(app.waitFor(BattleScreen.class));
		assertEquals(other, App.<Hero>field(app.screen(), "heroright").getName());
		assertEquals(IRONMINE, (int) App.<Integer>field(app.screen(), "occupyaspid"));
	}

	@Test
	public void anOwnedMineIsCollectedAfterItsProgress() throws Exception {
		App app = new App();
		GameServer.refresh(LOGGINGCAMP);
		enterOwning(app, LOGGINGCAMP, h -> {
		});
		openMap(app);
		Hero hero = app.game().getHero();
		int wood = hero.findResourceByID(Resource.ID_WOOD);
		tap(app, marker(app, LOGGINGCAMP));
		assertEquals(View.VISIBLE, App.<View>field(app.device.activity, "bt_mine_collect").getVisibility());
		assertEquals("能量-2", text(app, "bt_mine_collect"));
		click(app, "bt_mine_collect");
		assertTrue(showing(app, "window_pb_miner"));
		ProgressBar pb = App.field(app.device.activity, "pb_miner");
		// The progress bar must pass 10 and then the toast "+50" must show. The 98 checked below
		// is the energy the test expects after the 2 shown on the button.
		assertTrue(app.waitUntil(() -> pb.getProgress() > 10));
		assertTrue(app.waitUntil(() -> "+50".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(showing(app, "window_pb_miner"));
		assertEquals(wood + 50, hero.findResourceByID(Resource.ID_WOOD));
		assertEquals(98, hero.getEnergycur());
		assertTrue(app.waitUntil(() -> "98".equals(text(app, "tv_energy_count"))));
	}

	@Test
	public void buffTowersGiveTheirBuffs() throws Exception {
		App app = new App();
		GameServer.refresh(ATTACKTOWER);
		GameServer.refresh(CRITICALTOWER);
		app.enter();
		openMap(app);
		tap(app, marker(app, ATTACKTOWER));
		assertTrue(showing(app, "window_bufftower"));
		// A buff tower shows its count of 10; one open takes it to 9 in the marker's title.
		assertEquals("10", text(app, "tv_bufftower_count"));
		click(app, "bt_bufftower_open");
		// A position sync may bring the tower's new count before the reply's toast.
		assertTrue(app.waitUntil(() -> "攻击之塔[9]".equals(marker(app, ATTACKTOWER).getTitle())));
		assertTrue(app.waitUntil(() -> "攻击+30%".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, app.game().getHero().getBuff_attack());
		tap(app, marker(app, CRITICALTOWER));
		click(app, "bt_bufftower_open");
		assertTrue(app.waitUntil(() -> "暴击+20%".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, app.game().getHero().getBuff_critical());
	}

	/** The device's fix at a spot of the hero's own near the world's points while the step runs; one tower fits a spot. */
	static void ownSpot(App app, Runnable step) {
		// Positions are in millionths of a degree. For a hero id of 4321, 4321 % 2000 is 321, so
		// 39908700 + 10 + 321 = 39909031, passed as "39.909031". Heroes whose ids differ modulo
		// 2000 get different spots.
		MapViewTest.at(String.valueOf((39908700 + 10 + app.game().getHero().getId() % 2000) / 1e6), step);
	}

	/**
	 * Waits until the hero's one tower is built and its marker is on the map with no position sync in flight: a sync
	 * sent before the build leaves the new tower out until the next one.
	 */
	static void builtTower(App app) {
		assertTrue(app.waitUntil(() -> app.game().getHero().getMpViewTower().size() == 1));
		// The key of the view-tower map is used as the spawn point id to look up the marker.
		int tower = app.game().getHero().getMpViewTower().keySet().iterator().next();
		assertTrue(app.waitUntil(() -> marker(app, tower) != null && App.<Boolean>field(app.device.activity, "synposEnable")));
	}

	@Test
	public void aWatchtowerIsBuiltWithItsName() throws Exception {
		App app = new App();
		String name = app.enter();
		ownSpot(app, () -> {
			AndroidLauncher a = openMap(app);
			Hero hero = app.game().getHero();
			int coin = hero.findResourceByID(Resource.ID_COIN);
			click(app, "bt_build");
			assertTrue(showing(app, "window_playerbuilding"));
			// The name is made unique with the account's name; the button shows the cost of 100000
			// coin.
			assertEquals("金币-100000", text(app, "bt_playerbuilding_build"));
			App.<EditText>field(a, "et_playerbuilding_name").setText("塔" + name);
			click(app, "bt_playerbuilding_build");
			assertFalse(showing(app, "window_playerbuilding"));
			builtTower(app);
			HeroAndAtlasSpawnPointMap hasp = hero.getMpViewTower().values().iterator().next();
			assertEquals("塔" + name, hasp.getName());
			assertEquals(coin - 100000, hero.findResourceByID(Resource.ID_COIN));
			Marker tower = marker(app, hasp.getFkatlasspawnpointid());
			assertSame(bitmap(app, "buildingcell_tower"), icon(tower));
			// Where the hero stands, at the fix, not where he logged in.
			assertEquals((int) (Double.parseDouble(System.getProperty("location.latitude")) * 1e6) / 1e6, tower.getPosition().latitude, 1e-9);
			// Hero positions are integers in millionths of a degree, so dividing by 1e6 must give
			// the marker's coordinates, with y as latitude and x as longitude.
			assertEquals(hero.getPositiony() / 1e6, tower.getPosition().latitude, 1e-9);
			assertEquals(hero.getPositionx() / 1e6, tower.getPosition().longitude, 1e-9);
			// The coin label shows getNormalNumber's format of the new amount and updates later,
			// so it is polled.
			assertTrue(app.waitUntil(() -> app.game().getNormalNumber(coin - 100000).equals(text(app, "tv_coin_count"))));
		});
	}

	@Test
	public void theWatchtowerListTakesOneBackAndTeleportsToAnother() throws Exception {
		App app = new App();
		app.enter(h -> {
			try {
				// Two towers are built on the server before login, "near" at +1500 in x and "far"
				// at +2000 in y. The list is expected to show them in that order.
				as(h.getName(), build("near", h.getPositionx() + 1500, h.getPositiony()), SCResponse.class);
				as(h.getName(), build("far", h.getPositionx(), h.getPositiony() + 2000), SCResponse.class);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		openMap(app);
		Hero hero = app.game().getHero();
		int coin = hero.findResourceByID(Resource.ID_COIN);
		click(app, "bt_viewtower");
		assertTrue(showing(app, "window_playerbuilding_list"));
		assertTrue(text(app, "tv_playerbuildinglist").startsWith("瞭望塔数量2/100"));
		View near = rows(app, "tl_playerbuilding_list").get(0), far = rows(app, "tl_playerbuilding_list").get(1);
		assertNotNull(cell(near, "near"));
		// Discarding opens a confirmation worth 50000 coin. Cancel keeps both towers; a second
		// discard confirmed with OK removes "near".
		cell(near, "废弃").performClick();
		assertTrue(showing(app, "window_takeback"));
		assertEquals("废弃[near]\n金币+50000", text(app, "tv_takeback_des"));
		click(app, "bt_takeback_cancel");
		assertFalse(showing(app, "window_takeback"));
		assertEquals(2, hero.getMpViewTower().size());
		cell(near, "废弃").performClick();
		click(app, "bt_takeback_ok");
		assertTrue(app.waitUntil(() -> rows(app, "tl_playerbuilding_list").size() == 1));
		assertTrue(showing(app, "window_playerbuilding_list"));
		assertEquals(coin + 50000, hero.findResourceByID(Resource.ID_COIN));
		assertEquals(1, hero.getMpViewTower().size());
		// Teleporting syncs the map at the tower, and the device's fixes sync there too until the return.
		int posy = hero.getPositiony() + 2000;
		// The one row left is "far". posy was taken from the client hero before the teleport, so
		// the server hero's y is expected to reach it: from 39908700 that is 39910700, or 39.9107
		// on the map.
		cell(rows(app, "tl_playerbuilding_list").get(0), "传送").performClick();
		assertEquals(posy / 1e6, map(app).getLocationData().latitude, 1e-9);
		assertTrue(App.<Boolean>field(app.device.activity, "inTransfering"));
		assertTrue(app.waitUntil(() -> GameServer.hero(hero.getName()).getPositiony() == posy));
		click(app, "bt_playerbuildinglist_return");
		assertFalse(App.<Boolean>field(app.device.activity, "inTransfering"));
		// After the return, the map's latitude is compared exactly, not within a tolerance as
		// above.
		assertTrue(app.waitUntil(() -> map(app).getLocationData().latitude == 39.9087));
	}

	// Checks of building a watchtower (section 1a)
	@Test
	public void aWatchtowerNeedsAGoodNameItsCoinAndAFreeSpot() throws Exception {
		App app = new App();
		// 99999 coin is one short of the build's 100000.
		String name = app.enter(h -> h.setResourceCount(Resource.ID_COIN, 99999));
		ownSpot(app, () -> {
			AndroidLauncher a = openMap(app);
			EditText field = App.field(a, "et_playerbuilding_name");
			click(app, "bt_build");
			// A blank name, a name with a space and a name with punctuation are each rejected, and
			// the window stays open each time.
			for (String bad : new String[] {"  ", "a b", "塔!"}) {
				field.setText(bad);
				click(app, "bt_playerbuilding_build");
				assertTrue(bad, alerts(app, "请输入正确名字"));
				assertTrue(showing(app, "window_playerbuilding"));
			}
			field.setText("a" + name);
			click(app, "bt_playerbuilding_build");
			assertTrue(alerts(app, "金币不足100000"));
			// The coin is raised on the server, and the client is awaited until a sync shows it,
			// before building again.
			GameServer.hero(name).setResourceCount(Resource.ID_COIN, 200000);
			assertTrue(app.waitUntil(() -> app.game().getHero().findResourceByID(Resource.ID_COIN) == 200000));
			click(app, "bt_build");
			field.setText("a" + name);
			click(app, "bt_playerbuilding_build");
			builtTower(app);
			// A second tower at the same spot is refused as occupied, and the hero still has one
			// tower.
			click(app, "bt_build");
			field.setText("b" + name);
			click(app, "bt_playerbuilding_build");
			assertTrue(alerts(app, "已被占用，换个地方试试"));
			assertEquals(1, app.game().getHero().getMpViewTower().size());
		});
	}

	// Checks of occupying and building (section 1a)
	@Test
	public void occupyingAndBuildingStopAtTheirCapsAndCoin() throws Exception {
		App app = new App();
		GameServer.refresh(TOWER);
		GameServer.refresh(GEMMINE);
		app.enter(h -> {
			// 40 towers is the occupy cap, 1999 coin is one short of the 2000 an occupy costs, and
			// 100 view towers with ids -1 to -100 reach the build cap.
			h.setObc_tower(40);
			h.setResourceCount(Resource.ID_COIN, 1999);
			for (int i = 1; i <= 100; i++) {
				HeroAndAtlasSpawnPointMap hasp = new HeroAndAtlasSpawnPointMap();
				hasp.setFkatlasspawnpointid(-i);
				h.addViewTower(hasp);
			}
		});
		openMap(app);
		click(app, "bt_build");
		assertTrue(alerts(app, "已经达到最大建筑数量100"));
		assertFalse(showing(app, "window_playerbuilding"));
		tap(app, marker(app, GEMMINE));
		click(app, "bt_mine_occupy");
		assertTrue(alerts(app, "金币不足2000"));
		// With 2000 coin the coin check passes, so the tower occupy is stopped by the cap of 40
		// instead, and the marker stays vacant.
		GameServer.hero(app.game().getHero().getName()).setResourceCount(Resource.ID_COIN, 2000);
		assertTrue(app.waitUntil(() -> app.game().getHero().findResourceByID(Resource.ID_COIN) == 2000));
		tap(app, marker(app, TOWER));
		click(app, "bt_tower_occupy");
		assertTrue(alerts(app, "已达最大值40个"));
		assertEquals("瞭望塔[空置]", marker(app, TOWER).getTitle());
	}

	// Checks of collecting and of buff towers (section 1a)
	@Test
	public void collectingNeedsEnergyAndABuffIsTakenOnce() throws Exception {
		App app = new App();
		GameServer.refresh(LOGGINGCAMP);
		GameServer.refresh(CRITICALTOWER);
		GameServer.refresh(DEFENDTOWER);
		String other = App.player();
		GetBuffReq take = new GetBuffReq();
		take.setSpawnpointid(CRITICALTOWER);
		// The other account takes the critical tower's buff ten times, which uses up its count of
		// 10.
		for (int i = 0; i < 10; i++)
			as(other, take, SCResponse.class);
		enterOwning(app, LOGGINGCAMP, h -> {
			// Energy 1 is below the collect's cost of 2. The defend buff is already held, so
			// opening the defend tower only closes its window.
			h.setEnergycur(1);
			h.setBuff_defend(1);
		});
		openMap(app);
		tap(app, marker(app, LOGGINGCAMP));
		click(app, "bt_mine_collect");
		assertTrue(alerts(app, "能量不足2"));
		assertFalse(showing(app, "window_pb_miner"));
		tap(app, marker(app, DEFENDTOWER));
		click(app, "bt_bufftower_open");
		assertFalse(showing(app, "window_bufftower"));
		// The frames run a second, so that any reply would have arrived before the title and toast
		// count are checked.
		app.device.framesUntil(() -> false, 1000);
		assertEquals("防御之塔[10]", marker(app, DEFENDTOWER).getTitle());
		assertEquals(0, ShadowToast.shownToastCount());
		tap(app, marker(app, CRITICALTOWER));
		click(app, "bt_bufftower_open");
		assertTrue(alerts(app, "已被采光"));
		assertEquals(0, app.game().getHero().getBuff_critical());
	}

	// The server's answers while the map was stale: a tower taken meanwhile, a mine lost meanwhile
	@Test
	public void aBuildingTakenMeanwhileShowsItsOwnerOrTheServersReason() throws Exception {
		App app = new App();
		GameServer.refresh(TOWER);
		GameServer.refresh(LOGGINGCAMP);
		String other = App.player();
		String name = enterOwning(app, LOGGINGCAMP, h -> {
		});
		AndroidLauncher a = openMap(app);
		int coin = app.game().getHero().findResourceByID(Resource.ID_COIN);
		tap(app, marker(app, TOWER));
		// The tower is taken after its window opened, so the client's map is stale when occupy is
		// clicked.
		as(other, occupy(TOWER), SCResponse.class);
		click(app, "bt_tower_occupy");
		// The reply says so, before the next position sync could.
		assertTrue(app.device.framesUntil(() -> ("瞭望塔[" + other + "]").equals(marker(app, TOWER).getTitle()), 3000));
		assertSame(App.field(a, "tower_red"), icon(marker(app, TOWER)));
		// The refused occupy leaves the coin unchanged.
		assertEquals(coin, app.game().getHero().findResourceByID(Resource.ID_COIN));
		// This fight result, posted as the other account, has it win against this hero with the
		// logging camp as occupyaspid, which takes the camp away while its window is open.
		GetFightResultReq won = new GetFightResultReq();
		won.setNpcheroid(GameServer.hero(name).getId());
		won.setNpcherotype(Hero.TYPE_PLAYER);
		won.setWinid(GameServer.hero(other).getId());
		won.setOccupyaspid(LOGGINGCAMP);
		tap(app, marker(app, LOGGINGCAMP));
		as(other, won, SCResponse.class);
		click(app, "bt_mine_collect");
		assertTrue(alerts(app, "服务器错误:不是你的矿"));
		// The error ends the wait.
		assertFalse(((Dialog) App.field(a, "progressDialog")).isShowing());
	}
}
