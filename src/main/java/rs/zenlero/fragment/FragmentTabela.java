/*
 * Shows league standings pages as a cover flow of table images. Clicking cover 0 or 1 downloads a
 * page by slug through the shared Volley queue, parses it into DomenTabela with Gson and renders
 * its HTML in a web view under a stylesheet for tables. The first page is requested as soon as the
 * view is built. The progress bar is shown for each request and hidden when a response or an error
 * arrives. The fragment also reports its start and stop to analytics.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rs.zenlero.R;
import rs.zenlero.domen.DomenTabela;
import rs.zenlero.galerija.CoverFlow;
import rs.zenlero.galerija.ReflectingImageAdapter;
import rs.zenlero.galerija.ResourceImageAdapterTabela;
import rs.zenlero.network.MyVolley;

public class FragmentTabela extends SherlockFragment {

	private View view;
	private WebView webView;
	private Gson gson = new Gson();
	private ProgressBar progress;
	/**
	 * Last URL chosen by a click; downloadTableFromUrl takes its own parameter and does not read
	 * this field.
	 */
	private String url;
	/**
	 * Starts as an empty object, but each successful response replaces it, possibly with null.
	 */
	private DomenTabela tabela = new DomenTabela();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The web view and progress bar use the same view ids as the roster screen, within this
		// layout.
		view = inflater.inflate(R.layout.fragment_tabela, container, false);
		webView = (WebView) view.findViewById(R.id.web_igraci);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		progress = (ProgressBar) view.findViewById(R.id.progressbar_igraci);
		// Hidden once a response or an error arrives.
		progress.setVisibility(View.VISIBLE);
		
		CoverFlow reflectingCoverFlow = (CoverFlow) view.findViewById(R.id.coverflowReflect);
		setupCoverFlow(reflectingCoverFlow, true);
		
		// This is the same page that a click on cover 0 loads.
		downloadTableFromUrl("http://www.club-site.example/api/get_page/?page_slug=tabela-jelen-super-liga-201314");
		return view;
	}
	
	/**
	 * Queues one GET and returns at once. Earlier requests are not cancelled, so the response that
	 * arrives last is the one shown.
	 */
	private void downloadTableFromUrl(String url) {
		RequestQueue queue = MyVolley.getRequestQueue();		
		// Request a string response from the provided URL.
		StringRequest myReq = new StringRequest(Method.GET,
				url,
	        downloadSuccessListener(), 
	        downloadErrorListener()) {
	            // Returns a fresh mutable copy of Volley's default headers and adds nothing.
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError { 
	                HashMap<String, String> headers = new HashMap<String, String>();
	                headers.putAll(super.getHeaders());
	                return headers;
	            }
	    };
		
		// Add the request to the RequestQueue.
		queue.add(myReq);	
	}
	
	private Response.Listener<String> downloadSuccessListener() {
		return new Response.Listener<String>() {
	        @Override
	        public void onResponse(String response) {
	        	Type collectionType = new TypeToken<DomenTabela>(){}.getType();
	        	// Gson returns null for an empty body, and an answer without a page loads nothing.
	        	tabela = gson.fromJson(response, collectionType);
				// Shown before the parsed result is checked, which undoes onNothingSelected.
				webView.setVisibility(View.VISIBLE);
				if (tabela != null && tabela.getPage() != null) {
					String post = tabela.getPage().getContent();
					String htmlPost = htmlPost(post);
					webView.loadDataWithBaseURL(null, htmlPost, "text/html", "utf-8", null);
				}
				// Runs even when no page was parsed, so the bar is hidden after every response.
				progress.setVisibility(View.GONE);
	        }
		};
	}
	
	/**
	 * The page's content in the standings stylesheet, as its web view shows it.
	 */
	static String htmlPost(String post) {
		// Tables get 90% width, a dark header row and shaded odd rows. The post is inserted
		// without escaping, and a null post appears as the text null.
		String htmlPost = "<html><head>" +
		"<style type=\"text/css\">" +
		"body {-webkit-text-size-adjust: none;font-size: 14px;font-family: Arial, sans-serif;}"+
		"img {margin: 0 auto;width: 100% !important;height: auto !important;}"+ 
		"table {margin: 0 auto;width: 90% !important;height: auto !important;}"+
		"video {margin: 0 auto;width: 100% !important;height: auto !important;}"+
		"fblike_button{margin: 0 auto;width: 100% !important;height: auto !important;}"+ 
		"ngg-galleryoverview{margin: 0 auto;width: 20% !important;height: auto !important;}"+
		"a {margin: 0 auto;width: 100% !important;height: auto !important;}"+ 
		"a href{margin: 0 auto;width: 100% !important;height: auto !important;}"+
		"wp-image{margin: 0 auto;width: 100% !important;height: auto !important;}"+
		"table-type-1{  width:90%;  !important;height: auto !important; color:#7d7d7d; }" +
		"table{  width:90%; !important;height: auto !important; color:#7d7d7d; } " +
		"table tr:first-child { background-color:#414141 !important; color:#fff !important;} " +
		"table tr:nth-child(odd) { background-color: #f8f8f8; } " +
		"table tr:nth-child(odd) { background-color: #f2f2f2; }" +
		"leaguemanager standingstable{margin: 0 auto;width: 90% !important;height: auto !important;}" +
		
		"</style></head>" +
		"<body><p align=\"justify\">"+ post + "</p> </body></html>";
		return htmlPost;
	}
	
	/**
	 * Errors are logged and stop the progress bar; the view is left as it is.
	 */
	private Response.ErrorListener downloadErrorListener() {
		return new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
				// Logged with an empty tag and the error's message, which may be null.
				Log.d("","onErrorResponse = " + error.getMessage());
				progress.setVisibility(View.GONE);
			}
		};
	}
	
    
    /**
     * Same setup as the roster screen but with the table image adapter; reflect is always true
     * here.
     */
    private void setupCoverFlow(CoverFlow mCoverFlow,boolean reflect) {
        BaseAdapter coverImageAdapter;

        if (reflect) {
            coverImageAdapter = new ReflectingImageAdapter(new ResourceImageAdapterTabela(getActivity()));
        } else {
            coverImageAdapter = new ResourceImageAdapterTabela(getActivity());
        }

        mCoverFlow.setAdapter(coverImageAdapter);

        // This is how you change the default selection (optional)
        mCoverFlow.setSelection(0, true);

        // This is how you listen for item selections
        setupListeners(mCoverFlow);
    }

	private void setupListeners(CoverFlow mCoverFlow) {

        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only positions 0 and 1 start a request, and each stores its URL in the field
				// first.
				progress.setVisibility(View.VISIBLE);
				if(position == 0){
					url = "http://www.club-site.example/api/get_page/?page_slug=tabela-jelen-super-liga-201314";
					downloadTableFromUrl(url);
				}
				if(position == 1){
					url = "http://www.club-site.example/api/get_page/?page_slug=uefa-takmicenja";
					downloadTableFromUrl(url);
				}
			}
        });

        // Selection changes nothing, and content changes only on click. When nothing is selected,
        // the web view is hidden until the next response shows it.
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// do nothing
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				webView.setVisibility(View.GONE);
			}
        });
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the host activity is reported to analytics while
		// this fragment is started.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
