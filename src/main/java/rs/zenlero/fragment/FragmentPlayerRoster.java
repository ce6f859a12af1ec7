/*
 * Shows a club roster as a cover flow of player images. Scrolling to a cover puts that player's
 * name in the label, and clicking a cover fetches that player's post by id and renders its HTML
 * content in a web view. Both listeners turn the adapter position into data through fixed tables
 * for positions 0 to 24, so the two tables and the image adapter's order must stay aligned. The
 * fetch goes through the shared Volley queue. The success listener parses the JSON into DomenIgrac
 * with Gson, wraps the content in a stylesheet and loads it, and a progress bar marks requests in
 * flight.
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
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import rs.zenlero.R;
import rs.zenlero.domen.DomenIgrac;
import rs.zenlero.galerija.CoverFlow;
import rs.zenlero.galerija.ReflectingImageAdapter;
import rs.zenlero.galerija.ResourceImageAdapterTim;
import rs.zenlero.network.MyVolley;

public class FragmentPlayerRoster extends SherlockFragment {

	private View view;
	/**
	 * Last parsed response; each successful download replaces it, possibly with null.
	 */
	private DomenIgrac igrac;
	private Gson gson = new Gson();
	private WebView webView;
	private TextView playerName;
	private ProgressBar progress;
	/**
	 * The page id of the last clicked cover. Starts empty, so the first view falls back to the
	 * default page id in onCreateView.
	 */
	private String selected_player_id  = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_player_roster, container, false);
		webView  = (WebView) view.findViewById(R.id.web_igraci);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		playerName = (TextView) view.findViewById(R.id.text_ime_igraca);
		// Matches the name that the selection listener gives position 0, which is the cover
		// selected first.
		playerName.setText("Živković Živko");

		progress = (ProgressBar) view.findViewById(R.id.progressbar_igraci);
		// Stays visible until a response with a post or an error arrives.
		progress.setVisibility(View.VISIBLE);
		
		CoverFlow reflectingCoverFlow = (CoverFlow) view.findViewById(R.id.coverflowReflect);
		setupCoverFlow(reflectingCoverFlow, true);

		// The field outlives the view, so when the view is rebuilt for the same fragment instance
		// the last clicked player is loaded again. Otherwise the id that the click listener gives
		// cover 0 is used.
		if(selected_player_id == null || selected_player_id.equalsIgnoreCase("")){
			addDataToPlayerInfo("58331");
		} else {
			addDataToPlayerInfo(selected_player_id);
		}
		
		return view;
	};
	
	/**
	 * Queues one GET for the post with the given id and returns at once; the result arrives in the
	 * listeners below. Earlier requests are not cancelled, so after fast clicks the response that
	 * arrives last is the one shown.
	 */
	private void addDataToPlayerInfo(String page_id) {
		RequestQueue queue = MyVolley.getRequestQueue();		
		// Request a string response from the provided URL.
		StringRequest myReq = new StringRequest(Method.GET, 
				"http://www.club-site.example/api/get_post/?post_id="+page_id, 
	        downloadSuccessListener(), 
	        downloadErrorListener()) {
	            // Returns a new mutable map that holds Volley's default headers and adds none of
	            // its own.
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
	        	// The type token gives the same target as DomenIgrac.class. An empty body parses
	        	// to null, and malformed JSON makes Gson throw.
	        	Type collectionType = new TypeToken<DomenIgrac>(){}.getType();
	        	igrac = gson.fromJson(response, collectionType);
	        	
	    		// Undoes the hiding done by onNothingSelected.
	    		webView.setVisibility(View.VISIBLE);
	    		
	    		if(igrac != null && igrac.getPost() != null){
		    		String post = igrac.getPost().getContent();
		    		String htmlPost = htmlPost(post);
	    			// With a null base URL, relative links and images in the post are not resolved
	    			// against the site.
	    			webView.loadDataWithBaseURL(null, htmlPost, "text/html", "utf-8", null);
	    			progress.setVisibility(View.GONE);
	    		}
	        }
		};
	}
	
	/**
	 * A post's content in the stylesheet that fits images, tables and video to the view width.
	 */
	static String htmlPost(String post) {
		// The post is inserted as HTML without escaping, and a null post appears as the text null.
		String htmlPost = "<html><head>" +
		"<style type=\"text/css\">" +
		"body {-webkit-text-size-adjust: none;font-size: 14px;font-family: Arial, sans-serif;}"+
		"img {margin: 0 auto;width: 100% !important;height: auto !important;}"+ 
		"table {margin: 0 auto;width: 100% !important;height: auto !important;}"+
		"printfriendly pf-alignright{margin: 0 auto;width: 10% !important;height: auto !important;}"+
		"video {margin: 0 auto;width: 100% !important;height: auto !important;}"+
		"fblike_button{margin: 0 auto;width: 100% !important;height: auto !important;}"+ 
		"ngg-galleryoverview{margin: 0 auto;width: 20% !important;height: auto !important;}"+
		"a {margin: 0 auto;width: 100% !important;height: auto !important;}"+ 
		"a href{margin: 0 auto;width: 100% !important;height: auto !important;}"+
		"wp-image{margin: 0 auto;width: 100% !important;height: auto !important;}"+
		"</style></head>" +
		"<body><p align=\"justify\">"+ post + "</p> </body></html>";
		return htmlPost;
	}
	
	/**
	 * Failures are logged and stop the progress bar; there is no retry.
	 */
	private Response.ErrorListener downloadErrorListener() {
		return new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
				Log.d("","onErrorResponse = " + error.getMessage());
				progress.setVisibility(View.GONE);
			}
		};
	}
	
    
    /**
     * Wraps the roster image adapter in the reflecting adapter when reflect is true, selects the
     * first cover, then installs the listeners. This fragment always passes true.
     */
    private void setupCoverFlow(CoverFlow mCoverFlow,boolean reflect) {
        BaseAdapter coverImageAdapter;

        if (reflect) {
            coverImageAdapter = new ReflectingImageAdapter(new ResourceImageAdapterTim(getActivity()));
        } else {
            coverImageAdapter = new ResourceImageAdapterTim(getActivity());
        }

        mCoverFlow.setAdapter(coverImageAdapter);

        // This is how you change the default selection (optional)
        mCoverFlow.setSelection(0, true);

        // This is how you listen for item selections
        setupListeners(mCoverFlow);
    }

	private void setupListeners(CoverFlow mCoverFlow) {

        // Maps the clicked position to a post id, remembers it for the next onCreateView and
        // starts the download. Positions outside 0 to 24 send an empty id. The progress bar is
        // shown before the request so that it covers the whole fetch.
        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String broj = "";
				progress.setVisibility(View.VISIBLE);
				
				if(position == 0)
					broj = "58331";
				if(position == 1)
					broj = "289";
				if(position == 2)
					broj = "65888";
				if(position == 3)
					broj = "338";
				if(position == 4)
					broj = "65881";
				if(position == 5)
					broj = "330";
				if(position == 6)
					broj = "65885";
				if(position == 7)
					broj = "65887";
				if(position == 8)
					broj = "69117";
				if(position == 9)
					broj = "30247";
				if(position == 10)
					broj = "58239";
				if(position == 11)
					broj = "50063";
				if(position == 12)
					broj = "61978";
				if(position == 13)
					broj = "67761";
				if(position == 14)
					broj = "317";
				if(position == 15)
					broj = "37496";
				if(position == 16)
					broj = "66573";
				if(position == 17)
					broj = "295";
				if(position == 18)
					broj = "303";
				if(position == 19)
					broj = "37493";
				if(position == 20)
					broj = "66574";
				if(position == 21)
					broj = "58237";
				if(position == 22)
					broj = "64282";
				if(position == 23)
					broj = "69124";
				if(position == 24)
					broj = "75326";
				
				selected_player_id = broj;
				addDataToPlayerInfo(broj);
			}
        });

        // Selection only renames the label and starts no request. Content changes only on click,
        // so the label and the page can show different players until the selected cover is
        // clicked.
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				String ime = "";
				if(position == 0){
					ime = "Živković Živko";
				}
				if(position == 1){
					ime = "Petrović Nikola";
				}
				if(position == 2){
					ime = "Lukač Milan";
				}
				if(position == 3){
					ime ="Volkov Vladimir";
				}
				if(position == 4){
					ime ="Petrović Nemanja";
				}
				if(position == 5){
					ime ="Stanković Vojislav";
				}
				if(position == 6){
					ime ="Aksentijević Nikola";
				}
				if(position == 7){
					ime ="Ivković Saša";
				}
				if(position == 8){
					ime ="Obradović Milan";
				}
				if(position == 9){
					ime ="Ostojić Miloš";
				}
				if(position == 10){
					ime ="Živković Marko";
				}
				if(position == 11){
					ime ="Luka Predrag";
				}
				if(position == 12){
					ime ="Živković Andrija";
				}
				if(position == 13){
					ime ="Grbić Petar";
				}
				if(position == 14){
					ime ="Ninković Nikola";
				}
				if(position == 15){
					ime ="Brašanac Darko";
				}
				if(position == 16){
					ime ="Malbašić Filip";
				}
				if(position == 17){
					ime ="Marković Saša";
				}
				if(position == 18){
					ime ="Ilić Saša";
				}
				if(position == 19){
					ime ="Jojić Miloš";
				}
				if(position == 20){
					ime ="Gulan Nikola";
				}
				if(position == 21){
					ime ="Kojić Nemanja";
				}
				if(position == 22){
					ime ="Pantić Danilo";
				}
				if(position == 23){
					ime ="Beko Fofana";
				}
				if(position == 24){
					ime ="Šaponjić Ivan";
				}
				
				playerName.setText(ime);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// The page stays hidden until the next successful response makes it visible again.
				webView.setVisibility(View.GONE);
			}
        });
	}
}
