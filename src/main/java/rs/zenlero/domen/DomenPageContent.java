/*
 * Gson fills the four fields from a post or page JSON object by their serialized names, and the
 * getters and setters only read and write them, with no checks. A key that is absent from the JSON
 * leaves its field null, and so does the attachment list.
 */
package rs.zenlero.domen;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a post or page: title, HTML content, address and attachments.
 */
public class DomenPageContent {
	@SerializedName("title")
	private String title;

	@SerializedName("content")
	private String content;

	@SerializedName("url")
	private String url;

	/**
	 * Each element holds the image sizes of one attachment.
	 */
	@SerializedName("attachments")
	private List<DomenAttachments> attachments;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<DomenAttachments> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<DomenAttachments> attachments) {
		this.attachments = attachments;
	}
}
