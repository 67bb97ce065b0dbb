package com.syberel.android;

import com.syberel.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the game-server stand-in, AndroidLauncher in its host, the loading screen, then the login
 * screen (App waits for it). With -Dapp.seconds=N the frames go on N seconds longer.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Test
	public void startShowsLoginScreen() throws Exception {
		App app = new App();
		app.device.framesUntil(() -> false, Long.getLong("app.seconds", 0) * 1000);
	}
}
