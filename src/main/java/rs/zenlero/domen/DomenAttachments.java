package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one attachment of a post, holding its image sizes.
 */
public class DomenAttachments {
	@SerializedName("images")
	private DomenImages images;

	public DomenImages getImages() {
		return images;
	}

	public void setImages(DomenImages images) {
		this.images = images;
	}
}
