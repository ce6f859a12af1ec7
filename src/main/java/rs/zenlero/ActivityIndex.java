/*
 * Main screen that pairs a sliding left menu with a middle content container. The page shown in
 * the middle comes from a PageRequest, which can arrive from the launch intent, from a broadcast
 * received while the activity is resumed, or from the options menu. Each page switch replaces the
 * middle fragment and pushes a named back stack entry. The Back key handling relies on that stack
 * to decide when to finish. Creation also configures the global image loader, and start and stop
 * report the activity to analytics.
 */
package rs.zenlero;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;

import rs.zenlero.domen.PageRequest;
import rs.zenlero.domen.PageRequestNotificationGameInfo;
import rs.zenlero.domen.PageRequestNotificationInfo;
import rs.zenlero.domen.PageRequestSadrzajVesti;
import rs.zenlero.domen.PageRequestVesti;
import rs.zenlero.fragment.FragmentFanZone;
import rs.zenlero.fragment.FragmentGalerija;
import rs.zenlero.fragment.FragmentIstorija;
import rs.zenlero.fragment.FragmentKlub;
import rs.zenlero.fragment.FragmentLeft;
import rs.zenlero.fragment.FragmentNewsContent;
import rs.zenlero.fragment.FragmentNewsFeed;
import rs.zenlero.fragment.FragmentNotificationGameInfo;
import rs.zenlero.fragment.FragmentNotificationInfo;
import rs.zenlero.fragment.FragmentPlayerRoster;
import rs.zenlero.fragment.FragmentSettings;
import rs.zenlero.fragment.FragmentTabela;

/** The main and first activity of the application.
 *
 */
public class ActivityIndex extends SlidingFragmentActivity implements FragmentManager.OnBackStackChangedListener{

	/**
	 * Fragment shown in the behind view that addLeft creates; one instance lives as long as the
	 * activity.
	 */
	private FragmentLeft leftPage = new FragmentLeft();
	
