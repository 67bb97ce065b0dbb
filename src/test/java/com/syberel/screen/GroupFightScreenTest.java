package com.syberel.screen;

import static com.syberel.App.field;
import static com.syberel.App.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.prinero.internal.HeroHireInfo;
import com.prinero.model.GroupHero;
import com.prinero.model.HeroAndCreatureMap;
import com.prinero.model.HireInfo;
import com.prinero.model.ObjectAndMagicMap;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.HireInfoReq;
import com.syberel.message.response.HireInfoRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group fight from the map's group-hero dialog: its slots, the hired allies, the fight and the way back. */
@RunWith(RobolectricTestRunner.class)
public class GroupFightScreenTest {

	/** The spawn point of a local NPC hero in the world, near the player. */
	static final int GROUPHERO = 8;

	App app;
	GroupFightScreen s;

	/** From the home city: the map, a tap on the group hero's marker, its dialog's enter button. */
	void open() {
		app.tap("outsideBtn");
		enter();
	}

	/** On the map: the group hero's marker, tapped as the map does, then the dialog's enter button. */
	void enter() {
		BaiduMap map = field(app.device.activity, "mBaiduMap");
		Marker[] marker = new Marker[1];
		assertTrue(app.waitUntil(() -> {
			for (Marker m : map.getMarkers())
				if (m.getExtraInfo() != null && m.getExtraInfo().getInt("type") == 0 && m.getExtraInfo().getInt("id") == GROUPHERO)
					marker[0] = m;
			return marker[0] != null;
		}));
		map.getOnMarkerClickListener().onMarkerClick(marker[0]);
		app.device.frame();
		assertTrue(((PopupWindow) field(app.device.activity, "window_grouphero")).isShowing());
		((View) field(app.device.activity, "bt_grouphero_enter")).performClick();
		assertTrue(app.waitFor(GroupFightScreen.class));
		s = (GroupFightScreen) app.screen();
	}

	boolean mapShown() {
		return ((ViewSwitcher) field(app.device.activity, "viewSwitcher")).getDisplayedChild() == 1;
	}

