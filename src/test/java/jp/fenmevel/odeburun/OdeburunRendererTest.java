/*
 * Exercises the renderer's game rules by playing rounds. Most tests stop the game thread and call
 * step() themselves, forcing private fields such as _hurdleRestTime, status and _damageCount
 * through reflection to reach a case at once; two tests instead let the real thread run against
 * the wall clock. Taps go through the activity at the 320x480 coordinates below, and outcomes are
 * read back from renderer fields, the DORTAREX_ONJIRUN preferences, the log and the started
 * activities.
 */
package jp.fenmevel.odeburun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;

import java.util.Arrays;

import jp.dortarex.apptable.XMLTableActivity;
import jp.dortarex.gl.GLSprite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OdeburunRendererTest {
	// Buttons, in the 320x480 screen's pixels: start and retry share a place, as do ranking and
	// more apps on the title and the result screen.
	private static final float START_X = 160, START_Y = 370, JIJI_X = 160, JIJI_Y = 260;
	private static final float RANKING_X = 100, MORE_APPS_X = 220, LOWER_Y = 450;
	private static final float SWITCH_X = 160, SWITCH_Y = 80, SHARE_X = 260, SHARE_Y = 300;
	/**
	 * The board id that the ScoreCenter log lines are checked for.
	 */
	private static final String BOARD = "YOUR_SCORECENTER_LEADERBOARD_ID";

	/**
	 * The same preferences file the activity tests seed; the renderer stores the score, the
	 * unlocks and the mode in it.
	 */
	private final SharedPreferences prefs = Game.prefs("DORTAREX_ONJIRUN");

	@After
	public void stopGames() throws InterruptedException {
		Game.stopAll();
	}

	/** A round whose steps the test takes; no hurdle comes until spawnHurdle. */
	private static Game round() throws InterruptedException {
		// The thread is stopped before the start tap, so only the test advances the round. Setting
		// _hurdleRestTime to the largest int after the tap holds off hurdles until spawnHurdle
		// sets it to -1.
		Game game = new Game().stopThread();
		game.tap(START_X, START_Y);
		Game.set(game.renderer, "_hurdleRestTime", Integer.MAX_VALUE);
		return game;
	}

	private static void spawnHurdle(Game game) {
		// With -1, the next step adds a hurdle, and the value is restored at once so that each
		// call brings exactly one.
		Game.set(game.renderer, "_hurdleRestTime", -1);
		game.renderer.step();
		Game.set(game.renderer, "_hurdleRestTime", Integer.MAX_VALUE);
	}

	/** Taps retry on the result screen after rounds that were good (the floating jiji showed) or not. */
	private static void retry(Game game, boolean good, int times) {
		// Each pass forces the result screen and whether the round counts as good, then taps retry
		// at the start button's place.
		for (int i = 0; i < times; i++) {
			Game.set(game.renderer, "status", Game.RESULT);
			Game.set(game.renderer, "_showAirJiji", good);
			game.tap(START_X, START_Y);
		}
	}

	private static boolean flag(Game game, String name) {
		return Game.<Boolean>get(game.renderer, name);
	}

	private static String nextStarted(Game game) {
		return shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startAndJijiButtonsStartARound() throws InterruptedException {
		Game game = new Game().stopThread();
		game.tap(START_X, START_Y);
		assertEquals(Game.PLAY, game.status());

		// Status is forced back to the title so that the second button is tried from the same
		// screen.
		Game.set(game.renderer, "status", Game.TITLE);
		game.tap(JIJI_X, JIJI_Y);
		assertEquals(Game.PLAY, game.status());
	}

	@Test
	public void aRoundRunsWithTheCameraFollowingAndAFirstHurdleAfterThreeSeconds() throws InterruptedException {
		Game game = new Game();
		// Real thread and real time: the first hurdle must appear more than three seconds after
		// the start tap.
		long start = System.currentTimeMillis();
		game.tap(START_X, START_Y);
		CharaData[] hurdles = Game.get(game.renderer, "_hurdles");
		game.playUntil(() -> Arrays.stream(hurdles).anyMatch(h -> h.sprite != null), 10);

		assertTrue(System.currentTimeMillis() - start > 3000);
		CharaData player = game.player();
		PointF scroll = Game.get(game.renderer, "_scrollPos");
		// By then the player runs faster than 1 and is past x 320, yet stays on screen because the
		// scroll follows: position plus scroll lies between 0 and 320.
		assertTrue(player.moving.x > 1f);
		assertTrue(player.position.x > 320f);
		float onScreen = player.position.x + scroll.x;
		assertTrue(onScreen > 0 && onScreen < 320);
	}

	@Test
	public void hurdlesCostSpeedWhenHitCallHelpersOnceAndEndAt9000() throws InterruptedException {
		Game game = round();
		CharaData player = game.player();
		game.stepUntil(() -> player.position.x > 500);
		spawnHurdle(game);
		CharaData[] hurdles = Game.get(game.renderer, "_hurdles");
		CharaData hurdle = hurdles[0];
		float[] speed = new float[1];
		// speed[0] holds moving.x from the last step before the hit.
		game.stepUntil(() -> {
			if (hurdle.status == CharaData.HURDLE_STATUS_HIT) {
				return true;
			}
			speed[0] = player.moving.x;
			return false;
		});
		// That step ran 0.02 faster, then the hit cost 1.5.
		assertEquals(speed[0], player.moving.x + 1.5f - 0.02f, 1e-4f);
		// One hit counts as one damage, and the hurdle that was hit moves faster than the slowed
		// player.
		assertEquals(1, (int) Game.get(game.renderer, "_damageCount"));
		assertTrue(hurdle.moving.x > player.moving.x);

		// Adds hurdles until the USE HELP log appears, at most 20 times. By then 12 hurdles are in
		// help status, and one more hurdle must not log help a second time.
		for (int i = 0; i < 20 && Game.logs("OdeburunRenderer", "USE HELP").isEmpty(); i++) {
			spawnHurdle(game);
		}
		assertEquals(12, Arrays.stream(hurdles).filter(h -> h.status == CharaData.HURDLE_STATUS_HELP).count());
		spawnHurdle(game);
		assertEquals(1, Game.logs("OdeburunRenderer", "USE HELP").size());

		// Past x 9000 no more hurdles are added: at 9001, spawning leaves _hurdleAddIndex
		// unchanged.
		player.position.x = 9001f;
		int added = Game.get(game.renderer, "_hurdleAddIndex");
		spawnHurdle(game);
		assertEquals(added, (int) Game.get(game.renderer, "_hurdleAddIndex"));
	}

	@Test
	public void aReusedHurdleSlotStartsUprightAtNormalSize() throws InterruptedException {
		Game game = round();
		CharaData slot = Game.<CharaData[]>get(game.renderer, "_hurdles")[0];
		// What a tilted, raised or enlarged occupant of an earlier round leaves in the slot.
		slot.angle = 45f;
		slot.scale.set(2f, 2f);
		slot.hitCenterAddY = 12f;
		game.stepUntil(() -> game.player().position.x > 120);
		spawnHurdle(game);
		// Spawning into slot 0 must reset the angle to 0, the scale to 1 by 1 and hitCenterAddY to
		// 0.
		assertEquals(0f, slot.angle, 0f);
		assertEquals(new PointF(1f, 1f), slot.scale);
		assertEquals(0f, slot.hitCenterAddY, 0f);
	}

	@Test
	public void tapsJumpAndTheGoalZoneGivesALongJumpWeakenedByDamageAndPredicted() throws InterruptedException {
		Game game = round();
		CharaData player = game.player();
		game.stepUntil(() -> player.position.x > 1000);
		// A tap before the goal zone makes a normal jump with an upward speed of 20.
		game.tap(160, 300);
		assertEquals(CharaData.PLAYER_STATUS_JUMP, player.status);
		assertEquals(-20f, player.moving.y, 0f);
		game.stepUntil(() -> player.status == CharaData.PLAYER_STATUS_RUN);

		// From x 12000 the goal zone's long jump applies. With 3 damage, the upward speed is 60
		// less 2 per damage, which is 54, and the forward speed gains 2 less 1.6 per damage, which
		// is 2 - 4.8 = -2.8.
		game.stepUntil(() -> player.position.x >= 12000);
		Game.set(game.renderer, "_damageCount", 3);
		float speed = player.moving.x;
		game.tap(160, 300);
		assertEquals(-60f + 3 * 2f, player.moving.y, 0f);
		assertEquals(speed + 2f - 3 * 1.6f, player.moving.x, 1e-4f);
		// A long jump weakened by damage does not show the floating jiji.
		assertFalse(flag(game, "_showAirJiji"));

		// Landing past the goal end finishes the round; the distance lands within a step of the
		// prediction.
		String said = Game.logs("OdeburunRenderer", "予測飛距離").get(0);
		// The prediction is the number after the colon in the first matching log line, and the
		// final distance may differ from it by up to two steps of forward movement.
		float predicted = Float.parseFloat(said.substring(said.indexOf(':') + 1));
		game.stepUntil(() -> game.status() == Game.RESULT);
		assertEquals(predicted, game.renderer.getHighScore(), 2 * player.moving.x);
	}

	@Test
	public void heavyDamageKeepsTheLongJumpAtItsFloor() throws InterruptedException {
		Game game = round();
		CharaData player = game.player();
		game.stepUntil(() -> player.position.x >= 12000);
		// With 12 damage, the upward speed 60 - 24 = 36 is held at 40, and the forward speed ends
		// at exactly 0.1.
		Game.set(game.renderer, "_damageCount", 12);
		game.tap(160, 300);
		assertEquals(-40f, player.moving.y, 0f);
		assertEquals(0.1f, player.moving.x, 0f);
	}

	@Test
	public void threeTapsOnTheFloatingJijiGiveOneOdebu2Round() throws InterruptedException {
		Game game = round();
		CharaData player = game.player();
		game.stepUntil(() -> player.position.x >= 12000);
		// With no damage, the long jump shows the floating jiji.
		game.tap(160, 300);
		assertTrue(flag(game, "_showAirJiji"));

		PointF scroll = Game.get(game.renderer, "_scrollPos");
		// Steps until scroll.y passes 400; three taps at 240,136 must then hide the jiji.
		game.stepUntil(() -> scroll.y > 400);
		for (int i = 0; i < 3; i++) {
			game.tap(240, 136);
		}
		assertFalse(flag(game, "_showAirJiji"));
		game.stepUntil(() -> game.status() == Game.RESULT);

		// The retry makes the next round an odebu2 round, and the retry after that one turns
		// odebu2 off again.
		game.tap(START_X, START_Y);
		assertTrue(flag(game, "_odebu2Mode"));
		// Set again after the retry tap, so this round also runs without hurdles.
		Game.set(game.renderer, "_hurdleRestTime", Integer.MAX_VALUE);
		game.stepUntil(() -> game.status() == Game.RESULT);
		game.tap(START_X, START_Y);
		assertFalse(flag(game, "_odebu2Mode"));
	}

	@Test
	public void aRoundFinishesAndItsDistanceBecomesTheHighScoreSentToTheRankingService() throws InterruptedException {
		Game game = new Game();
		game.tap(START_X, START_Y);
		// A full round on the real thread is given at most 90 seconds.
		game.playUntil(() -> game.status() == Game.RESULT, 90);
		Game.idle();

		float score = prefs.getFloat("file_score", 0);
		assertTrue(score > 0);
		assertEquals(score, game.renderer.getHighScore(), 0f);
		// The ranking service receives the score times 0.01.
		assertEquals(1, Game.logs("ScoreCenter", "postScore " + BOARD + ": " + score * 0.01f).size());
	}

	@Test
	public void aWorseDistanceKeepsTheHighScore() throws InterruptedException {
		// The stored 1000000 beats the round, so it stays, and the post carries that kept score
		// scaled by 0.01, which is 10000.
		prefs.edit().putFloat("file_score", 1000000f).commit();
		Game game = round();
		game.stepUntil(() -> game.status() == Game.RESULT);
		assertEquals(1000000f, prefs.getFloat("file_score", 0), 0f);
		assertEquals(1, Game.logs("ScoreCenter", "postScore " + BOARD + ": " + 10000f).size());
	}

	@Test
	public void resultScreenSharesRanksOpensMoreAppsAndRetries() throws InterruptedException {
		Game game = round();
		game.stepUntil(() -> game.status() == Game.RESULT);

		game.tap(SHARE_X, SHARE_Y);
		Intent chooser = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		// The share text must give the distance in metres with two decimals.
		assertTrue(text, text.matches("Odebu jumped \\d+\\.\\d\\dm! "));

		game.tap(RANKING_X, LOWER_Y);
		String board = Game.logs("ScoreCenter", "show " + BOARD).get(0);
		// The ranking show line must hold the high score times 0.01.
		assertTrue(board, board.contains(String.valueOf(game.renderer.getHighScore() * 0.01f)));
		game.tap(MORE_APPS_X, LOWER_Y);
		assertEquals(XMLTableActivity.class.getName(), nextStarted(game));

		game.tap(START_X, START_Y);
		assertEquals(Game.PLAY, game.status());
		// Retry must start a new round at once, with the title flag off.
		assertFalse(flag(game, "_titleShowFlg"));
	}

	@Test
	public void goodRetriesMoveTheModeChainAndSaveItsUnlocks() throws InterruptedException {
		Game game = new Game().stopThread();
		retry(game, true, 2);
		// After good 2, bad 1 and good 2, jiji mode is still off, and one more good retry turns it
		// on.
		retry(game, false, 1);
		retry(game, true, 2);
		assertFalse(flag(game, "_jijiMode"));
		retry(game, true, 1);
		assertTrue(flag(game, "_jijiMode"));

		// Three more good retries reach the onjirun mode, saved as unlocked with mode 1; six more
		// give mini mode; six more give odebu2, saved as mode 2 with onjirun off; and six more end
		// odebu2 and save mode 0.
		retry(game, true, 3);
		assertTrue(flag(game, "_gameOnjiRun"));
		assertTrue(prefs.getBoolean("file_unlock_onjirun", false));
		assertEquals(1, prefs.getInt("file_game_mode", 0));

		retry(game, true, 6);
		assertTrue(flag(game, "_miniMode"));

		retry(game, true, 6);
		assertTrue(flag(game, "_odebu2Mode"));
		assertFalse(flag(game, "_gameOnjiRun"));
		assertTrue(prefs.getBoolean("file_unlock_odebu2", false));
		assertEquals(2, prefs.getInt("file_game_mode", 0));

		retry(game, true, 6);
		assertFalse(flag(game, "_odebu2Mode"));
		assertEquals(0, prefs.getInt("file_game_mode", -1));
	}

	@Test
	public void titleButtonsRankOpenMoreAppsAndSwitchToAnUnlockedMode() throws InterruptedException {
		prefs.edit().putBoolean("file_unlock_onjirun", true).commit();
		// With onjirun unlocked, the switch button must go to mode 1 while staying on the title,
		// and the player sprite must take the jiji texture.
		Game game = new Game().stopThread();
		game.tap(RANKING_X, LOWER_Y);
		assertEquals(1, Game.logs("ScoreCenter", "show " + BOARD).size());
		game.tap(MORE_APPS_X, LOWER_Y);
		assertEquals(XMLTableActivity.class.getName(), nextStarted(game));

		game.tap(SWITCH_X, SWITCH_Y);
		assertEquals(1, prefs.getInt("file_game_mode", 0));
		assertTrue(flag(game, "_gameOnjiRun"));
		assertEquals(Game.TITLE, game.status());
		GLSprite playerSprite = Game.get(game.renderer, "_playerSprite");
		assertNotNull(playerSprite.texture);
		assertSame(Game.get(game.renderer, "_jijiNormalTexture"), playerSprite.texture);
	}

	@Test
	public void modeSwitchSkipsLockedModes() throws InterruptedException {
		Game game = new Game().stopThread();
		// With nothing unlocked, the switch saves no mode at all.
		game.tap(SWITCH_X, SWITCH_Y);
		assertFalse(prefs.contains("file_game_mode"));

		Game.set(game.renderer, "_unlockedOnjiRun", true);
		// With only onjirun unlocked, the switch alternates 1, 0, 1. Once odebu2 is also unlocked,
		// it goes from 1 to 2, then from 2 back to 0.
		int[] cycle = { 1, 0, 1 };
		for (int mode : cycle) {
			game.tap(SWITCH_X, SWITCH_Y);
			assertEquals(mode, prefs.getInt("file_game_mode", -1));
		}
		Game.set(game.renderer, "_unlockedOdebu2Mode", true);
		game.tap(SWITCH_X, SWITCH_Y);
		assertTrue(flag(game, "_odebu2Mode"));
		assertEquals(2, prefs.getInt("file_game_mode", -1));
		game.tap(SWITCH_X, SWITCH_Y);
		assertEquals(0, prefs.getInt("file_game_mode", -1));
	}
}
