package com.syberel.android;

import static org.junit.Assert.assertTrue;

import com.syberel.device.Device;
import com.syberel.screen.LoginScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: AndroidLauncher in its host, the loading screen, then the login screen. With -Dapp.seconds=N
 * the frames go on N seconds longer.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	@Test
	public void startShowsLoginScreen() {
		Device device = new Device();
		assertTrue(device.framesUntil(() -> device.game().getScreen() instanceof LoginScreen, 60000));
		device.framesUntil(() -> false, Long.getLong("app.seconds", 0) * 1000);
	}
}
