/*
 * Payload-free request for the ISTORIJA page, sent when the left menu's "ISTORIJA" entry is
 * tapped.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestIstorija implements PageRequest {
	/**
	 * Restored by the initializer in every constructor, including the Parcel one, which is why
	 * writeToParcel can stay empty.
	 */
	private final PageName page = PageName.ISTORIJA;

	public PageRequestIstorija() {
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

	public static final Parcelable.Creator<PageRequestIstorija> CREATOR = new Parcelable.Creator<PageRequestIstorija>() {
		public PageRequestIstorija createFromParcel(Parcel in) {
			return new PageRequestIstorija(in);
		}

		public PageRequestIstorija[] newArray(int size) {
			return new PageRequestIstorija[size];
		}
	};

	private PageRequestIstorija(Parcel in) {
	}
}
