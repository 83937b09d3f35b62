/*
 * Drives the more-apps list screen under Robolectric against a local HTTP server that serves files
 * from stubs/more_apps. Each test builds the activity and polls the main looper until the list has
 * an adapter or the spinner dialog closes, then checks rows, clicks, the locale, a rotation during
 * loading and a failed fetch. The server field is shared by showList and the rotation test and is
 * stopped after each test, while the failed-fetch test starts no server at all.
 */
package jp.dortarex.apptable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import apps.example.AppListServer;
import jp.fenmevel.odeburun.Game;
import jp.fenmevel.odeburun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XMLTableActivityTest {
	/**
	 * Set by whichever test starts the stub server, and null when none did, which is the case
	 * stopServer checks for.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			// A delay of 0 stops the server without waiting for exchanges still open.
			server.stop(0);
		}
	}

	private ListView showList() throws Exception {
		server = AppListServer.start(new File("stubs/more_apps"));
		// setup() takes the activity through create, start, postCreate, resume and visible, but
		// the adapter is set later, which is why the list is polled below.
		XMLTableActivity activity = Robolectric.buildActivity(XMLTableActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Polls at most 200 times with 50 ms sleeps, about ten seconds, and idles the main looper
	 * after each sleep so that posted work can run; the final assert fails the test if done is
	 * still false.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheServedAppsWithIconsAndOpensThem() throws Exception {
		ListView list = showList();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Row 1 is built fresh with a null convertView, so its name, description and icon come
		// from the adapter alone.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Sky Jiji", text(row, R.id.applist_name));
		assertEquals("Grandpa floats higher with every tap.", text(row, R.id.applist_description));
		assertNotNull(((ImageView) row.findViewById(R.id.applist_icon)).getDrawable());

		// Clicking the second app must start a VIEW intent for that app's page.
		list.performItemClick(row, 1, 1);
		Intent open = shadowOf((XMLTableActivity) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://apps.example/apps/sky_jiji", open.getDataString());

		// The third row instead logs once under GameFeatAppController and starts no activity.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(1, ShadowLog.getLogsForTag("GameFeatAppController").size());
		assertNull(shadowOf((XMLTableActivity) list.getContext()).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "ja")
	public void aJapaneseLocaleGetsTheJapaneseList() throws Exception {
		// The ja qualifier must pick the Japanese list, checked here by the first row's name.
		ListView list = showList();
		assertEquals("ハードルダッシュ", text(list.getAdapter().getView(0, null, list), R.id.applist_name));
	}

	@Test
	public void aRotationWhileLoadingShowsEachListInItsOwnScreenAndClosesBothSpinners() throws Exception {
		server = AppListServer.start(new File("stubs/more_apps"));
		ActivityController<XMLTableActivity> controller = Robolectric.buildActivity(XMLTableActivity.class).setup();
		// The first activity's spinner is kept before recreate, which builds a second activity
		// that runs its own load.
		Dialog first = ShadowDialog.getLatestDialog();
		controller.recreate();
		// Both loads log when parsing completes, so waiting for two such messages covers the old
		// screen and the new one.
		waitFor(() -> Game.logs("XMLTableActivity", "parse complete").size() == 2);
		// Each load sends its result just after it logs.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		// Each spinner must close in the activity that opened it, and the recreated list must get
		// exactly one footer and rows whose context is the new activity, not the destroyed one.
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView list = controller.get().findViewById(R.id.listView1);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(controller.get(), list.getAdapter().getView(0, null, list).getContext());
	}

	@Test
	public void aFailedFetchClosesTheSpinner() throws Exception {
		// No server is started here, so the spinner shows at once and must close with no adapter
		// set on the list.
		XMLTableActivity activity = Robolectric.buildActivity(XMLTableActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ListView) activity.findViewById(R.id.listView1)).getAdapter());
	}
}
