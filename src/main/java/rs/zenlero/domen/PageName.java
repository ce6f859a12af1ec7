/*
 * Names every page a PageRequest can target, and travels through a Parcel as its ordinal.
 */
package rs.zenlero.domen;

import android.os.Parcel;
import android.os.Parcelable;

public enum PageName implements Parcelable {

	VESTI, ISTORIJA, KLUB, TABELA, TIM, FAN_ZONA, SADRZAJ_VESTI, GALERIJA, NOTIFIKACIJA_GAME_INFO, NOTIFIKACIJA_NEWS_INFO, NOTIFIKACIJA_INFO;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}

	/**
	 * Reading indexes values() by the written ordinal, so reordering or inserting constants
	 * changes which page an earlier parcel maps to; FAN_ZONA, for example, is written as 5.
	 */
	public static final Parcelable.Creator<PageName> CREATOR = new Parcelable.Creator<PageName>() {
		public PageName createFromParcel(Parcel in) {
			return PageName.values()[in.readInt()];
		}

		public PageName[] newArray(int size) {
			return new PageName[size];
		}
	};

	/**
	 * Same result as values()[id], except that an unknown id raises RuntimeException instead of an
	 * index error.
	 */
	public static PageName getEnumForID(int id) {
		PageName[] pages = PageName.values();
		for(PageName p : pages) {
			if(p.ordinal() == id) {
				return p;
			}
		}
		throw new RuntimeException("Enum not found!");
	}
}