	// main activity layout
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_index);
		
		// Runs on every creation, including recreations after a configuration change, so the
		// global ImageLoader is configured again each time.
		nostraInit();

		// PAZLJIVO - obavezno posle setContentView
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// left menu content
		addLeft();

		// a recreated activity gets its middle page back with the restored back stack
		if (savedInstanceState != null)
			return;

		// check if flag from intent set middle fragment
		Intent intent = getIntent();
		// MyPushReceiver starts this activity with the requested page stored under the extra key
		// rs.zenlero.PAGE.
		if (intent.getExtras() != null) {

			PageRequest pageRequest = intent.getExtras().getParcelable("rs.zenlero.PAGE");
			setMiddlePage(pageRequest);

		} else {

			// by default opens VESTI
			setMiddlePage(new PageRequestVesti());

		}

	}
	
	/**
	 * Maps the request's page enum to a fragment and a back stack tag. The three cases that carry
	 * content downcast the request to its subclass and pass its strings as fragment arguments. An
	 * enum value with no case leaves the middle page unchanged.
	 */
	private void setMiddlePage(PageRequest pageRequest) {

		switch (pageRequest.getPage()) {
		case VESTI:
			addMiddle(new FragmentNewsFeed(), "NEWS_FEED");
			break;
		case ISTORIJA:
			addMiddle(new FragmentIstorija(), "ISTORIJA");
			break;
		case KLUB:
			addMiddle(new FragmentKlub(), "KLUB");
			break;
		case TABELA:
			addMiddle(new FragmentTabela(), "TABELA");
			break;
		case TIM:
			addMiddle(new FragmentPlayerRoster(), "TIM");
			break;
		case FAN_ZONA:
			addMiddle(new FragmentFanZone(), "FAN_ZONA");
			break;
		case SADRZAJ_VESTI:
			// The cast holds only if every request whose page is SADRZAJ_VESTI is built as a
			// PageRequestSadrzajVesti; any other type throws ClassCastException.
			PageRequestSadrzajVesti pro = (PageRequestSadrzajVesti) pageRequest;
			Bundle args = new Bundle();
			// These key names are the ones the news content fragment receives its post and URL
			// under, so renaming them here alone breaks that hand-off.
			args.putString("NEWS_POST", pro.getPost());
			args.putString("NEWS_URL", pro.getUrl());
			FragmentNewsContent fo = new FragmentNewsContent();
			fo.setArguments(args);
			addMiddle(fo, "SADRZAJ_VESTI");
			break;
		case GALERIJA:
			addMiddle(new FragmentGalerija(), "GALERIJA");
			break;
		
			
		case NOTIFIKACIJA_GAME_INFO:
			// Same pattern as news content: the request type must match its page value, and the
			// two strings travel as arguments.
			PageRequestNotificationGameInfo ngi = (PageRequestNotificationGameInfo) pageRequest;
			Bundle arg = new Bundle();
			arg.putString("GAME_INFO", ngi.getGame_info());
			arg.putString("DATE_TIME", ngi.getDate_time());
			FragmentNotificationGameInfo frag = new FragmentNotificationGameInfo();
			frag.setArguments(arg);
			addMiddle(frag, "NOTIFIKACIJA_GAME_INFO");
			break;
			
		case NOTIFIKACIJA_INFO:
			// Only the info text is passed; it comes from the plain message of a simple push
			// notification.
			PageRequestNotificationInfo ni = (PageRequestNotificationInfo) pageRequest;
			Bundle arg1 = new Bundle();
			arg1.putString("INFO", ni.getInfo_text());
			FragmentNotificationInfo frag1 = new FragmentNotificationInfo();
			frag1.setArguments(arg1);
			addMiddle(frag1, "NOTIFIKACIJA_INFO");
			break;
		
		}
	}

	/**
	 * Replaces whatever fragment occupies the middle container. Every caller passes a non-null
	 * tag, so every page switch is pushed onto the back stack, including the very first page.
	 */
	private void addMiddle(SherlockFragment fragment, String tagAddToBackStack) {
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		tr.replace(R.id.index_menu_container, fragment);
		if (tagAddToBackStack != null) {
			tr.addToBackStack(tagAddToBackStack);
		}
		tr.commit();
	}

	// control back button press
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(fragmentManager
					.getBackStackEntryCount() - 1);
			backEntry.getName();
		}

		// The first page is itself a back stack entry, so a count of 1 means only the initial page
		// remains, and Back finishes instead of popping to an empty container. Example: launch (1
		// entry), open KLUB (2), Back pops to 1, and Back again finishes.
		if (fragmentManager.getBackStackEntryCount() == 1 && KeyEvent.KEYCODE_BACK == keyCode) {

			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Registered only between onResume and onPause, so page requests broadcast while the activity
	 * is paused or stopped are not delivered here.
	 */
	private PageRequestReceiver pageRequestReceiver = new PageRequestReceiver();

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		// Must match the action string checked in onReceive.
		filter.addAction("rs.zenlero.REQUEST_PAGE");
		// only senders holding the app's own signature permission may change the page
		registerReceiver(pageRequestReceiver, filter, getPackageName() + ".permission.C2D_MESSAGE", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver is never registered twice.
		unregisterReceiver(pageRequestReceiver);
	}

	public class PageRequestReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("rs.zenlero.REQUEST_PAGE".equals(intent.getAction())) {

				// Closes the sliding menu first so the newly chosen middle page is visible.
				if (getSlidingMenu().isBehindShowing())
					showAbove();

				// Uses the same extra key as the launch intent, so a broadcast and an intent carry
				// the request the same way.
				PageRequest pageRequest = intent.getExtras().getParcelable("rs.zenlero.PAGE");

				setMiddlePage(pageRequest);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics session start and stop are paired with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onBackStackChanged() {
		
	}
	
	
	private void nostraInit(){
		File cacheDir = StorageUtils.getCacheDirectory(ZenleroApp.getApp());
	    
		 // The memory class is the per-app heap in megabytes, while maxMemory is converted to
		 // kilobytes. Example: a class of 64 (at least 48) gives a divisor of 3, and 65536 KB / 3
		 // = 21845, times 1000 = 21,845,000. A class of 32 with 32768 KB gives 32768 / 8 * 1000 =
		 // 4,096,000.
		 int MC = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	 		int maxAloc;
	 		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	 		if(MC < 48){
	 			maxAloc = 8;
	 		}else{
	 			maxAloc = 3;
	 		}
	 		// The division is integer division done before the multiplication, so the remainder is
	 		// dropped before scaling.
	 		double allCacheSize = (maxMemory / maxAloc) * 1000;
	    
	    // Uses one worker thread below normal priority, takes tasks in FIFO order, and keeps an
	    // unbounded disk cache in the app cache directory with MD5-hashed file names.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ZenleroApp.getApp())
        .threadPoolSize(1)
        .threadPriority(Thread.NORM_PRIORITY - 1)
        .denyCacheImageMultipleSizesInMemory() //only 1 size. Don't cache other sizes
        .memoryCacheSize((int)allCacheSize)
        .memoryCache(new UsingFreqLimitedMemoryCache((int)allCacheSize))
        .discCache(new UnlimitedDiscCache(cacheDir))
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.FIFO)
        .build();
        
        ImageLoader.getInstance().init(config);
	}
	
	/**
	 * left slider initialize
	 */
	private void addLeft() {

		FrameLayout left = new FrameLayout(this);
		// The container is created in code, so an id is derived from the string's hash; the
		// replace below targets that same id.
		left.setId("LEFT".hashCode());
		setBehindLeftContentView(left);

		// set the Above View Fragment
		getSupportFragmentManager().beginTransaction()
				.replace("LEFT".hashCode(), leftPage).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowDrawable(R.drawable.shadow_left, 256);

		sm.setBehindOffsetRes(R.dimen.actionbar_home_width, 256);
	}

	/**
	 * Action bar initialize
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {

			// The home button toggles the sliding menu, and settings opens as a middle page with
			// its own back stack entry.
			case android.R.id.home:
				toggle(256);
				break;

			case R.id.settings:
				addMiddle(new FragmentSettings(), "SETTINGS");
				break;
		}

		// The superclass is still called after handling, so both items also reach its default
		// processing.
		return super.onOptionsItemSelected(menuItem);
	}
}
