/*
 * Gson model for an image-size map keyed "full", "thumbnail", "medium" and "large", each bound to
 * its own type; a key missing from the JSON leaves its field null, which AdapterNewsFeed checks
 * before reading the full image's URL.
 */
package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

public class DomenImages {
	@SerializedName("full")
	private DomenFullImage full;

	@SerializedName("thumbnail")
	private DomenThumbnailImage thumbnail;

	@SerializedName("medium")
	private DomenMediumImage medium;

	@SerializedName("large")
	private DomenLargeImage large;

	public DomenFullImage getFull() {
		return full;
	}

	public void setFull(DomenFullImage full) {
		this.full = full;
	}

	public DomenThumbnailImage getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(DomenThumbnailImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	public DomenMediumImage getMedium() {
		return medium;
	}

	public void setMedium(DomenMediumImage medium) {
		this.medium = medium;
	}

	public DomenLargeImage getLarge() {
		return large;
	}

	public void setLarge(DomenLargeImage large) {
		this.large = large;
	}

}
