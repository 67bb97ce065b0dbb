package com.syberel.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.NetJavaImpl;
import com.prinero.internal.ObjectType;
import com.prinero.model.Hero;
import com.prinero.model.Resource;
import com.syberel.NetAdapter;
import com.syberel.message.request.CSRequest;
import com.syberel.message.request.LoginReq;
import com.syberel.message.request.RegistReq;
import com.syberel.message.request.SynReq;
import com.syberel.message.response.LoginRes;
import com.syberel.message.response.SCResponse;
import com.syberel.message.response.SynRes;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Register, log in and sync through the client's own NetAdapter and message classes against the
 * game-server stand-in. libGDX's plain Java HTTP client carries the requests, as the app's Net
 * would.
 */
public class GameServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		GameServer.start();
		NetJavaImpl net = new NetJavaImpl();
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (proxy, method, args) -> {
			net.sendHttpRequest((Net.HttpRequest) args[0], (Net.HttpResponseListener) args[1]);
			return null;
		});
	}

	@AfterClass
	public static void stopServer() {
		Gdx.net = null;
		GameServer.stop();
	}

	@Test
	public void registerLoginAndSync() throws Exception {
		SCResponse regist = NetAdapter.gson.fromJson(reply(new RegistReq("hero1", "pass1", "hero1", "dev1", 1)), SCResponse.class);
		assertEquals(SCResponse.TYPE_RET_OK, regist.getRet());
		assertEquals(CSRequest.TYPE_REGIST, regist.getRetmsgtype());

		LoginReq login = new LoginReq("hero1", "pass1", "dev1");
		login.setScreen_w(1280);
		login.setScreen_h(720);
		login.setVersion(ObjectType.VERSION);
		LoginRes loginRes = NetAdapter.gson.fromJson(reply(login), LoginRes.class);
		assertEquals(SCResponse.TYPE_RET_OK, loginRes.getRet());
		Hero hero = loginRes.getAccount().getMpHero().values().iterator().next();
		assertEquals("hero1", hero.getName());

		SynReq syn = new SynReq();
		syn.setD("dev1");
		syn.setLi("hero1");
		syn.setPi(hero.getId());
		syn.setN(false);
		syn.setV(ObjectType.VERSION);
		syn.setPmt(new HashMap<Integer, Long>());
		SynRes synRes = NetAdapter.gson.fromJson(reply(syn), SynRes.class);
		assertEquals(SCResponse.TYPE_RET_OK, synRes.getRet());
		assertEquals(hero.findResourceByID(Resource.ID_COIN), synRes.getCoin());
		assertEquals(hero.getEnergycur(), synRes.getEc());
	}

	/**
	 * The reply text, as the client's listeners read it.
	 */
	static String reply(CSRequest req) throws Exception {
		CompletableFuture<String> future = new CompletableFuture<String>();
		NetAdapter.sendMsg(req, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				future.complete(NetAdapter.decompress(httpResponse.getResult()));
			}

			@Override
			public void failed(Throwable t) {
				future.completeExceptionally(t);
			}

			@Override
			public void cancelled() {
				future.cancel(false);
			}
		});
		String ret = future.get(10, TimeUnit.SECONDS);
		assertTrue(ret.length() > 0);
		return ret;
	}
}
