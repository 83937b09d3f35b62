package jp.fenmevel.odeburun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import apps.example.AppListServer;
import jp.dortarex.apptable.XMLTableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game for -Dseconds (40 if not given), a frame every 16 ms, handing the taps
 * of -Dtaps ("x,y x,y ..." in the 320x480 screen's pixels) to the activity one a second, with the
 * app's log on stdout. Surefire runs it only by name: mvn -B test -Dtest=Play -Dtaps="160,370".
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
		for (int next = 0; System.currentTimeMillis() < end; Thread.sleep(16)) {
			if (next < taps.length && !taps[next].isEmpty() && System.currentTimeMillis() >= start + (next + 1) * 1000L) {
				String[] xy = taps[next++].split(",");
				game.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			game.frame();
			Intent started = shadowOf(game.activity).getNextStartedActivity();
			if (started != null) {
				System.out.println("start activity: " + started);
				if (started.getComponent() != null && started.getComponent().getClassName().equals(XMLTableActivity.class.getName())) {
					Robolectric.buildActivity(XMLTableActivity.class, started).setup();
				}
			}
		}
		Game.stopAll();
		appListServer.stop(0);
	}
}
