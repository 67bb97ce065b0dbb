package com.syberel.screen;

import static com.syberel.App.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.syberel.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register screen from the login screen: both camps, cancel and the refused entries. */
@RunWith(RobolectricTestRunner.class)
public class RegistScreenTest {

	/** The second camp picked from the camp list registers; back on the login screen that account logs in. */
	@Test
	public void registerInTheSecondCamp() throws Exception {
		App app = new App();
		String name = App.newName();
		app.tap("btnRegist");
		assertTrue(app.waitFor(RegistScreen.class));
		app.type("loginname", name);
		app.type("password1", "pw2");
		app.type("password2", "pw2");
		SelectBox<?> camp = field(app.screen(), "camp");
		app.device.tap(camp);
		List<?> list = camp.getList();
		Vector2 p = list.localToStageCoordinates(new Vector2(list.getWidth() / 2, list.getHeight() - list.getItemHeight() * 1.5f));
		list.getStage().stageToScreenCoordinates(p);
		app.device.touch(p.x, p.y);
		assertEquals("光明", camp.getSelected());
		app.tap("btnRegist");
		assertTrue(app.waitFor(LoginScreen.class));
		app.login(name, "pw2");
		assertEquals(name, app.game().getHero().getName());
	}

	/** Cancel goes back to the login screen without registering. */
	@Test
	public void cancel() throws Exception {
		App app = new App();
		app.tap("btnRegist");
		assertTrue(app.waitFor(RegistScreen.class));
		app.tap("btnCancel");
		assertTrue(app.waitFor(LoginScreen.class));
	}

	/**
	 * An empty name, two passwords that differ and illegal characters are refused on the
	 * screen, a name already taken by the server; each time the screen stays and a new try goes out.
	 */
	@Test
	public void refusedEntries() throws Exception {
		App app = new App();
		String taken = App.newName();
		app.register(taken, "pw", 0);
		app.tap("btnRegist");
		assertTrue(app.waitFor(RegistScreen.class));
		assertEquals("输入有误!", refusal(app, "", "pw", "pw"));
		assertEquals("输入有误!", refusal(app, App.newName(), "pw", "pw2"));
		assertEquals("登录名只能包含数字\n及中英文字符", refusal(app, "a b", "pw", "pw"));
		assertEquals("登录名只能包含数字\n及中英文字符", refusal(app, "a_b", "pw", "pw"));
		assertEquals("用户名已存在", refusal(app, taken, "pw", "pw"));
		assertTrue(app.screen() instanceof RegistScreen);
	}

	/** Registers with the entries and returns the message shown, closing it with its button. */
	private static String refusal(App app, String name, String password1, String password2) {
		app.type("loginname", name);
		app.type("password1", password1);
		app.type("password2", password2);
		app.tap("btnRegist");
		return app.said("win_wait", null);
	}
}
