package com.syberel;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.prinero.internal.ObjectType;
import com.prinero.model.Hero;
import com.syberel.actor.InfoWindow;
import com.syberel.device.Device;
import com.syberel.gameserver.GameServer;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.LoginReq;
import com.syberel.message.request.RegistReq;
import com.syberel.message.response.SCResponse;
import com.syberel.screen.BattleResultScreen;
import com.syberel.screen.BattleScreen;
import com.syberel.screen.HomeCityScreen;
import com.syberel.screen.LoginScreen;
import com.syberel.screen.RegistScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The app as the tests run it: the game-server stand-in, then AndroidLauncher on the device stand-in up to the
 * login screen. Actors are found by the names of the fields that hold them, and tapped on the touch screen.
 */
public class App {

	private static int accounts;

	public final Device device;

	public App() throws Exception {
		GameServer.start();
		device = new Device();
		assertTrue(waitFor(LoginScreen.class));
	}

	public GameClient game() {
		return (GameClient) device.game();
	}

	public Screen screen() {
		return game().getScreen();
	}

	/** The value of the field with that name in the object or its superclasses. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Taps the actor held by the named field of the shown screen. */
	public void tap(String name) {
		tap(screen(), name);
	}

	public void tap(Object owner, String name) {
		device.tap((Actor) field(owner, name));
	}

	/** Types into the text field held by the named field of the shown screen. */
	public void type(String name, String text) {
		((TextField) field(screen(), name)).setText(text);
	}

	public boolean waitUntil(BooleanSupplier condition) {
		return device.framesUntil(condition, 30000);
	}

	/** Waits until a screen of that class shows, and draws it once: its actors then have their places to tap. */
	public boolean waitFor(Class<? extends Screen> screen) {
		boolean shown = waitUntil(() -> screen.isInstance(screen()));
		device.frame();
		return shown;
	}

	/** A new account name, so that each test plays its own hero. */
	public static synchronized String newName() {
		return "p" + System.nanoTime() / 1000 % 1000000 + (accounts++);
	}

	/** Registers the account in the given camp (0 or 1 in the camp list), back on the login screen. */
	public void register(String name, String password, int camp) {
		tap("btnRegist");
		assertTrue(waitFor(RegistScreen.class));
		type("loginname", name);
		type("password1", password);
		type("password2", password);
		((com.badlogic.gdx.scenes.scene2d.ui.SelectBox<?>) field(screen(), "camp")).setSelectedIndex(camp);
		tap("btnRegist");
		assertTrue(waitFor(LoginScreen.class));
	}

	/**
	 * Logs in through the login dialog and waits for the home city, and for the answer to the sync sent at login:
	 * a test that acts at once would otherwise see that answer's older values overwrite what it did.
	 */
	public void login(String name, String password) {
		tap("tb_loginid");
		type("loginname", name);
		type("password", password);
		tap("bt_login_ok");
		tap("btnLogin");
		assertTrue(waitFor(HomeCityScreen.class));
		assertTrue(waitUntil(() -> ((Thread) field(game(), "synthread")).getState() == Thread.State.TIMED_WAITING
				&& (int) field(game(), "syncount") == 0));
	}

	/** A new account, registered and logged in: the home city shows. */
	public String enter() {
		return enter(hero -> {
		});
	}

	/** A new account whose hero on the server the world changes before it logs in: the home city shows. */
	public String enter(Consumer<Hero> world) {
		String name = newName();
		register(name, "pw" + name, 0);
		world.accept(GameServer.hero(name));
		login(name, "pw" + name);
		return name;
	}

	/** The shown screen's message box (its win_wait) says the text; its OK button closes it. */
	public void said(String text) {
		said("win_wait", text);
	}

	/**
	 * The message box held by the shown screen's field of that name shows its OK button and the text (any text if
	 * null); the button closes it. Returns the text shown.
	 */
	public String said(String box, String text) {
		InfoWindow w = field(screen(), box);
		assertTrue(text, waitUntil(() -> w.isVisible() && w.button.isVisible() && (text == null || text.equals(w.lbinfo.getText().toString()))));
		String shown = w.lbinfo.getText().toString();
		device.tap(w.button);
		return shown;
	}

	/**
	 * Plays the battle on until its auto button shows, and taps it: whenever the battle waits for the hero, the hero
	 * casts its first magic, on the first creature it may hit if the magic asks for one. A battle that ends first is
	 * left as it is.
	 */
	public void auto(BattleScreen bs) {
		Actor auto = field(bs, "bt_auto"), hint = field(bs, "tb_heromagicfirecount");
		while (screen() == bs && !auto.isVisible()) {
			assertTrue(waitUntil(() -> screen() != bs || (int) field(bs, "currentActionIndex") >= App.<List<?>>field(bs, "lstActions").size()
					&& (auto.isVisible() || hint.isVisible())));
			if (screen() == bs && hint.isVisible()) {
				device.tap(App.<Map<Image, ?>>field(bs, "mpImageToMagic").keySet().iterator().next());
				BattleScreen.Cell target = null;
				for (BattleScreen.Cell[] column : App.<BattleScreen.Cell[][]>field(bs, "cubeArray"))
					for (BattleScreen.Cell c : column)
						target = target == null && c.isAttackedbyhero() ? c : target;
				if (target != null)
					device.tap(target.getImg());
			}
		}
		if (screen() == bs)
			device.tap(auto);
	}

	/** Hands the battle over to auto, skips to its end (unless it has ended) and waits for the result screen, drawn once. */
	public BattleResultScreen autoAndSkip(BattleScreen bs) {
		auto(bs);
		if (screen() == bs) {
			Actor quit = field(bs, "bt_quit");
			assertTrue(quit.isVisible());
			device.tap(quit);
		}
		assertTrue(device.framesUntil(() -> screen() instanceof BattleResultScreen, 90000));
		device.frame();
		return (BattleResultScreen) screen();
	}

	/** The first actor under the group, depth first, that the test accepts; null if none. */
	public static Actor find(Group group, Predicate<Actor> test) {
		for (Actor a : group.getChildren()) {
			Actor found = test.test(a) ? a : a instanceof Group ? find((Group) a, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Another player's client: posts the request to the game server as the app does and reads the reply. */
	public static <T extends SCResponse> T post(CSRequest req, Class<T> reply) throws IOException {
		GameServer.start();
		HttpURLConnection c = (HttpURLConnection) new URL("http://gameserver.example:" + GameServer.PORT + "/prinero/GameServlet").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(NetAdapter.encript(NetAdapter.gson.toJson(req).getBytes(StandardCharsets.UTF_8)));
		}
		try (InputStream in = c.getInputStream()) {
			return NetAdapter.gson.fromJson(NetAdapter.decompress(in.readAllBytes()), reply);
		}
	}

	/** Another player's client: posts the request as that account (its login name and hero id) and reads the reply. */
	public static <T extends SCResponse> T as(String player, CSRequest req, Class<T> reply) throws IOException {
		req.setLi(player);
		req.setPi(GameServer.hero(player).getId());
		return post(req, reply);
	}

	/** Another player, registered and logged in on another device; returns its login name. */
	public static String player() throws IOException {
		String name = newName();
		post(new RegistReq(name, "pw", name, "other", 1), SCResponse.class);
		LoginReq req = new LoginReq(name, "pw", "other");
		req.setVersion(ObjectType.VERSION);
		post(req, SCResponse.class);
		return name;
	}
}
