/*
 * Payload-free request for the FAN_ZONA page, which the left menu sends for its "FAN ZONA" entry.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestKlubFanZona implements PageRequest {
	/**
	 * Set by the initializer in both constructors, so the page type needs no space in the Parcel
	 * and survives unparceling.
	 */
	private final PageName page = PageName.FAN_ZONA;

	public PageRequestKlubFanZona() {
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

	public static final Parcelable.Creator<PageRequestKlubFanZona> CREATOR = new Parcelable.Creator<PageRequestKlubFanZona>() {
		public PageRequestKlubFanZona createFromParcel(Parcel in) {
			return new PageRequestKlubFanZona(in);
		}

		public PageRequestKlubFanZona[] newArray(int size) {
			return new PageRequestKlubFanZona[size];
		}
	};

	private PageRequestKlubFanZona(Parcel in) {
	}
}
