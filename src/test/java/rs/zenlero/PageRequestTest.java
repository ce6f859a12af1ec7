/*
 * Writes every PageName and one instance of each PageRequest type into a single parcel, then reads
 * them back in the same order. Names are compared directly. Requests are compared by class and by
 * their Gson JSON, so each field Gson serializes must come back unchanged.
 */
package rs.zenlero;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.zenlero.domen.PageName;
import rs.zenlero.domen.PageRequest;
import rs.zenlero.domen.PageRequestGalerija;
import rs.zenlero.domen.PageRequestIstorija;
import rs.zenlero.domen.PageRequestKlub;
import rs.zenlero.domen.PageRequestKlubFanZona;
import rs.zenlero.domen.PageRequestNewsInfo;
import rs.zenlero.domen.PageRequestNotificationGameInfo;
import rs.zenlero.domen.PageRequestNotificationInfo;
import rs.zenlero.domen.PageRequestSadrzajVesti;
import rs.zenlero.domen.PageRequestTabela;
import rs.zenlero.domen.PageRequestTim;
import rs.zenlero.domen.PageRequestVesti;

/** Page names and page requests travel in REQUEST_PAGE broadcasts and intents: one parcel holds them all. */
@RunWith(RobolectricTestRunner.class)
public class PageRequestTest {

	@Test
	public void pageNamesAndEveryPageRequestSurviveOneParcel() {
		// The two requests with arguments carry real content, so their fields are checked for a
		// round trip and not just their defaults.
		PageRequest[] requests = { new PageRequestVesti(), new PageRequestIstorija(), new PageRequestKlub(),
				new PageRequestTabela(), new PageRequestTim(), new PageRequestKlubFanZona(), new PageRequestGalerija(),
				new PageRequestNewsInfo(), new PageRequestSadrzajVesti("<p>Vest</p>", "http://www.sr.club.example/2014/05/pobeda/"),
				new PageRequestNotificationInfo("Utakmica počinje u 18h"),
				new PageRequestNotificationGameInfo("Gol! 1:0", "2014/05/20 18:12") };
		Parcel parcel = Parcel.obtain();
		for (PageName name : PageName.values()) {
			// Names are written bare with writeToParcel, so they must be read back through
			// CREATOR, while requests below go through writeParcelable, which also records the
			// class.
			name.writeToParcel(parcel, 0);
		}
		for (PageRequest request : requests) {
			parcel.writeParcelable(request, 0);
		}
		parcel.setDataPosition(0);
		for (PageName name : PageName.values()) {
			assertEquals(name, PageName.CREATOR.createFromParcel(parcel));
			// getEnumForID must map each ordinal back to the same constant.
			assertEquals(name, PageName.getEnumForID(name.ordinal()));
		}
		Gson gson = new Gson();
		for (PageRequest request : requests) {
			// The class loader lets readParcelable find each concrete subclass from the name
			// written with it.
			PageRequest read = parcel.readParcelable(PageRequest.class.getClassLoader());
			assertEquals(request.getClass(), read.getClass());
			// Comparing Gson output checks field values without relying on any equals method of
			// the request classes.
			assertEquals(gson.toJson(request), gson.toJson(read));
		}
		parcel.recycle();
	}
}
