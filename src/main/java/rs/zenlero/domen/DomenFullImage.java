package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "full" image size: its address.
 */
public class DomenFullImage {
	@SerializedName("url")
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
