/*
 * Payload-free request for the KLUB page, sent by the left menu's "KLUB" entry.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestKlub implements PageRequest {
	/**
	 * The initializer runs in the Parcel constructor too, so an unparceled copy still reports KLUB
	 * although nothing was written.
	 */
	private final PageName page = PageName.KLUB;

	public PageRequestKlub() {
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

	public static final Parcelable.Creator<PageRequestKlub> CREATOR = new Parcelable.Creator<PageRequestKlub>() {
		public PageRequestKlub createFromParcel(Parcel in) {
			return new PageRequestKlub(in);
		}

		public PageRequestKlub[] newArray(int size) {
			return new PageRequestKlub[size];
		}
	};

	private PageRequestKlub(Parcel in) {
	}
}
