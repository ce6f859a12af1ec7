package rs.zenlero.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import rs.zenlero.domen.DomenNotificationGameInfo;

/**
 * Values the application keeps in its SharedPreferences: today's date, the push registration flag
 * and the game infos of the day (a JSON list).
 */
public class Utils {
	private static final String PREFS_NAME = "zenlero_prefs";
	private static final String APP_CURRENT_TIME = "app_current_time";
	private static final String APP_REGISTER_ON_PUSH = "app_register_on_push";
	private static final String GAME_INFO_DATE = "game_info_date";
	private static final String GAME_INFO_LIST = "game_info_list";

	private static Utils instance;

	private Context context;
	private SharedPreferences prefs;
	private Gson gson = new Gson();

	private Utils(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application object; a new application object gets a new instance.
	 */
	public static Utils getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new Utils(app);
		}
		return instance;
	}

	public void setAPPCurrentTime(String date) {
		prefs.edit().putString(APP_CURRENT_TIME, date).commit();
	}

	public String getAPPCurrentTime() {
		return prefs.getString(APP_CURRENT_TIME, "");
	}

	public void setIsAppRegisterOnPushNotifications(boolean registered) {
		prefs.edit().putBoolean(APP_REGISTER_ON_PUSH, registered).commit();
	}

	/**
	 * A date other than the one stored with the game infos empties their list and becomes the
	 * stored date.
	 */
	public boolean isNewDay(String date) {
		if (date.equals(prefs.getString(GAME_INFO_DATE, null))) {
			return false;
		}
		prefs.edit().putString(GAME_INFO_DATE, date).remove(GAME_INFO_LIST).commit();
		return true;
	}

	/**
	 * Adds the game info unless one with the same date_time is already kept.
	 */
	public void addGameInfoNotifications(DomenNotificationGameInfo game_info) {
		Type collectionType = new TypeToken<List<DomenNotificationGameInfo>>() {
		}.getType();
		List<DomenNotificationGameInfo> list = gson.fromJson(gameInfoNotificationsFromPrefs(), collectionType);
		if (!list.contains(game_info)) {
			list.add(game_info);
			prefs.edit().putString(GAME_INFO_LIST, gson.toJson(list)).commit();
		}
	}

	/**
	 * The day's game infos as a JSON list, "[]" when there are none.
	 */
	public String gameInfoNotificationsFromPrefs() {
		return prefs.getString(GAME_INFO_LIST, "[]");
	}
}
