package rs.zenlero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Device;
import standin.Hosts;

/** The launcher's splash gives way to the news page, or tells the user to connect. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

	@Before
	public void setUp() throws Exception {
		Hosts.start();
		Device.install();
	}

	@Test
	public void withConnectionSplashOpensNewsPage() throws Exception {
		Robolectric.buildActivity(ActivitySplash.class).setup();
		// The splash starts the next page only after a delay, so the test idles the main looper
		// for up to 6000 ms until an activity is requested.
		assertTrue(Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 6000));
		Activity index = Device.startNextActivity();
		assertTrue(index instanceof ActivityIndex);
		final ListView news = (ListView) index.findViewById(R.id.lista_vesti);
		assertTrue(Device.waitFor(() -> news.getAdapter() != null, 5000));
		assertEquals(3, news.getAdapter().getCount());
	}

	@Test
	public void splashLeftBeforeItsDelayOpensNothing() throws Exception {
		ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		splash.get().finish();
		splash.pause().stop().destroy();
		// waitFor keeps idling the looper for the full 5000 ms and returns false, so this proves
		// nothing was started within that window.
		assertFalse(Device.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
	}

	@Test
	public void withoutConnectionSplashShowsDialog() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the splash is made to see no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(ActivitySplash.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Proverite konekciju", shadowOf(dialog).getTitle());
		assertEquals("U redu", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Unlike the first test, this does not wait, so it checks only that no page was started by
		// the time the dialog showed.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
