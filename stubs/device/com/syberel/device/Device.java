// Stand-in for the device that hosts AndroidLauncher under Robolectric: it grants the phone-state permission,
// gives every MediaPlayer data source its media info so that music plays, and plays the GL thread's part: the
// surface appears once (create, resize), then each frame runs the posted runnables, the input and render, as on a
// device, followed by the UI thread's queue. Each screen's class is printed as it shows.
package com.syberel.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.syberel.android.AndroidLauncher;

import java.time.Duration;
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
	private long time = System.nanoTime();

	public Device() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// An hour a track, so that no looping track ends in a run: each time the host replays a looping track, its
		// pending playback events double, until the main looper drowns in them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		Gdx.gl = Gdx.gl20 = (GL20) gl;
		((AndroidGraphics) Gdx.graphics).onSurfaceChanged(gl, WIDTH, HEIGHT);
		frame();
	}

	public Game game() {
		return (Game) Gdx.app.getApplicationListener();
	}

	public void frame() {
		// The host's clock, which the backend's frame time reads, keeps real time: actions and fades run.
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - time));
		time = now;
		((AndroidGraphics) Gdx.graphics).onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		Screen screen = game().getScreen();
		if (screen != shown && screen != null)
			System.out.println("screen: " + screen.getClass().getName());
		shown = screen;
	}

	/** A finger on the touch screen at (x, y) in screen pixels, lifted in the next frame. */
	public void touch(float x, float y) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long t = SystemClock.uptimeMillis();
		((View.OnTouchListener) Gdx.input).onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		((View.OnTouchListener) Gdx.input).onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** Taps the middle of an actor on its stage. */
	public void tap(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		touch(p.x, p.y);
	}

	/** The middle of an actor in screen pixels. */
	public Vector2 point(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(p);
	}

	/** A finger put down at one screen point, moved to another in ten steps, a frame each, and lifted there. */
	public void drag(Vector2 from, Vector2 to) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		long t = SystemClock.uptimeMillis();
		((View.OnTouchListener) Gdx.input).onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
		frame();
		for (int i = 1; i <= 10; i++) {
			float x = from.x + (to.x - from.x) * i / 10, y = from.y + (to.y - from.y) * i / 10;
			((View.OnTouchListener) Gdx.input).onTouch(view, MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
			frame();
		}
		((View.OnTouchListener) Gdx.input).onTouch(view, MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, to.x, to.y, 0));
		frame();
	}

	/** Presses and releases a hardware key, such as KeyEvent.KEYCODE_BACK. */
	public void key(int keycode) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		((View.OnKeyListener) Gdx.input).onKey(view, keycode, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		((View.OnKeyListener) Gdx.input).onKey(view, keycode, new KeyEvent(KeyEvent.ACTION_UP, keycode));
		frame();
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
