/*
 * Payload-free request for the VESTI page, sent by the left menu's "VESTI" entry.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestVesti implements PageRequest {
	/**
	 * The initializer runs in the Parcel constructor as well, so writeToParcel has nothing to
	 * write.
	 */
	private final PageName page = PageName.VESTI;

	public PageRequestVesti() {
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

	public static final Parcelable.Creator<PageRequestVesti> CREATOR = new Parcelable.Creator<PageRequestVesti>() {
		public PageRequestVesti createFromParcel(Parcel in) {
			return new PageRequestVesti(in);
		}

		public PageRequestVesti[] newArray(int size) {
			return new PageRequestVesti[size];
		}
	};

	private PageRequestVesti(Parcel in) {
	}
}
