/*
 * Payload-free request for the GALERIJA page; it writes nothing to a Parcel and reads nothing
 * back.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestGalerija implements PageRequest {
	/**
	 * A field initializer runs in every constructor, the private Parcel one included, so the page
	 * type survives unparceling without being written.
	 */
	private final PageName page = PageName.GALERIJA;

	public PageRequestGalerija() {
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

	public static final Parcelable.Creator<PageRequestGalerija> CREATOR = new Parcelable.Creator<PageRequestGalerija>() {
		public PageRequestGalerija createFromParcel(Parcel in) {
			return new PageRequestGalerija(in);
		}

		public PageRequestGalerija[] newArray(int size) {
			return new PageRequestGalerija[size];
		}
	};

	private PageRequestGalerija(Parcel in) {
	}
}
