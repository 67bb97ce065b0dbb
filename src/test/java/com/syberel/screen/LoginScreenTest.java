package com.syberel.screen;

import static com.syberel.App.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.prinero.internal.ObjectType;
import com.syberel.App;
import com.syberel.NetAdapter;
import com.syberel.actor.InfoWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen from the app's start: the login dialog, logging in, the next start, quitting and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	/**
	 * The name box opens the dialog, whose boxes take at most 24 characters of name and 12 of password; ok puts
	 * the name on the box, cancel hides the dialog.
	 */
	@Test
	public void loginDialog() throws Exception {
		App app = new App();
		Window dlg = field(app.screen(), "dlg_login");
		app.tap("tb_loginid");
		assertTrue(dlg.isVisible());
		app.type("loginname", "abcdefghij0123456789ABCDEFGHIJ");
		app.type("password", "abcdefghij0123456789");
		assertEquals("abcdefghij01", ((TextField) field(app.screen(), "password")).getText());
		app.tap("bt_login_ok");
		assertFalse(dlg.isVisible());
		assertEquals("abcdefghij0123456789ABCD", ((Label) field(app.screen(), "lb_loginid")).getText().toString());
		app.tap("tb_loginid");
		app.tap("bt_login_cancel");
		assertFalse(dlg.isVisible());
	}

	/**
	 * A login shows the home city and keeps the name and password, trimmed throughout as they were registered,
	 * which the next start fills in.
	 */
	@Test
	public void loginIsKeptForTheNextStart() throws Exception {
		App app = new App();
		String name = App.newName();
		app.register(name, "pw", 0);
		app.login(name + " ", "pw ");
		assertEquals(name, app.game().getLoginid());
		App next = new App();
		assertEquals(name, ((TextField) field(next.screen(), "loginname")).getText());
		assertEquals("pw", ((TextField) field(next.screen(), "password")).getText());
		assertEquals(name, ((Label) field(next.screen(), "lb_loginid")).getText().toString());
		next.tap("btnLogin");
		assertTrue(next.waitFor(HomeCityScreen.class));
		assertEquals(name, next.game().getHero().getName());
	}

	/** On the login screen: Back shows the quit dialog, cancel hides it, Back again and "退出" leave. */
	@Test
	public void quitFromLogin() throws Exception {
		App app = new App();
		quit(app, "bt_quitapp");
	}

	/** On the home city: the same dialog, also after the chat window was open and closed; a second Back leaves. */
	@Test
	public void quitFromHomeCity() throws Exception {
		App app = new App();
		app.enter();
		app.tap("bt_message");
		app.tap("bt_message");
		quit(app, null);
	}

	/** Back, cancel, Back, then the given button or a second Back: the activity finishes. */
	private static void quit(App app, String button) {
		Stage stage = field(app.screen(), "stage");
		Dialog dlg = field(app.screen(), "dlg_quit");
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertSame(stage, dlg.getStage());
		app.tap("bt_cancel2");
		assertTrue(app.waitUntil(() -> dlg.getStage() == null));
		assertFalse(app.device.activity.isFinishing());
		app.device.key(KeyEvent.KEYCODE_BACK);
		assertSame(stage, dlg.getStage());
		if (button == null) {
			app.device.key(KeyEvent.KEYCODE_BACK);
		} else {
			app.tap(button);
		}
		assertTrue(app.waitUntil(() -> app.device.activity.isFinishing()));
	}

	/** btnLogin with no name opens the dialog and sends nothing. */
	@Test
	public void emptyNameOpensTheDialog() throws Exception {
		App app = new App();
		app.type("loginname", "");
		app.tap("btnLogin");
		assertTrue(((Window) field(app.screen(), "dlg_login")).isVisible());
		assertFalse(((InfoWindow) field(app.screen(), "msgDialg")).isVisible());
	}

	/**
	 * An unknown name, a wrong password, an old version and a server address that could
	 * not be looked up are refused with their message.
	 */
	@Test
	public void refusedLogins() throws Exception {
		App app = new App();
		String name = App.newName();
		app.register(name, "right", 1);
		assertEquals("没有此账户", refusal(app, name + "x", "right"));
		assertEquals("密码错误", refusal(app, name, "wrong"));
		String version = ObjectType.VERSION;
		ObjectType.VERSION = "1.4.0";
		try {
			assertEquals("版本错误,请更新游戏!", refusal(app, name, "right"));
		} finally {
			ObjectType.VERSION = version;
		}
		String ip = NetAdapter.serverip;
		NetAdapter.serverip = "";
		try {
			assertEquals("网络传输错误!", refusal(app, name, "right"));
		} finally {
			NetAdapter.serverip = ip;
		}
		assertTrue(app.screen() instanceof LoginScreen);
		assertNull(app.game().getHero());
	}

	/** Logs in through the dialog and returns the message shown, closing it with its button. */
	private static String refusal(App app, String name, String password) {
		InfoWindow msg = field(app.screen(), "msgDialg");
		app.type("loginname", name);
		app.type("password", password);
		app.tap("btnLogin");
		String text = app.said("msgDialg", null);
		assertFalse(msg.isVisible());
		return text;
	}
}
