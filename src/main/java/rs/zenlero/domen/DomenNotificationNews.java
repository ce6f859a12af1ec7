package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

/**
 * News notification as parsed by Gson from the push's additional info.
 */
public class DomenNotificationNews {
	@SerializedName("news_text")
	private String news_text;

	@SerializedName("news_url")
	private String news_url;

	public String getNews_text() {
		return news_text;
	}

	public void setNews_text(String news_text) {
		this.news_text = news_text;
	}

	public String getNews_url() {
		return news_url;
	}

	public void setNews_url(String news_url) {
		this.news_url = news_url;
	}
}
