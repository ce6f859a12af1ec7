/*
 * Payload-free request for the TABELA page, sent by the left menu's "TABELA" entry.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public class PageRequestTabela implements PageRequest {
	/**
	 * The initializer also runs in the Parcel constructor, so the page type comes back without
	 * being parceled.
	 */
	private final PageName page = PageName.TABELA;

	public PageRequestTabela() {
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

	public static final Parcelable.Creator<PageRequestTabela> CREATOR = new Parcelable.Creator<PageRequestTabela>() {
		public PageRequestTabela createFromParcel(Parcel in) {
			return new PageRequestTabela(in);
		}

		public PageRequestTabela[] newArray(int size) {
			return new PageRequestTabela[size];
		}
	};

	private PageRequestTabela(Parcel in) {
	}
}
