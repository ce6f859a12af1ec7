/*
 * Tests what the app opens when the user taps a push, as MyPushReceiver handles it. The opened
 * helper builds a PushNotification from a parcel, sends it as a NOTIFICATION_OPENED broadcast and
 * lets the main looper run. It then starts whatever activity the app requested and returns the
 * fragment in its menu container. Game infos persist in the app's preferences between taps within
 * one test, and the test moves the app's current day to see old entries dropped. A last test makes
 * GCM registration fail and checks for the error toast.
 */
package rs.zenlero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotro.push.PushNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rs.zenlero.fragment.FragmentNewsContent;
import rs.zenlero.fragment.FragmentNotificationGameInfo;
import rs.zenlero.fragment.FragmentNotificationInfo;
import rs.zenlero.util.Utils;
import standin.Device;
import standin.Hosts;

/** An opened push reaches MyPushReceiver, which opens the page its kind asks for, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {

	/**
	 * Used as the news_url of news and media pushes and expected back as the NEWS_URL argument.
	 */
	private static final String URL = "http://www.sr.club.example/2014/05/pobeda/";

	private Application app;

	@Before
	public void setUp() throws Exception {
		Hosts.start();
		app = Device.install();
	}

	/** Taps a push as the SDK reports it (NOTIFICATION_OPENED); returns the page the app opened, or null. */
	private Fragment opened(String message, String additionalInfo, String mediaData) throws Exception {
		// The writes must follow the order in which PushNotification.CREATOR reads: one int, five
		// strings, three bytes, then the additionalInfo and mediaData strings last.
		Parcel parcel = Parcel.obtain();
		parcel.writeInt(1);
		for (String field : new String[] { "msg-1", "text/plain", "FK Zenlero", message, "" }) {
			parcel.writeString(field);
		}
		parcel.writeByte((byte) 0);
		parcel.writeByte((byte) 0);
		parcel.writeByte((byte) 0);
		parcel.writeString(additionalInfo);
		parcel.writeString(mediaData);
		// Rewinds the parcel so CREATOR reads from the first value written.
		parcel.setDataPosition(0);
		PushNotification notification = PushNotification.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The category is the app package, so only this app's receiver matches the broadcast.
		app.sendBroadcast(new Intent("com.brarotro.push.intent.NOTIFICATION_OPENED").addCategory("rs.zenlero")
				.putExtra("com.brarotro.push", notification));
		// Idling runs the receiver, which may request an activity.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentActivity index = (FragmentActivity) Device.startNextActivity();
		// Null when the receiver started nothing or started an intent with no component; otherwise
		// the page is the fragment in index_menu_container.
		return index == null ? null : index.getSupportFragmentManager().findFragmentById(R.id.index_menu_container);
	}

	private Fragment gameInfo(String text, String time) throws Exception {
		// text and time are inserted into the JSON as-is, so callers pass strings with no quote or
		// backslash.
		return opened("", "{\"game_info\":\"" + text + "\",\"date_time\":\"" + time + "\"}", "");
	}

	@Test
	public void openedPushesOpenTheirPages() throws Exception {
		// A plain message with an empty additionalInfo object opens the info page, which shows the
		// message.
		Fragment info = opened("Utakmica počinje u 18h", "{}", "");
		assertTrue(info instanceof FragmentNotificationInfo);
		assertEquals("Utakmica počinje u 18h", text(info, R.id.notification_info_text));

		gameInfo("Gol! 1:0", "2014/05/20 18:12");
		Fragment games = gameInfo("Poluvreme 1:0", "2014/05/20 18:45");
		assertTrue(games instanceof FragmentNotificationGameInfo);
		ListView list = gameInfos(games);
		// Two game infos with different times on the same day are both kept. The newer one,
		// received second, sits at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Poluvreme 1:0", text(list.getAdapter().getView(1, null, list), R.id.tv_game_info));

		Fragment news = opened("", "{\"news_text\":\"<p>Nova vest</p>\",\"news_url\":\"" + URL + "\"}", "");
		assertTrue(news instanceof FragmentNewsContent);
		assertEquals("<p>Nova vest</p>", news.getArguments().getString("NEWS_POST"));
		assertEquals(URL, news.getArguments().getString("NEWS_URL"));

		// With mediaData and a news_url but no news_text, the mediaData becomes the page's
		// NEWS_POST.
		Fragment media = opened("", "{\"news_url\":\"" + URL + "\"}", "<video src=\"snimak.mp4\"></video>");
		assertTrue(media instanceof FragmentNewsContent);
		assertEquals("<video src=\"snimak.mp4\"></video>", media.getArguments().getString("NEWS_POST"));
		assertEquals(URL, media.getArguments().getString("NEWS_URL"));
	}

	@Test
	public void pushesMissingTheirContentOpenNothing() throws Exception {
		assertNull(opened("", "{}", ""));
		// A game_info without date_time opens nothing, and the next line checks it was not stored
		// either: the saved list stays "[]".
		assertNull(opened("", "{\"game_info\":\"Gol! 1:0\"}", ""));
		assertEquals("[]", Utils.getInstance(app).gameInfoNotificationsFromPrefs());
		// An empty news_url opens nothing even when news_text is present.
		assertNull(opened("", "{\"news_text\":\"<p>Nova vest</p>\",\"news_url\":\"\"}", ""));
		assertNull(opened("", "{\"title\":\"Video\"}", "<video src=\"snimak.mp4\"></video>"));
	}

	@Test
	public void gameInfosAreKeptOncePerTimeAndOnlyForTheDay() throws Exception {
		gameInfo("Gol! 1:0", "2014/05/20 18:12");
		// A second game info with the same time 18:12 does not add an entry, so the count stays 1.
		assertEquals(1, gameInfos(gameInfo("Gol! 1:0 (Petrović)", "2014/05/20 18:12")).getAdapter().getCount());
		// the app starts on the next day
		Utils.getInstance(app).setAPPCurrentTime("2014/05/21");
		// After the day changes, the 2014/05/20 entry is dropped, leaving only the new 17:00 one.
		ListView list = gameInfos(gameInfo("Početak", "2014/05/21 17:00"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Početak", text(list.getAdapter().getView(0, null, list), R.id.tv_game_info));
	}

	@Test
	public void gcmErrorShowsErrorToast() throws Exception {
		// Device answers the next REGISTER the app started with this error instead of a
		// registration id; Device.run delivers that answer, and the app is expected to toast.
		Device.gcmError = "INVALID_SENDER";
		Device.run();
		assertEquals("Error occured.", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Fragment page, int id) {
		// getView is null until the fragment has built its view, so this needs a page that has
		// been shown.
		return text(page.getView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static ListView gameInfos(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.list_game_info);
	}
}
