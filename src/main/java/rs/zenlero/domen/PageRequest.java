/*
 * Parcelable request naming the page to open, so it can ride in an Intent extra.
 */
package rs.zenlero.domen;

import android.os.Parcelable;

public interface PageRequest extends Parcelable {
	public PageName getPage();
}
