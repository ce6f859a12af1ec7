package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a post's HTML and its address to the SADRZAJ_VESTI page.
 */
public class PageRequestSadrzajVesti implements PageRequest {
	private final PageName page = PageName.SADRZAJ_VESTI;
	private String post, url;

	public PageRequestSadrzajVesti(String post, String url) {
		this.post = post;
		this.url = url;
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
		// Written in the order post, url; the Parcel constructor reads them in the same order.
		out.writeString(post);
		out.writeString(url);
	}

	public static final Parcelable.Creator<PageRequestSadrzajVesti> CREATOR = new Parcelable.Creator<PageRequestSadrzajVesti>() {
		public PageRequestSadrzajVesti createFromParcel(Parcel in) {
			return new PageRequestSadrzajVesti(in);
		}

		public PageRequestSadrzajVesti[] newArray(int size) {
			return new PageRequestSadrzajVesti[size];
		}
	};

	/**
	 * The read order mirrors writeToParcel.
	 */
	private PageRequestSadrzajVesti(Parcel in) {
		post = in.readString();
		url = in.readString();
	}

	public String getPost() {
		return post;
	}

	public String getUrl() {
		return url;
	}

}
