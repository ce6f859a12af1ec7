/*
 * Runs ActivityIndex against the club site and push server that Hosts.start serves, and checks the
 * sliding menu, each page it opens and the back key. setUp runs the device so the app registers
 * first, builds the activity through a kept controller, and waits until the news page lists its
 * three posts. The helpers act as the user does (clicking menu rows, scrolling a list, pressing
 * back) and idle the main looper so fragment transactions have finished before a test inspects the
 * page in the middle container. Page content arrives asynchronously, so tests poll with
 * Device.waitFor and read what web views last loaded through their shadows. siteServesOnly swaps
 * the site's files for one test.
 */
package rs.zenlero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import rs.zenlero.fragment.FragmentFanZone;
import rs.zenlero.fragment.FragmentGalerija;
import rs.zenlero.fragment.FragmentIstorija;
import rs.zenlero.fragment.FragmentKlub;
import rs.zenlero.fragment.FragmentNewsContent;
import rs.zenlero.fragment.FragmentNewsFeed;
import rs.zenlero.fragment.FragmentPlayerRoster;
import rs.zenlero.fragment.FragmentSettings;
import rs.zenlero.fragment.FragmentTabela;
import standin.Device;
import standin.Hosts;
import standin.PushServer;

/** The main screen, its menu and its pages, against the club site and push server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ActivityIndexTest {

	/**
	 * Holds the one file that siteServesOnly serves; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private PushServer push;
	/**
	 * Kept so a test can recreate the same activity from its saved state.
	 */
	private ActivityController<ActivityIndex> controller;
	private ActivityIndex index;

	@Before
	public void setUp() throws Exception {
		push = Hosts.start();
		Device.install();
		// Runs before the activity exists so registration has finished; the settings test starts
		// from one registered device.
		Device.run();
		controller = Robolectric.buildActivity(ActivityIndex.class).setup();
		index = controller.get();
		// each test begins on the news page with its posts listed
		news();
	}

	/** The page in the middle, once the pending transactions ran. */
	private Fragment middle() {
		// Idling first commits pending fragment transactions; without it findFragmentById can
		// still return the previous page.
		shadowOf(Looper.getMainLooper()).idle();
		return index.getSupportFragmentManager().findFragmentById(R.id.index_menu_container);
	}

	private ListView menu() {
		// The left menu's fragment is looked up by the id "LEFT".hashCode(), not a layout id, and
		// its list rows are the menu entries.
		return ((ListFragment) index.getSupportFragmentManager().findFragmentById("LEFT".hashCode())).getListView();
	}

	/** Clicks the menu row with this label, as the user does, and returns the page it opened. */
	private Fragment open(String label) throws Exception {
		ListView menu = menu();
		// Only rows laid out as children are searched, so a label not on screen ends in the
		// AssertionError below.
		for (int i = 0; i < menu.getChildCount(); i++) {
			View row = menu.getChildAt(i);
			if (label.equals(((TextView) row.findViewById(R.id.title_menu_item)).getText().toString())) {
				row.performClick();
				return middle();
			}
		}
		throw new AssertionError("no menu row " + label);
	}

	/** The news list once the recent posts arrived. */
	private ListView news() throws Exception {
		final ListView news = (ListView) index.findViewById(R.id.lista_vesti);
		// Polls up to 10 seconds for an adapter and a first row; the site's recent posts hold
		// exactly three.
		assertTrue(Device.waitFor(() -> news.getAdapter() != null && news.getChildCount() > 0, 10000));
		assertEquals(3, news.getAdapter().getCount());
		return news;
	}

	/** Scrolls the list to this row, as the user does, and returns the row. */
	private static View row(final ListView list, final int position) throws Exception {
		list.setSelection(position);
		// getChildAt counts from the first visible row: for position 2 with row 1 first visible,
		// the row is child 1; the wait lets layout catch up after setSelection.
		assertTrue(Device.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null, 5000));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static boolean shows(WebView web, String text) {
		ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
		// Null until the web view has loaded anything, which counts as not showing the text.
		return load != null && load.data.contains(text);
	}

	/** The club site answers from a temporary folder that holds only this file (Hosts.start serves stubs/site again). */
	private void siteServesOnly(String path, String body) throws Exception {
		// After this every other path the club site is asked for is missing from the folder.
		Hosts.site.root = folder.getRoot();
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes("UTF-8"));
	}

	private void back() {
		// Down then up makes one back press; idling lets the back-stack pop finish before the
		// caller inspects the page.
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuSwitchesPagesAndBackClosesOnLastPage() throws Exception {
		assertFalse(index.getSlidingMenu().isBehindShowing());
		shadowOf(index).clickMenuItem(android.R.id.home);
		// The home item slides the menu open; opening a page below closes it again.
		assertTrue(index.getSlidingMenu().isBehindShowing());
		ListView menu = menu();
		assertEquals(6, menu.getChildCount());
		String[] labels = { "VESTI", "ISTORIJA", "KLUB", "TABELA", "TIM", "FAN ZONA" };
		for (int i = 0; i < 6; i++) {
			View row = menu.getChildAt(i);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.title_menu_item)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.image_menu_item_logo)).getDrawable());
		}
		assertTrue(open("KLUB") instanceof FragmentKlub);
		assertFalse(index.getSlidingMenu().isBehindShowing());
		shadowOf(index).clickMenuItem(R.id.settings);
		assertTrue(middle() instanceof FragmentSettings);
		// The first back leaves settings and the second leaves KLUB, as both were stacked; on the
		// news page a third back finishes the activity.
		back();
		back();
		assertTrue(middle() instanceof FragmentNewsFeed);
		assertFalse(index.isFinishing());
		back();
		assertTrue(index.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newsListsTitlesAndDefaultImageForPostWithout() throws Exception {
		ListView news = news();
		assertEquals("Pobeda na domaćem terenu", ((TextView) row(news, 0).findViewById(R.id.title_vesti)).getText().toString());
		assertEquals("Saopštenje za javnost", ((TextView) row(news, 2).findViewById(R.id.title_vesti)).getText().toString());
		final Bitmap vest = BitmapFactory.decodeResource(index.getResources(), R.drawable.vest_default);
		// The post in row 2 has no image, so the row must end up showing vest_default.
		final ImageView slika = (ImageView) row(news, 2).findViewById(R.id.slika_vesti);
		assertTrue(Device.waitFor(() -> slika.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) slika.getDrawable()).getBitmap().sameAs(vest), 10000));
	}

	@Test
	public void newsWithoutPostsShowsEmptyMessage() throws Exception {
		siteServesOnly("www.sr.club.example/api/get_recent_posts/index.json", "{\"status\":\"ok\",\"count\":0,\"posts\":[]}");
		// A new activity is built because the one from setUp had already loaded posts from the
		// original site.
		index = Robolectric.buildActivity(ActivityIndex.class).setup().get();
		final View empty = index.findViewById(R.id.fragment_news_feed_empty_list_message);
		assertTrue(Device.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, ((ListView) index.findViewById(R.id.lista_vesti)).getCount());
	}

	@Test
	public void recreatedActivityKeepsItsPagesWithoutAddingOne() throws Exception {
		index = controller.recreate().get();
		assertTrue(middle() instanceof FragmentNewsFeed);
		// The news page is restored from saved state, not added again, so the back stack keeps one
		// entry.
		assertEquals(1, index.getSupportFragmentManager().getBackStackEntryCount());
		news();
	}

	@Test
	public void tappedPostOpensItsContent() throws Exception {
		row(news(), 1).performClick();
		Fragment content = middle();
		assertTrue(content instanceof FragmentNewsContent);
		// The tapped post's body and URL reach the content page as arguments, and the web view
		// loads that body with the URL as base.
		assertEquals("<p>Prvi trening zakazan je za ponedeljak u 10 časova.</p>", content.getArguments().getString("NEWS_POST"));
		assertEquals("http://www.sr.club.example/2014/05/pripreme/", content.getArguments().getString("NEWS_URL"));
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) content.getView().findViewById(R.id.web_vest)).getLastLoadDataWithBaseURL();
		assertEquals("http://www.sr.club.example/2014/05/pripreme/", load.baseUrl);
		assertTrue(load.data.contains("<p>Prvi trening zakazan je za ponedeljak u 10 časova.</p>"));
	}

	@Test
	public void historyDownloadsPdfAndOpensViewer() throws Exception {
		Fragment istorija = open("ISTORIJA");
		assertTrue(istorija instanceof FragmentIstorija);
		assertEquals(index.getString(R.string.istorija), ((TextView) istorija.getView().findViewById(R.id.text_istorija)).getText().toString());
		istorija.getView().findViewById(R.id.button_grb).performClick();
		// The PDF downloads in the background, so the test waits for the viewer activity to be
		// started.
		assertTrue(Device.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null, 10000));
		Intent viewer = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The file handed to the viewer must equal the served PDF byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site/203.0.113.10/wp-content/uploads/2012/09/Grb-kluba1.pdf")),
				Files.readAllBytes(Paths.get(viewer.getData().getPath())));
	}

	@Test
	public void clubOpensGallery() throws Exception {
		Fragment klub = open("KLUB");
		assertTrue(klub instanceof FragmentKlub);
		assertEquals(index.getString(R.string.o_klubu), ((TextView) klub.getView().findViewById(R.id.text_istorija)).getText().toString());
		klub.getView().findViewById(R.id.button_galerija).performClick();
		Fragment galerija = middle();
		assertTrue(galerija instanceof FragmentGalerija);
		final WebView web = (WebView) galerija.getView().findViewById(R.id.web_galerija);
		// The gallery text comes over the network, so the test polls the web view's last load.
		assertTrue(Device.waitFor(() -> shows(web, "Fotografije sa utakmica."), 10000));
	}

	@Test
	public void tableShowsStandingsAndSecondCoverLoadsUefa() throws Exception {
		Fragment tabela = open("TABELA");
		assertTrue(tabela instanceof FragmentTabela);
		AdapterView<?> covers = (AdapterView<?>) tabela.getView().findViewById(R.id.coverflowReflect);
		assertEquals(2, covers.getAdapter().getCount());
		final WebView web = (WebView) tabela.getView().findViewById(R.id.web_igraci);
		assertTrue(Device.waitFor(() -> shows(web, "<td>FK Zenlero</td><td>62</td>"), 10000));
		// The first cover shows the standings table; clicking the second loads another table into
		// the same web view.
		covers.performItemClick(covers.getChildAt(1), 1, 1);
		assertTrue(Device.waitFor(() -> shows(web, "<td>FC Nord</td>"), 10000));
	}

	@Test
	public void tableAnswerWithoutPageLoadsNothing() throws Exception {
		// The table page answers with an empty body.
		siteServesOnly("www.club-site.example/api/get_page/tabela-jelen-super-liga-201314.json", "");
		Fragment tabela = open("TABELA");
		final View progress = tabela.getView().findViewById(R.id.progressbar_igraci);
		assertTrue(Device.waitFor(() -> progress.getVisibility() == View.GONE, 10000));
		// The progress bar is hidden though nothing was ever loaded into the web view.
		assertNull(shadowOf((WebView) tabela.getView().findViewById(R.id.web_igraci)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void teamSelectionNamesPlayerAndClickLoadsPost() throws Exception {
		Fragment tim = open("TIM");
		assertTrue(tim instanceof FragmentPlayerRoster);
		AdapterView<?> covers = (AdapterView<?>) tim.getView().findViewById(R.id.coverflowReflect);
		// One cover per player; selecting position 1 and idling updates the name shown below the
		// covers.
		assertEquals(25, covers.getAdapter().getCount());
		covers.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Petrović Nikola", ((TextView) tim.getView().findViewById(R.id.text_ime_igraca)).getText().toString());
		covers.performItemClick(null, 1, 1);
		final WebView web = (WebView) tim.getView().findViewById(R.id.web_igraci);
		assertTrue(Device.waitFor(() -> shows(web, "Petrović Nikola, odbrana."), 10000));

		// back on the page, its new view loads the clicked player's post again
		open("KLUB");
		back();
		// The page's view was rebuilt after back, so this is a new web view that must load the
		// clicked player's post itself.
		final WebView again = (WebView) middle().getView().findViewById(R.id.web_igraci);
		assertTrue(Device.waitFor(() -> shows(again, "Petrović Nikola, odbrana."), 10000));
	}

	@Test
	public void fanZoneImageTogglesPlayAndPause() throws Exception {
		Fragment fanZona = open("FAN ZONA");
		assertTrue(fanZona instanceof FragmentFanZone);
		// the anthem's player: the page keeps it in a private field
		MediaPlayer himna = ReflectionHelpers.getField(fanZona, "mediaPlayer");
		View play = fanZona.getView().findViewById(R.id.image_play);
		play.performClick();
		assertTrue(himna.isPlaying());
		assertEquals("Play", ShadowToast.getTextOfLatestToast());
		play.performClick();
		// The second click pauses the anthem instead of stopping it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(himna).getState());
		assertEquals("Pause", ShadowToast.getTextOfLatestToast());

		// leaving the page stops and releases its players
		play.performClick();
		open("KLUB");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(himna).getState());
	}

	@Test
	public void settingsToggleUnregistersAndRegisters() throws Exception {
		// The one device setUp registered.
		assertEquals(1, push.devices.size());
		shadowOf(index).clickMenuItem(R.id.settings);
		View toggle = middle().getView().findViewById(R.id.notification_controller);
		// Each click on the toggle flips registration, and Device.run lets the request reach the
		// server before the count is checked.
		toggle.performClick();
		Device.run();
		assertEquals(0, push.devices.size());
		assertEquals("Odjavili ste se za primanje notifikacija.", ShadowToast.getTextOfLatestToast());
		toggle.performClick();
		Device.run();
		assertEquals(1, push.devices.size());
		assertEquals("Registrovali ste se za primanje notifikacija.", ShadowToast.getTextOfLatestToast());
	}
}
