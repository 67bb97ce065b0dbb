// Stand-in for the device that hosts AndroidLauncher under Robolectric: it grants the phone-state permission,
// gives every MediaPlayer data source its media info so that music plays, and plays the GL thread's part: the
// surface appears once (create, resize), then each frame runs the posted runnables, the input and render, as on a
// device, followed by the UI thread's queue. Each screen's class is printed as it shows.
package com.syberel.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.syberel.android.AndroidLauncher;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Device {

	public static final int WIDTH = 1280, HEIGHT = 800;

	public final AndroidLauncher activity;
	private final GL10 gl = (GL10) NoGL.create();
	private Screen shown;

	public Device() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		Gdx.gl = Gdx.gl20 = (GL20) gl;
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(gl, WIDTH, HEIGHT);
		frame();
	}

	public Game game() {
		return (Game) Gdx.app.getApplicationListener();
	}

	public void frame() {
		((AndroidGraphics) Gdx.graphics).onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		Screen screen = game().getScreen();
		if (screen != shown && screen != null)
			System.out.println("screen: " + screen.getClass().getName());
		shown = screen;
	}

	/** Runs frames about 60 a second until the condition holds or the time runs out; says whether it holds. */
	public boolean framesUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return false;
			}
			frame();
		}
		return true;
	}
}