	/** Other players who offer a creature and a magic of theirs for hire, as their clients post it. */
	static List<String> allies(int count) throws Exception {
		List<String> lst = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String name = App.player();
			HireInfo hi = new HireInfo();
			hi.setCreatureinfo("6,4");
			hi.setMagicinfo("5");
			HireInfoReq req = new HireInfoReq();
			req.setHi(hi);
			App.as(name, req, HireInfoRes.class);
			lst.add(name);
		}
		return lst;
	}

	/** The hire list, with the rows of those allies scrolled into view and tapped. */
	void select(List<String> allies) {
		app.tap("bt_invite");
		assertTrue(app.waitUntil(() -> s.win_hireinfo.isVisible()));
		ScrollPane list = (ScrollPane) s.tb_hireinfo.getParent();
		for (String ally : allies) {
			Actor row = find(s.tb_hireinfo, a -> a.getUserObject() instanceof CheckBox
					&& ally.equals(((HeroHireInfo) ((CheckBox) a.getUserObject()).getUserObject()).getHeroInfo().getName()));
			list.scrollTo(row.getX(), row.getY(), row.getWidth(), row.getHeight());
			list.updateVisualScroll();
			app.device.frame();
			app.device.tap(row);
		}
	}

	/** Taps a slot, then the picker's cell whose unit the test accepts: the picker closes. */
	void pick(String slot, Window picker, Table cells, Predicate<Object> unit) {
		app.tap(slot);
		assertTrue(app.waitUntil(() -> picker.isVisible()));
		app.device.tap(find(cells, a -> unit.test(a.getUserObject())));
		assertFalse(picker.isVisible());
	}

	static Predicate<Object> creature(int hcmid) {
		return o -> o instanceof HeroAndCreatureMap && ((HeroAndCreatureMap) o).getId() == hcmid;
	}

	static Predicate<Object> magic(int magicid) {
		return o -> o instanceof ObjectAndMagicMap && ((ObjectAndMagicMap) o).getFkmagicid() == magicid;
	}

	/** On the result screen: the OK of each dialog over it, topmost first, then a tap on the screen. */
	void leaveResult() {
		Screen result = app.screen();
		Stage stage = field(result, "stage");
		for (int i = 0; i < 10 && app.screen() == result; i++) {
			Dialog top = null;
			for (Actor a : stage.getActors())
				if (a instanceof Dialog)
					top = (Dialog) a;
			Dialog dialog = top;
			app.device.tap(dialog != null ? dialog.getButtonTable().getChildren().first() : field(result, "tb_root"));
			app.waitUntil(() -> dialog == null || dialog.getStage() == null);
		}
	}

	int number(String label) {
		return Integer.parseInt(((Label) field(s, label)).getText().toString());
	}

	/** The hire list's rows whose checkbox is checked. */
	int countChecked() {
		int n = 0;
		for (Actor row : s.tb_hireinfo.getChildren())
			if (((CheckBox) row.getUserObject()).isChecked())
				n++;
		return n;
	}

	@Test
	public void slotsAreKeptInPreferences() throws Exception {
		app = new App();
		app.enter();
		open();
		pick("tb_creatureInGroup1", s.dlg_creatureInbattle, s.tb_allcreature, creature(6));
		app.tap("tb_creatureInGroup2");
		// The creature of the other slot can't be picked twice.
		assertEquals(app.game().redColor, find(s.tb_allcreature, a -> creature(6).test(a.getUserObject())).getColor());
		app.device.tap(find(s.tb_allcreature, a -> creature(1).test(a.getUserObject())));
		pick("tb_magicInGroup1", s.dlg_magicInbattle, s.tb_allmagic, magic(5));
		pick("tb_magicInGroup2", s.dlg_magicInbattle, s.tb_allmagic, magic(8));
		assertEquals(6, app.game().getPreferences().getInteger("creature1"));
		assertEquals(1, app.game().getPreferences().getInteger("creature2"));
		assertEquals(5, app.game().getPreferences().getInteger("magic1"));
		assertEquals(8, app.game().getPreferences().getInteger("magic2"));
		// Back, once, on the map and in again: the slots show the kept picks.
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitUntil(this::mapShown));
		enter();
		assertTrue(creature(6).test(((Table) field(s, "tb_creatureInGroup1")).getUserObject()));
		assertTrue(creature(1).test(((Table) field(s, "tb_creatureInGroup2")).getUserObject()));
		assertTrue(magic(5).test(((Table) field(s, "tb_magicInGroup1")).getUserObject()));
		assertTrue(magic(8).test(((Table) field(s, "tb_magicInGroup2")).getUserObject()));
	}

	@Test
	public void hireTwoAllies() throws Exception {
		app = new App();
		List<String> allies = allies(2);
		app.enter();
		open();
		int attackp = number("lb_heroattackp"), defendm = number("lb_herodefendm");
		select(allies);
		assertEquals("2", ((Label) field(s, "lb_curselectsize")).getText().toString());
		Map<Integer, HeroHireInfo> selected = field(s, "mpSelectHhi");
		for (HeroHireInfo hhi : selected.values()) {
			attackp += hhi.getAttackpowerp();
			defendm += hhi.getDefendpowerm();
		}
		app.tap("bt_hireselect");
		assertFalse(s.win_hireinfo.isVisible());
		assertEquals(2 * 500, number("lb_groupcoin"));
		assertEquals(attackp, number("lb_groupattackp"));
		assertEquals(defendm, number("lb_groupdefendm"));
		assertEquals(2, ((Table) field(s, "tbgrouphire")).getChildren().size);
	}

	@Test
	public void fightWithAlliesThenBackToMap() throws Exception {
		app = new App();
		List<String> allies = allies(1);
		app.enter();
		open();
		select(allies);
		app.tap("bt_hireselect");
		app.tap("bt_groupfight");
		assertTrue(app.waitFor(BattleScreen.class));
		BattleScreen bs = (BattleScreen) app.screen();
		GroupHero group = field(bs, "heroleft");
		assertEquals(List.of(GameServer.hero(allies.get(0)).getId(), app.game().getHero().getId()), group.getLstheroid());
		// Handed over to auto and skipped to the end: the result, then the group fight again.
		app.autoAndSkip(bs);
		leaveResult();
		assertTrue(app.waitFor(GroupFightScreen.class));
		// Leaving: the map, over the home city.
		app.tap("bt_back");
		assertTrue(app.waitUntil(this::mapShown));
		assertTrue(app.screen() instanceof HomeCityScreen);
	}

	@Test
	public void hireChecks() throws Exception {
		app = new App();
		List<String> allies = allies(3);
		app.enter(h -> h.setResourceCount(Resource.ID_COIN, 900));
		open();
		// A third ally is undone.
		select(allies);
		assertEquals(2, ((Map<?, ?>) field(s, "mpSelectHhi")).size());
		assertEquals(2, countChecked());
		// Two allies cost more coin than the hero has.
		app.tap("bt_hireselect");
		app.said("金币不足1000");
		assertEquals(0, number("lb_groupcoin"));
		assertEquals(0, ((Table) field(s, "tbgrouphire")).getChildren().size);
		// Closed unpaid, the hire list leaves its allies out of the fight.
		app.device.touch(2, 2);
		assertFalse(s.win_hireinfo.isVisible());
		app.tap("bt_groupfight");
		assertTrue(app.waitFor(BattleScreen.class));
		assertEquals(List.of(app.game().getHero().getId()), App.<GroupHero>field(app.screen(), "heroleft").getLstheroid());
	}
}
