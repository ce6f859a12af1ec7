package rs.zenlero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.brarotro.push.media.MediaWebView;

import rs.zenlero.R;

/**
 * Shows one post's HTML (NEWS_POST) with the post's address (NEWS_URL) as the base address.
 */
public class FragmentNewsContent extends SherlockFragment {

	private View view;
	private MediaWebView webView;
	private String post;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		post = getArguments().getString("NEWS_POST");
		url = getArguments().getString("NEWS_URL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_news_content, container, false);
		webView = (MediaWebView) view.findViewById(R.id.web_vest);

		String htmlPost = FragmentPlayerRoster.htmlPost(post);
		// Relative links and images in the post resolve against the post's own address.
		webView.loadDataWithBaseURL(url, htmlPost, "text/html", "utf-8", null);
		return view;
	}
}
