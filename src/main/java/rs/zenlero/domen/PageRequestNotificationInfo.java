/*
 * Request for the NOTIFIKACIJA_INFO page carrying one info text. writeToParcel and the Parcel
 * constructor move that single string, null included, so any added field must be written and read
 * at the same position on both sides.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestNotificationInfo implements PageRequest {
	/**
	 * Restored by the initializer rather than the Parcel, so only info_text is serialized.
	 */
	private final PageName page = PageName.NOTIFIKACIJA_INFO;
	private String info_text;

	public PageRequestNotificationInfo(String info_text) {
		this.info_text = info_text;
	}

	@Override
	public PageName getPage() {
		return page;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(info_text);
	}

	public static final Parcelable.Creator<PageRequestNotificationInfo> CREATOR = new Parcelable.Creator<PageRequestNotificationInfo>() {
		public PageRequestNotificationInfo createFromParcel(Parcel in) {
			return new PageRequestNotificationInfo(in);
		}

		public PageRequestNotificationInfo[] newArray(int size) {
			return new PageRequestNotificationInfo[size];
		}
	};

	private PageRequestNotificationInfo(Parcel in) {
		info_text = in.readString();
	}

	public String getInfo_text() {
		return info_text;
	}

	public void setInfo_text(String info_text) {
		this.info_text = info_text;
	}

}
