package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper for the "post" object of one player.
 */
public class DomenIgrac {
	@SerializedName("post")
	private DomenPageContent post;

	public DomenPageContent getPost() {
		return post;
	}

	public void setPost(DomenPageContent post) {
		this.post = post;
	}
}
