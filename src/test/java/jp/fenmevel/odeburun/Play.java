package jp.fenmevel.odeburun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import apps.example.AppListServer;
import jp.dortarex.apptable.XMLTableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game for -Dseconds (40 if not given), a frame every 16 ms, handing the taps
 * of -Dtaps ("x,y x,y ..." in the 320x480 screen's pixels, "-" for a second with no tap) one a
 * second to the activity, or to the more-apps screen once the game has started it, with the app's
 * log, the game's status and the activities started on stdout. Surefire runs it only by name:
 * mvn -B test -Dtest=Play -Dtaps="160,370".
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		HttpServer appListServer = AppListServer.start(new File("stubs/more_apps"));
		Game game = new Game();
		String[] taps = System.getProperty("taps", "").trim().split("\\s+");
		long start = System.currentTimeMillis(), end = start + Integer.getInteger("seconds", 40) * 1000L;
		XMLTableActivity appList = null;
		for (int next = 0, status = -1; System.currentTimeMillis() < end; Thread.sleep(16)) {
			if (next < taps.length && !taps[next].isEmpty() && System.currentTimeMillis() >= start + (next + 1) * 1000L) {
				String tap = taps[next++];
				if (!tap.equals("-")) {
					String[] xy = tap.split(",");
					float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
					if (appList == null) {
						game.tap(x, y);
					} else {
						click(appList, x, y);
					}
				}
			}
			game.frame();
			if (game.status() != status) {
				System.out.println("game status: " + (status = game.status()));
			}
			Intent started = shadowOf(game.activity).getNextStartedActivity();
			if (started != null) {
				System.out.println("start activity: " + started + (started.getData() == null ? "" : " " + started.getDataString()));
				if (started.getComponent() != null && started.getComponent().getClassName().equals(XMLTableActivity.class.getName())) {
					appList = Robolectric.buildActivity(XMLTableActivity.class, started).setup().get();
				}
			}
		}
		Game.stopAll();
		appListServer.stop(0);
	}

	/** Touches the screen down and up at x,y as a phone does, and lets the list take it as a click. */
	private static void click(Activity screen, float x, float y) {
		View window = screen.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
