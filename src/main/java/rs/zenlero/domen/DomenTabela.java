/*
 * Gson wrapper whose single "page" key holds the DomenPageContent of a table page.
 */
package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

public class DomenTabela {
	@SerializedName("page")
	private DomenPageContent page;

	public DomenPageContent getPage() {
		return page;
	}

	public void setPage(DomenPageContent page) {
		this.page = page;
	}
}
