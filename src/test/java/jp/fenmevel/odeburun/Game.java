/*
 * Each Game builds one OdebuRunActivity, feeds its renderer the surface and frame calls, and idles
 * the main looper after each so that posted UI work runs. Tests read and write the renderer's
 * private fields by name through get and set, which search the whole class chain. Every Game goes
 * into a static list so that stopAll can end every game thread after a test. After stopThread, a
 * test advances the round only by calling step() itself.
 */
package jp.fenmevel.odeburun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches OdebuRunActivity under Robolectric and does the part of GLSurfaceView's GL thread that
 * Robolectric lacks: it calls the renderer with a GL10 that does nothing.
 */
public final class Game {
	/**
	 * The values of the renderer's status field that status() is compared with.
	 */
	static final int TITLE = 0, PLAY = 1, RESULT = 3;
	/**
	 * A GL10 whose every method does nothing and returns null.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	private static final List<Game> games = new ArrayList<Game>();

	final ActivityController<OdebuRunActivity> controller;
	final OdebuRunActivity activity;
	final OdeburunRenderer renderer;

	/**
	 * The activity must be set up before its _renderer field can be read, and onSurfaceCreated
	 * comes before onSurfaceChanged, as on a GL thread.
	 */
	Game() {
		controller = Robolectric.buildActivity(OdebuRunActivity.class).setup();
		activity = controller.get();
		renderer = get(activity, "_renderer");
		games.add(this);
		renderer.onSurfaceCreated(GL, null);
		surfaceChanged();
	}

	void surfaceChanged() {
		// 320x480 is the screen that the tests' tap coordinates are given in.
		renderer.onSurfaceChanged(GL, 320, 480);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void frame() {
		renderer.onDrawFrame(GL);
		idle();
	}

	void tap(float x, float y) {
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
	}

	/** Draws a frame every 16 ms while the game thread runs, until done or the seconds pass. */
	void playUntil(BooleanSupplier done, int seconds) throws InterruptedException {
		// Wall-clock deadline: for example, 10 seconds gives end = now + 10000 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			frame();
			Thread.sleep(16);
		}
		assertTrue("not done in " + seconds + " s", done.getAsBoolean());
	}

	/** Stops the game thread, so that the test takes the steps itself. */
	Game stopThread() throws InterruptedException {
		set(renderer, "isRepeat", false);
		// The thread is null if the renderer never started one; otherwise join waits until it
		// ends.
		Thread thread = get(renderer, "thread");
		if (thread != null) {
			thread.join();
		}
		return this;
	}

	void stepUntil(BooleanSupplier done) {
		// Each pass runs one step on the test thread, and more than 5000 passes without done fails
		// the assert instead of hanging.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("not done in 5000 steps", i < 5000);
			renderer.step();
		}
		idle();
	}

	int status() {
		return get(renderer, "status");
	}

	CharaData player() {
		return get(renderer, "_odebuProp");
	}

	/**
	 * Clearing the list keeps later calls from joining the threads of games that were already
	 * stopped.
	 */
	static void stopAll() throws InterruptedException {
		for (Game game : games) {
			game.stopThread();
		}
		games.clear();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The messages logged under tag that contain text. */
	public static List<String> logs(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
				.filter(msg -> msg.contains(text)).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			// The cast to T is unchecked, so a wrong type fails only where the caller uses the
			// value, as a ClassCastException.
			return (T) field(owner.getClass(), name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner.getClass(), name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) {
		// Looks in the class first and then in each superclass, so private fields of a parent are
		// found; the first match wins, so a field of a subclass hides a field of the same name
		// above it.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached when no class in the chain declares the name, which fails the test instead of
		// returning null.
		throw new AssertionError("no field " + name);
	}
}
