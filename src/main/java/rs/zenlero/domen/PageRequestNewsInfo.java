/*
 * Payload-free request whose page constant is PageName.KLUB; nothing is written to or read from a
 * Parcel.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestNewsInfo implements PageRequest {
	/**
	 * The initializer also runs in the private Parcel constructor, so an unparceled copy keeps
	 * this same page constant.
	 */
	private final PageName page = PageName.KLUB;

	public PageRequestNewsInfo() {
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
	}

	public static final Parcelable.Creator<PageRequestNewsInfo> CREATOR = new Parcelable.Creator<PageRequestNewsInfo>() {
		public PageRequestNewsInfo createFromParcel(Parcel in) {
			return new PageRequestNewsInfo(in);
		}

		public PageRequestNewsInfo[] newArray(int size) {
			return new PageRequestNewsInfo[size];
		}
	};

	private PageRequestNewsInfo(Parcel in) {
	}
}
