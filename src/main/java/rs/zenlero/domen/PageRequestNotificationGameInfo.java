/*
 * Request for the NOTIFIKACIJA_GAME_INFO page carrying a game text and a date-time string, both
 * parceled as nullable strings and still changeable through setters.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestNotificationGameInfo implements PageRequest {
	/**
	 * Fixed by the initializer in both constructors, so only the two strings cross the Parcel.
	 */
	private final PageName page = PageName.NOTIFIKACIJA_GAME_INFO;
	private String game_info, date_time;

	public PageRequestNotificationGameInfo(String game_info, String date_time) {
		this.game_info = game_info;
		this.date_time = date_time;
	}

	@Override
	public PageName getPage() {
		return page;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes game_info before date_time, the order the Parcel constructor reads them in; swapping
	 * either side alone would swap the two values on arrival.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(game_info);
		out.writeString(date_time);
	}

	public static final Parcelable.Creator<PageRequestNotificationGameInfo> CREATOR = new Parcelable.Creator<PageRequestNotificationGameInfo>() {
		public PageRequestNotificationGameInfo createFromParcel(Parcel in) {
			return new PageRequestNotificationGameInfo(in);
		}

		public PageRequestNotificationGameInfo[] newArray(int size) {
			return new PageRequestNotificationGameInfo[size];
		}
	};

	private PageRequestNotificationGameInfo(Parcel in) {
		game_info = in.readString();
		date_time = in.readString();
	}

	public String getGame_info() {
		return game_info;
	}

	public void setGame_info(String game_info) {
		this.game_info = game_info;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

}
