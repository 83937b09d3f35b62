/*
 * Checks what the activity itself does around the renderer: the launch screen's window, layout and
 * first frame, the three options-menu items, the comeback notification that its alarm leads to,
 * and the game thread restarting across pause and resume. Tests launch through Game and read the
 * app's preferences and alarm manager, so each test seeds what it needs before new Game(), and
 * stopGames ends every game thread afterwards.
 */
package jp.fenmevel.odeburun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.opengl.GLSurfaceView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import jp.dortarex.apptable.XMLTableActivity;
import jp.dortarex.localnotification.NotifiReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class OdebuRunActivityTest {

	@After
	public void stopGames() throws InterruptedException {
		// Without this, the game threads started by a test would keep running; stopAll joins each
		// one.
		Game.stopAll();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Rounds the time left until the alarm to whole days. For example, seven days less the few
	 * milliseconds the test has taken gives 6.99..., which rounds to 7.
	 */
	private static long daysUntilAlarm() {
		long ms = alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
		return Math.round(ms / (double) TimeUnit.DAYS.toMillis(1));
	}

	@Test
	public void launchShowsTheTitleFullScreenWithTheAdOnTheBannerLine() {
		// A stored score of 12345 must come back as the renderer's high score once a frame has
		// been drawn.
		Game.prefs("DORTAREX_ONJIRUN").edit().putFloat("file_score", 12345f).commit();
		Game game = new Game();

		assertTrue((game.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		PaintDrawable background = (PaintDrawable) game.activity.getWindow().getDecorView().getBackground();
		assertEquals(Color.rgb(163, 163, 163), background.getPaint().getColor());

		ViewGroup content = game.activity.findViewById(android.R.id.content);
		// The content children in order are the ad's backing, the ad, then the GL surface; the
		// backing's top padding is 13 less than the banner line.
		View adBase = content.getChildAt(0), ad = content.getChildAt(1);
		assertEquals(View.VISIBLE, adBase.getVisibility());
		assertEquals((int) OdeburunRenderer.AD_BANNER_Y - 13, adBase.getPaddingTop());
		assertEquals((int) OdeburunRenderer.AD_BANNER_Y, ad.getPaddingTop());
		assertTrue(content.getChildAt(2) instanceof GLSurfaceView);
		// A single launch must log one hello under ScoreCenter and schedule exactly one alarm.
		assertEquals(1, Game.logs("ScoreCenter", "hello").size());
		assertEquals(1, alarms().getScheduledAlarms().size());

		Thread gameThread = Game.get(game.renderer, "thread");
		assertTrue(gameThread.isAlive());
		game.frame();
		assertEquals(Game.TITLE, game.status());
		assertEquals(12345f, game.renderer.getHighScore(), 0f);
	}

	@Test
	public void optionsMenuRanksSharesAndOpensMoreApps() {
		// The stored 12345 appears as 123.45m in the expected share text below.
		Game.prefs("DORTAREX_ONJIRUN").edit().putFloat("file_score", 12345f).commit();
		Game game = new Game();
		Menu menu = new RoboMenu(game.activity);
		game.activity.onCreateOptionsMenu(menu);
		assertEquals("Ranking", menu.getItem(0).getTitle());
		assertEquals("Share", menu.getItem(1).getTitle());
		assertEquals("More Apps", menu.getItem(2).getTitle());

		// Ranking here only logs a show request for the leaderboard id under ScoreCenter.
		game.activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(1, Game.logs("ScoreCenter", "show YOUR_SCORECENTER_LEADERBOARD_ID").size());

		game.activity.onOptionsItemSelected(menu.getItem(1));
		Intent chooser = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Odebu jumped 123.45m! ", share.getStringExtra(Intent.EXTRA_TEXT));

		game.activity.onOptionsItemSelected(menu.getItem(2));
		assertEquals(XMLTableActivity.class.getName(),
				shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void comebackNotificationUnlocksItsModeAtTheNextLaunch() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		new Game();
		// The first launch schedules the comeback alarm seven days ahead.
		assertEquals(7, daysUntilAlarm());

		// The alarm fires.
		Intent fired = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(NotifiReceiver.class.getName(), fired.getComponent().getClassName());
		// The alarm's saved intent must target NotifiReceiver, and the test delivers it by calling
		// onReceive directly.
		new NotifiReceiver().onReceive(context, fired);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals("Jiji wants to run with you!",
				shadowOf(notifications).getNotification(R.string.app_name).extras.getString("android.text"));
		assertEquals(1, Game.prefs("DORTAREX_LOCAL_NOTIFI").getInt("NOTIFI_OPEN", -1));
		// The first game's thread is stopped before a second launch reads the preferences.
		Game.stopAll();

		// The next launch.
		new Game();
		// A launch after the notification must unlock mode 1 and select it, set NOTIFI_OPEN to -1,
		// clear the notification and move the alarm to 14 days.
		assertTrue(Game.prefs("DORTAREX_ONJIRUN").getBoolean("file_unlock_onjirun", false));
		assertEquals(1, Game.prefs("DORTAREX_ONJIRUN").getInt("file_game_mode", 0));
		assertEquals(-1, Game.prefs("DORTAREX_LOCAL_NOTIFI").getInt("NOTIFI_OPEN", 0));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertEquals(14, daysUntilAlarm());
	}

	@Test
	public void pauseStopsTheGameThreadAndResumeStartsItAgain() throws InterruptedException {
		Game game = new Game();
		Thread before = Game.get(game.renderer, "thread");
		Object sky = Game.get(game.renderer, "_skyTexture");

		// A resume that comes at once must not find the old loop still running beside the new one.
		game.controller.pause();
		game.controller.resume();
		game.surfaceChanged();
		// join(1000) limits the wait. The old thread must have ended and a new one must be
		// running, and surfaceChanged after the resume must leave a different sky texture object
		// in place.
		before.join(1000);
		assertFalse(before.isAlive());
		Thread after = Game.get(game.renderer, "thread");
		assertNotSame(before, after);
		assertTrue(after.isAlive());
		assertNotSame(sky, Game.get(game.renderer, "_skyTexture"));
		game.frame();
		assertEquals(Game.TITLE, game.status());
	}
}
