/*
 * Fetches a page over the shared Volley queue each time the view is created and parses the JSON
 * into DomenTabela with Gson. It passes the page content through FragmentTabela.htmlPost and loads
 * the result into the web view. onCreateView must run before any response arrives, because the
 * listeners write to webView and progress, which it assigns. Volley delivers responses on the main
 * thread by default, so the listeners may touch the views directly.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import rs.zenlero.R;
import rs.zenlero.domen.DomenTabela;
import rs.zenlero.network.MyVolley;

/**
 * Shows the club's gallery page in a web view, loaded the same way as a standings page.
 */
public class FragmentGalerija extends SherlockFragment {

	private View view;
	private WebView webView;
	private Gson gson = new Gson();
	private ProgressBar progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_galerija, container, false);
		webView = (WebView) view.findViewById(R.id.web_galerija);
		// Sets UTF-8 as the default encoding for content that declares none.
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		progress = (ProgressBar) view.findViewById(R.id.progressbar_galerija);
		// Hidden only after a successful response; errors leave it spinning.
		progress.setVisibility(View.VISIBLE);

		downloadGalleryFromUrl("http://www.club-site.example/api/get_page/?page_slug=galerija");
		return view;
	}

	private void downloadGalleryFromUrl(String url) {
		// MyVolley.init must already have run, since the queue is a static field set only there.
		RequestQueue queue = MyVolley.getRequestQueue();
		StringRequest myReq = new StringRequest(Method.GET, url, downloadSuccessListener(), downloadErrorListener());
		queue.add(myReq);
	}

	private Response.Listener<String> downloadSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Type collectionType = new TypeToken<DomenTabela>(){}.getType();
				// DomenTabela is not generic, so this TypeToken yields the same type as
				// DomenTabela.class.
				DomenTabela galerija = gson.fromJson(response, collectionType);
				webView.setVisibility(View.VISIBLE);
				String post = galerija.getPage().getContent();
				String htmlPost = FragmentTabela.htmlPost(post);
				webView.loadDataWithBaseURL(null, htmlPost, "text/html", "utf-8", null);
				progress.setVisibility(View.GONE);
			}
		};
	}

	/**
	 * Errors are only logged; the view and progress bar are left as they are.
	 */
	private Response.ErrorListener downloadErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The tag is empty, and a null error message is concatenated as the text "null".
				Log.d("","onErrorResponse = " + error.getMessage());
			}
		};
	}
}
