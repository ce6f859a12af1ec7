/*
 * Payload-free request for the TIM page, sent by the left menu's "TIM" entry.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestTim implements PageRequest {
	/**
	 * Set in every constructor by this initializer, so an unparceled copy still reports TIM.
	 */
	private final PageName page = PageName.TIM;

	public PageRequestTim() {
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

	public static final Parcelable.Creator<PageRequestTim> CREATOR = new Parcelable.Creator<PageRequestTim>() {
		public PageRequestTim createFromParcel(Parcel in) {
			return new PageRequestTim(in);
		}

		public PageRequestTim[] newArray(int size) {
			return new PageRequestTim[size];
		}
	};

	private PageRequestTim(Parcel in) {
	}
}
