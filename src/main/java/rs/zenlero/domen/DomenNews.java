package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the "posts" list of recent posts.
 */
public class DomenNews {
	@SerializedName("posts")
	private List<DomenPageContent> posts;

	public List<DomenPageContent> getPosts() {
		return posts;
	}

	public void setPosts(List<DomenPageContent> posts) {
		this.posts = posts;
	}
}
