/*
 * Drives the mail screen from the home city and checks each result on the client's hero and on the
 * server's copy of the same hero. The @Before method builds a fresh App; each test then calls
 * mails with a callback that prepares the new player, for example by sending mail or filling the
 * bag. mails caches the screen and both heroes in the fields. The helpers find list rows by title
 * through mpMail, read attachment slot labels, and pick resources in the bag window, so tests can
 * tap through the screen and compare client and server state.
 */
package com.syberel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prinero.internal.HeroLevelUpAttribute;
import com.prinero.internal.ObjectCount;
import com.prinero.internal.ObjectType;
import com.prinero.model.Hero;
import com.prinero.model.Mail;
import com.prinero.model.Resource;
import com.syberel.App;
import com.syberel.BagTableCell;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.SendMailReq;
import com.syberel.message.response.SendMailRes;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mail box from the home city: reading, taking attachments, deleting, writing and replying, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MailScreenTest {

	/** The title of the world's welcome mail, from the system, with coin and gems attached. */
	static final String WELCOME = "欢迎";

	/**
	 * app is rebuilt before every test, but s, hero and server are set only by mails, so a test
	 * must call mails before using them.
	 */
	App app;
	MailScreen s;
	Hero hero;
	/**
	 * The server's own Hero for the same name, kept so a test can check that a change reached the
	 * server and not only the client.
	 */
	Hero server;

	@Before
	public void start() throws Exception {
		app = new App();
	}

	/** A new player's mail box, the home city's mail button. */
	void mails(Consumer<Hero> world) {
		// enter runs the callback on the new player before the home city shows and returns the
		// player's name, which is later used to look up the server's hero.
		String name = app.enter(world);
		app.tap("mailBtn");
		assertTrue(app.waitFor(MailScreen.class));
		s = (MailScreen) app.screen();
		hero = app.game().getHero();
		server = GameServer.hero(name);
	}

	/** Another player's mail, sent as that player's client sends it. */
	static void mail(String from, String to, String title, String content, ObjectCount... attachments) {
		SendMailReq req = new SendMailReq();
		req.setMailto(to);
		req.setTitle(title);
		req.setContent(content);
		// The varargs array is wrapped in a LinkedList, so a call with no attachments sends an
		// empty list.
		req.setLstAttachment(new LinkedList<ObjectCount>(Arrays.asList(attachments)));
		try {
			// The request goes out as player from; the checked IOException is rethrown unchecked
			// so this helper can run inside a Consumer lambda.
			App.as(from, req, SendMailRes.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static ObjectCount resource(int resourceid, int count) {
		ObjectCount oc = new ObjectCount();
		oc.objecttype = ObjectType.TYPE_RESOURCE;
		oc.objectid = resourceid;
		oc.objectcount = count;
		return oc;
	}

	/** The list's row of the mail with that title; null if none. */
	Table row(String title) {
		// Linear scan that returns the first matching title, so each test gives its mails distinct
		// titles.
		for (Map.Entry<Table, Mail> e : s.mpMail.entrySet())
			if (title.equals(e.getValue().getTitle()))
				return e.getKey();
		return null;
	}

	/** The hero's mail with that title, read or new. */
	static Mail mail(Hero h, String title) {
		List<Mail> lst = h.getCopyOfMail();
		// New mails are appended after the read ones, so a title is found in either list.
		lst.addAll(h.getCopyOfNewMail());
		return lst.stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null);
	}

	/** What the attachment slots of the shown mail say. */
	List<String> attachments() {
		List<String> lst = new ArrayList<String>();
		// The order follows mpAttachment's values, and empty slots give "", which is why the
		// expected lists have five entries.
		for (BagTableCell btc : s.mpAttachment.values())
			lst.add(btc.lb_des.getText().toString());
		return lst;
	}

	/** Taps a slot of the new mail, then in the bag window a resource (0: none) and OK with that amount. */
	void attach(int slot, int resourceid, String amount) {
		// The slot index follows the iteration order of mpNewMailAttachment's keys.
		app.device.tap(new ArrayList<Table>(s.mpNewMailAttachment.keySet()).get(slot));
		assertTrue(app.waitUntil(() -> s.win_bag.isVisible()));
		// If no cell holds resourceid, as with 0 in attachChecks, nothing is tapped and no
		// resource is chosen.
		for (Map.Entry<Table, BagTableCell> e : s.mpResource.entrySet())
			if (e.getValue().objectid == resourceid)
				app.device.tap(e.getKey());
		// The amount is set straight on the text field rather than typed key by key.
		s.textfield.setText(amount);
		app.tap("bt_ok");
	}

	String slot(int slot) {
		return new ArrayList<BagTableCell>(s.mpNewMailAttachment.values()).get(slot).lb_des.getText().toString();
	}

	@Test
	public void readMails() throws Exception {
		String other = App.player();
		mails(h -> mail(other, h.getName(), "hello", "line 1;line 2", resource(Resource.ID_COIN, 100)));
		app.device.tap(row(WELCOME));
		assertEquals(WELCOME, s.lb_title.getText().toString());
		// The welcome mail carries 2000 coin and 50 gems, as takeAttachments confirms, so two of
		// its slots are filled.
		assertEquals(List.of("x2000", "x50", "", "", ""), attachments());
		app.device.tap(row("hello"));
		assertEquals("hello", s.lb_title.getText().toString());
		assertEquals("line 1\nline 2", s.ta_content.getText());
		assertEquals(List.of("x100", "", "", "", ""), attachments());
	}

	@Test
	public void takeAttachments() throws Exception {
		mails(h -> {
		});
		// Counts are taken before the tap so only the change is checked: if 1000 coin were held,
		// the wait would end at 3000.
		int coin = hero.findResourceByID(Resource.ID_COIN), gem = hero.findResourceByID(Resource.ID_GEM);
		app.device.tap(row(WELCOME));
		app.tap("bt_get");
		// waitUntil is needed because the take finishes asynchronously; the gem check runs only
		// after the coin has moved.
		assertTrue(app.waitUntil(() -> hero.findResourceByID(Resource.ID_COIN) == coin + 2000));
		assertEquals(gem + 50, hero.findResourceByID(Resource.ID_GEM));
		assertEquals(List.of("", "", "", "", ""), attachments());
		assertEquals(coin + 2000, server.findResourceByID(Resource.ID_COIN));
		assertEquals(gem + 50, server.findResourceByID(Resource.ID_GEM));
		// Taking empties the attachment list on the server's copy of the mail as well.
		assertTrue(mail(server, WELCOME).getLstAttachment().isEmpty());
	}

	@Test
	public void deleteMails() throws Exception {
		String other = App.player();
		mails(h -> mail(other, h.getName(), "hello", "hi"));
		app.device.tap(row(WELCOME));
		app.tap("bt_del");
		assertTrue(app.waitUntil(() -> row(WELCOME) == null));
		app.device.tap(row("hello"));
		app.tap("bt_del");
		assertTrue(app.waitUntil(() -> s.mpMail.isEmpty()));
		assertTrue(hero.getCopyOfMail().isEmpty());
		// The server must hold neither read nor new mail, so deletion reached both lists.
		assertTrue(server.getCopyOfMail().isEmpty() && server.getCopyOfNewMail().isEmpty());
	}

	@Test
	public void replyWithResources() throws Exception {
		String other = App.player();
		mails(h -> mail(other, h.getName(), "hello", "hi"));
		int coin = hero.findResourceByID(Resource.ID_COIN), gem = hero.findResourceByID(Resource.ID_GEM);
		app.device.tap(row("hello"));
		app.tap("bt_answer");
		assertTrue(s.win_newmail.isVisible());
		// Answering fills the recipient with the sender's name.
		assertEquals(other, s.tf_mailto.getText());
		app.type("tf_mailtitle", "thanks");
		// Enter puts a line break in the text.
		app.type("ta_mailcontent", "for the\nmail");
		attach(0, Resource.ID_COIN, "300");
		attach(1, Resource.ID_GEM, "20");
		assertEquals("x300", slot(0));
		assertEquals("x20", slot(1));
		app.tap("bt_send");
		app.said("发送邮件成功");
		assertEquals(coin - 300, hero.findResourceByID(Resource.ID_COIN));
		assertEquals(gem - 20, hero.findResourceByID(Resource.ID_GEM));
		Mail sent = mail(GameServer.hero(other), "thanks");
		assertEquals(hero.getName(), sent.getFromheroname());
		// The reverse of readMails: the typed '\n' is stored on the server as ';'.
		assertEquals("for the;mail", sent.getContent());
		assertEquals(2, sent.getLstAttachment().size());
		// Attachments keep slot order: slot 0 is the 300 coin and slot 1 is the 20 gems.
		assertEquals(300, sent.getLstAttachment().get(0).objectcount);
		assertEquals(Resource.ID_GEM, sent.getLstAttachment().get(1).objectid);
		assertEquals(coin - 300, server.findResourceByID(Resource.ID_COIN));
	}

	@Test
	public void leave() throws Exception {
		mails(h -> {
		});
		app.tap("bt_quit");
		assertTrue(app.waitFor(HomeCityScreen.class));
		app.tap("mailBtn");
		assertTrue(app.waitFor(MailScreen.class));
		// Both BACK and ESCAPE return to the home city, like bt_quit.
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.waitFor(HomeCityScreen.class));
		app.tap("mailBtn");
		assertTrue(app.waitFor(MailScreen.class));
		app.device.key(KeyEvent.KEYCODE_ESCAPE);
		assertTrue(app.waitFor(HomeCityScreen.class));
	}

	@Test
	public void takeChecks() throws Exception {
		String other = App.player();
		mails(h -> {
			mail(other, h.getName(), "hello", "no attachment");
			// A mail with an equip for a bag that is full.
			Mail gift = new Mail();
			gift.setId(1);
			gift.setTitle("gift");
			// A negative sender id with the name "system" matches how the test treats system mail.
			gift.setFromheroid(-1);
			gift.setFromheroname("system");
			gift.setSendtime(new java.util.Date());
			ObjectCount oc = new ObjectCount();
			oc.objecttype = ObjectType.TYPE_EQUIP;
			oc.objectid = 1;
			oc.objectcount = 1;
			// The attachment reuses the equip already in the bag under id 1, so taking it would
			// add a second piece.
			oc.equip = h.findEquipInBag(1).getEquip();
			gift.setLstAttachment(new LinkedList<ObjectCount>(List.of(oc)));
			h.addNewMail(gift);
			HeroLevelUpAttribute a = new HeroLevelUpAttribute();
			a.setRank(h.getRank());
			a.setExp(h.getExp());
			a.setLevelupexp(h.getLevelupexp());
			a.setPoints(h.getPoints());
			a.setEnergycur(h.getEnergycur());
			a.setEnergymax(h.getEnergymax());
			a.setFiremagiccount(h.getFiremagiccount());
			a.setMaxcreaturecount(h.getMaxcreaturecount());
			a.setMaxmagicinbattlecount(h.getMaxmagicinbattlecount());
			// The item limit is set to the number of equips already held, so the bag counts as
			// full. The other fields are copied unchanged so only the limit moves.
			a.setMaxitemcount(h.getMpEquipOff().size());
			h.synLevelUpAttribute(a);
		});
		// No attachment: nothing is sent.
		app.device.tap(row("hello"));
		app.tap("bt_get");
		// win_wait is read through App.field; while it stays hidden, no request went out.
		assertFalse(((Actor) App.field(s, "win_wait")).isVisible());
		// The equip would not fit in the bag.
		app.device.tap(row("gift"));
		app.tap("bt_get");
		app.said("背包已满");
		// After the refusal the bag still holds one piece, and the server's mail keeps its
		// attachment.
		assertEquals(1, hero.findEquipInBag(1).getCount());
		assertEquals(1, mail(server, "gift").getLstAttachment().size());
	}

	@Test
	public void attachChecks() throws Exception {
		mails(h -> {
		});
		app.tap("bt_new");
		assertTrue(s.win_newmail.isVisible());
		// OK with no resource chosen.
		attach(0, 0, "10");
		assertEquals("请选择一个资源", s.lb_info.getText().toString());
		app.tap("bt_cancel2");
		// More than the hero holds.
		attach(0, Resource.ID_GEM, "" + (hero.findResourceByID(Resource.ID_GEM) + 1));
		assertEquals("数量过大", s.lb_info.getText().toString());
		// After this refusal the bag window stays open for another try.
		assertTrue(s.win_bag.isVisible());
		app.tap("bt_cancel2");
		// An amount of 0 empties a filled slot.
		attach(0, Resource.ID_GEM, "5");
		assertEquals("x5", slot(0));
		// A filled slot takes anew up to all that is held.
		int gem = hero.findResourceByID(Resource.ID_GEM);
		attach(0, Resource.ID_GEM, "" + gem);
		assertEquals("x" + gem, slot(0));
		attach(0, Resource.ID_GEM, "0");
		assertEquals("", slot(0));
		// A valid OK, even with 0, closes the bag window and leaves the new mail window open.
		assertFalse(s.win_bag.isVisible());
		assertTrue(s.win_newmail.isVisible());
	}

	@Test
	public void sendChecks() throws Exception {
		mails(h -> {
		});
		int coin = hero.findResourceByID(Resource.ID_COIN);
		// The system's mail can't be answered.
		app.device.tap(row(WELCOME));
		app.tap("bt_answer");
		// The system's mail opens no new mail window.
		assertFalse(s.win_newmail.isVisible());
		// A mail to nobody: the server's reason, and the coin stays.
		app.tap("bt_new");
		app.type("tf_mailto", "nobody");
		app.type("tf_mailtitle", "hi");
		attach(0, Resource.ID_COIN, "100");
		app.tap("bt_send");
		app.said("发送邮件失败:没有此玩家");
		// A refused send keeps the attached coin on both client and server.
		assertEquals(coin, hero.findResourceByID(Resource.ID_COIN));
		assertEquals(coin, server.findResourceByID(Resource.ID_COIN));
	}
}
