package com.syberel.screen;

import static com.syberel.App.find;
import static com.syberel.screen.HomeCityScreenTest.label;
import static com.syberel.screen.HomeCityScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.prinero.internal.ObjectType;
import com.prinero.model.Hero;
import com.prinero.model.Resource;
import com.prinero.model.ShopItem;
import com.syberel.App;
import com.syberel.BagTableCell;
import com.syberel.GameClient;
import com.syberel.gameserver.GameServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop from the home city: tabs and modes, buying with the count buttons, selling, leaving. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {

	App app;
	ShopScreen s;
	Hero hero;
	Hero server;

	/** A new player's shop, the home city's shop button. */
	void shop(Consumer<Hero> world) throws Exception {
		app = new App();
		String name = app.enter(world);
		app.tap("shopBtn");
		assertTrue(app.waitFor(ShopScreen.class));
		s = (ShopScreen) app.screen();
		hero = app.game().getHero();
		server = GameServer.hero(name);
	}

	/** Taps the tab, then the shop item of that type and id: the buy dialog opens. */
	void open(Button tab, int type, int id) {
		app.device.tap(tab);
		app.device.tap(find(s.sp_object, a -> a.getUserObject() instanceof ShopItem && ((ShopItem) a.getUserObject()).getObjecttype() == type
				&& ((ShopItem) a.getUserObject()).getObjectid() == id));
		assertTrue(app.waitUntil(() -> shown(s.win_sail)));
	}

	/** Taps the bag cell of that object: the sell dialog opens, or in batch mode the cell is marked. */
	void cell(int type, int id) {
		for (Map.Entry<com.badlogic.gdx.scenes.scene2d.ui.Image, BagTableCell> e : s.mpImageToBagTableCell.entrySet())
			if (e.getValue().objecttype == type && e.getValue().objectid == id)
				app.device.tap(e.getKey());
	}

	String count() {
		return s.textfield.getText();
	}

	/** What the bag cell of each resource says, by resource id. */
	Map<Integer, String> other() {
		Map<Integer, String> shown = new HashMap<Integer, String>();
		for (BagTableCell btc : s.mpImageToBagTableCell.values())
			if (btc.objecttype == ObjectType.TYPE_RESOURCE)
				shown.put(btc.objectid, btc.lb_des.getText().toString());
		return shown;
	}

	/** The save button of the dialog; the result box says the word and its OK closes it. */
	void save(String result) {
		app.tap("bt_save_indailog");
		assertTrue(app.waitUntil(() -> shown(s.win_result)));
		assertNotNull(label(s.win_result, result));
		closeResult();
	}

	/** The OK of the result box closes it. */
	void closeResult() {
		app.device.tap(s.win_result.getButtonTable().getChildren().first());
		assertTrue(app.waitUntil(() -> !shown(s.win_result)));
	}

	/** The cancel button of the dialog. */
	void cancel() {
		app.device.tap(s.win_sail.getButtonTable().getChildren().get(1));
		assertTrue(app.waitUntil(() -> !shown(s.win_sail)));
	}

	/** The dialog closes and nothing was sent: no wait box shows. */
	void nothingSent() {
		assertTrue(app.waitUntil(() -> !shown(s.win_sail)));
		assertFalse(((Actor) App.field(s, "win_wait")).isVisible());
	}

	/** Buys the item with the plus button tapped that many times. */
	void buy(Button tab, int type, int id, int plus) {
		open(tab, type, id);
		for (int i = 0; i < plus; i++)
			app.tap("bt_plus");
		assertEquals("" + (plus + 1), count());
		save("购买成功");
	}

	@Test
	public void tabsAndModes() throws Exception {
		shop(h -> {
		});
		assertSame(s.tb_ShopItem_Creature, s.sp_object.getWidget());
		Object[][] buy = { { s.bt_equip, s.tb_ShopItem_Equip }, { s.bt_magic, s.tb_ShopItem_Magic }, { s.bt_other, s.tb_ShopItem_Other },
				{ s.bt_team, s.tb_ShopItem_Creature } };
		for (Object[] tab : buy) {
			app.device.tap((Actor) tab[0]);
			assertSame(tab[1], s.sp_object.getWidget());
		}
		assertEquals(app.game().getMpShopItem().get(ObjectType.TYPE_CREATURE).size(), s.tb_ShopItem_Creature.getChildren().size);
		// The sell mode shows the bag, without a magic tab.
		app.tap("bt_sell");
		assertSame(s.tb_Bag_Creature, s.sp_object.getWidget());
		assertFalse(s.bt_magic.isVisible());
		assertEquals(hero.getMpHeroAndCreature_inbag().size(), s.tb_Bag_Creature.getChildren().size);
		app.tap("bt_equip");
		assertSame(s.tb_Bag_Equip, s.sp_object.getWidget());
		assertEquals(hero.getMpEquipOff().size(), s.tb_Bag_Equip.getChildren().size);
		app.tap("bt_other");
		assertSame(s.tb_Bag_Other, s.sp_object.getWidget());
		// The resources held that the shop prices, each with its count; each opens the sell dialog.
		Map<Integer, String> held = new HashMap<Integer, String>();
		hero.getMpResource().forEach((id, n) -> {
			if (app.game().mpCostToGold.containsKey(id))
				held.put(id, "" + n);
		});
		for (int id : other().keySet()) {
			cell(ObjectType.TYPE_RESOURCE, id);
			assertTrue(app.waitUntil(() -> shown(s.win_sail)));
			assertEquals(Resource.mpResourceName.get(id), s.lbBuyName.getText().toString());
			cancel();
		}
		assertEquals(held, other());
		app.tap("bt_buy");
		assertSame(s.tb_ShopItem_Creature, s.sp_object.getWidget());
		assertTrue(s.bt_magic.isVisible());
	}

	@Test
	public void buyWithCountButtons() throws Exception {
		shop(h -> {
		});
		int coin = hero.findResourceByID(Resource.ID_COIN), wood = hero.findResourceByID(Resource.ID_WOOD), energy = hero.getEnergycur();
		int creatures = hero.getMpHeroAndCreature_inbag().size();
		buy(s.bt_team, ObjectType.TYPE_CREATURE, 1, 1);
		buy(s.bt_equip, ObjectType.TYPE_EQUIP, 2, 1);
		buy(s.bt_magic, ObjectType.TYPE_MAGIC, 13, 0);
		buy(s.bt_other, ObjectType.TYPE_RESOURCE, Resource.ID_WOOD, 2);
		buy(s.bt_other, ObjectType.TYPE_RESOURCE, Resource.ID_ENERGY, 1);
		for (Hero h : new Hero[] { hero, server }) {
			assertEquals(creatures + 2, h.getMpHeroAndCreature_inbag().size());
			assertEquals(2, h.findEquipInBag(2).getCount());
			assertTrue(h.magicExist(13));
			assertEquals(wood + 3, h.findResourceByID(Resource.ID_WOOD));
			assertEquals(energy + 2, h.getEnergycur());
			assertEquals(coin - 2 * 1000 - 2 * 1500 - 3000 - 3 * 10 - 2 * 50, h.findResourceByID(Resource.ID_COIN));
		}
		// The bought wood is added to the wood held, in its bag cell.
		assertEquals("x" + (wood + 3), other().get(Resource.ID_WOOD));
		assertEquals(other().size(), s.tb_Bag_Other.getChildren().size);
	}

	@Test
	public void sellOneAndBatch() throws Exception {
		shop(h -> {
		});
		int coin = hero.findResourceByID(Resource.ID_COIN);
		app.tap("bt_sell");
		cell(ObjectType.TYPE_CREATURE, 4);
		assertTrue(app.waitUntil(() -> shown(s.win_sail)));
		assertEquals("1", count());
		save("出售成功");
		assertNull(hero.findCreatureInBag(4));
		assertEquals(coin + 1000 / 2, hero.findResourceByID(Resource.ID_COIN));
		// Batch: a creature and both pieces of an equip, marked and sold together.
		app.tap("cb_batch");
		assertTrue(s.bt_batch_sell.isVisible());
		cell(ObjectType.TYPE_CREATURE, 5);
		app.tap("bt_equip");
		cell(ObjectType.TYPE_EQUIP, 3);
		app.tap("bt_batch_sell");
		assertTrue(app.waitUntil(() -> shown(s.win_result)));
		assertNotNull(label(s.win_result, "出售成功"));
		for (Hero h : new Hero[] { hero, server }) {
			assertNull(h.findCreatureInBag(4));
			assertNull(h.findCreatureInBag(5));
			assertNull(h.findEquipInBag(3));
			assertEquals(coin + 1000 / 2 + 1000 / 2 + 2 * 800 / 2, h.findResourceByID(Resource.ID_COIN));
		}
		// A resource sold in a batch loses its mark: wood bought again stays out of the next batch.
		closeResult();
		app.tap("bt_other");
		cell(ObjectType.TYPE_RESOURCE, Resource.ID_WOOD);
		app.tap("bt_batch_sell");
		assertTrue(app.waitUntil(() -> shown(s.win_result) && hero.findResourceByID(Resource.ID_WOOD) == 0));
		closeResult();
		app.tap("bt_buy");
		buy(s.bt_other, ObjectType.TYPE_RESOURCE, Resource.ID_WOOD, 1);
		app.tap("bt_sell");
		app.tap("bt_batch_sell");
		nothingSent();
		assertEquals(2, server.findResourceByID(Resource.ID_WOOD));
	}

	@Test
	public void leave() throws Exception {
		shop(h -> {
		});
		app.tap("bt_quit");
		assertTrue(app.waitFor(HomeCityScreen.class));
		app.tap("shopBtn");
		assertTrue(app.waitFor(ShopScreen.class));
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitFor(HomeCityScreen.class));
	}

	@Test
	public void buyChecks() throws Exception {
		shop(h -> {
			h.setResourceCount(Resource.ID_COIN, 6500);
			h.setResourceCount(Resource.ID_GEM, 0);
		});
		// The count stops at what the coin pays for: two creatures of 3000.
		open(s.bt_team, ObjectType.TYPE_CREATURE, 6);
		app.tap("bt_plus");
		app.tap("bt_plus");
		assertEquals("2", count());
		app.tap("bt_minus");
		assertEquals("1", count());
		cancel();
		// A magic is bought once, though the coin would pay for two.
		open(s.bt_magic, ObjectType.TYPE_MAGIC, 13);
		app.tap("bt_plus");
		assertEquals("1", count());
		cancel();
		// Nothing affordable (a magic that costs gems too) opens at 0, and 0 sends nothing.
		open(s.bt_magic, ObjectType.TYPE_MAGIC, 28);
		assertEquals("0", count());
		app.tap("bt_save_indailog");
		nothingSent();
		// A known magic is refused before any request.
		open(s.bt_magic, ObjectType.TYPE_MAGIC, 5);
		app.tap("bt_save_indailog");
		app.said("法术不能重复学习");
		assertEquals(6500, hero.findResourceByID(Resource.ID_COIN));
		assertEquals(6500, server.findResourceByID(Resource.ID_COIN));
	}

	@Test
	public void sellChecks() throws Exception {
		shop(h -> {
		});
		app.tap("bt_sell");
		app.tap("bt_equip");
		// The count stays between 0 and the pieces held, and 0 sends nothing.
		cell(ObjectType.TYPE_EQUIP, 3);
		assertTrue(app.waitUntil(() -> shown(s.win_sail)));
		assertEquals("2", count());
		app.tap("bt_plus");
		assertEquals("2", count());
		for (int i = 0; i < 3; i++)
			app.tap("bt_minus");
		assertEquals("0", count());
		app.tap("bt_save_indailog");
		nothingSent();
		// A batch sell with nothing marked sends nothing.
		app.tap("cb_batch");
		app.tap("bt_batch_sell");
		nothingSent();
		assertEquals(2, hero.findEquipInBag(3).getCount());
		assertEquals(2, server.findEquipInBag(3).getCount());
	}

	@Test
	public void serverErrorShowsNetError() throws Exception {
		shop(h -> {
		});
		// The server knows a magic that this client has not heard of yet.
		server.addMagic(app.game().getMpMagic().get(13));
		int coin = hero.findResourceByID(Resource.ID_COIN);
		open(s.bt_magic, ObjectType.TYPE_MAGIC, 13);
		app.tap("bt_save_indailog");
		app.said(GameClient.msg_neterror);
		assertFalse(hero.magicExist(13));
		assertEquals(coin, hero.findResourceByID(Resource.ID_COIN));
	}
}
