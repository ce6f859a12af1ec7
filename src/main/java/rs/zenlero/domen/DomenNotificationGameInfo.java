/*
 * Gson model for one game notification, holding its text and a date-time string. It is
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape, and
 * adding or removing fields changes it.
 */
package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DomenNotificationGameInfo implements Serializable {
	@SerializedName("game_info")
	private String game_info;

	@SerializedName("date_time")
	private String date_time;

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

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DomenNotificationGameInfo)) {
			return false;
		}
		DomenNotificationGameInfo f = (DomenNotificationGameInfo) o;

		// Equality compares only date_time, and hashCode matches it.
		return date_time == null ? f.date_time == null : date_time.equals(f.date_time);
	}

	/**
	 * A null date_time hashes to 0, matching equals, where two null date_times are equal; two
	 * notifications sharing a date_time but differing in text collapse into one entry in a
	 * HashSet.
	 */
	@Override
	public int hashCode() {
		return date_time == null ? 0 : date_time.hashCode();
	}
}
