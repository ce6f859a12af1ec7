/*
 * Loads the site's recent posts and lists them. onCreateView puts the screen in its loading state
 * and queues one Volley GET. The success listener parses the body with Gson into a DomenNews and
 * either fills the ListView through an AdapterNewsFeed or shows the empty message. The error
 * listener hides the spinner and shows that same message. Each new view sends a fresh request, and
 * onStart and onStop report the screen to the analytics tracker.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rs.zenlero.R;
import rs.zenlero.adapter.AdapterNewsFeed;
import rs.zenlero.domen.DomenNews;
import rs.zenlero.domen.DomenPageContent;
import rs.zenlero.network.MyVolley;

public class FragmentNewsFeed extends SherlockFragment {

    private View view;
    private ListView lista;
    private TextView empty_list_message;
    private AdapterNewsFeed list_adapter;
    private ArrayList<DomenPageContent> listaOfPosts;
    /**
     * Starts as an empty DomenNews and is replaced by the result of each parsed response.
     */
    private DomenNews news = new DomenNews();
    private Gson gson = new Gson();
    private ProgressBar prog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_feed_layout, container, false);
        lista = (ListView) view.findViewById(R.id.lista_vesti);
        prog = (ProgressBar) view.findViewById(R.id.progress_bar_lista_vesti);
        empty_list_message = (TextView) view.findViewById(R.id.fragment_news_feed_empty_list_message);

        // Starts in the loading state: the spinner shows and the empty message stays hidden until
        // a response or an error arrives.
        lista.setVisibility(View.VISIBLE);
        empty_list_message.setVisibility(View.GONE);
        prog.setVisibility(View.VISIBLE);

        getRecentsPosts();
        return view;
    }

    private void getRecentsPosts() {
        RequestQueue queue = MyVolley.getRequestQueue();
        // The anonymous subclass overrides getHeaders to return a new map filled with the base
        // class's headers; any entry put into that map would be sent with the request.
        StringRequest myReq = new StringRequest(Request.Method.GET, "http://www.sr.club.example/api/get_recent_posts/", downloadSuccessListener(), downloadErrorListener()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.putAll(super.getHeaders());
                return headers;
            }
        };

        // Volley sends the request off the main thread and delivers both listeners on the main
        // thread, so they can change views directly.
        queue.add(myReq);
    }

    private Response.Listener<String> downloadSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer that arrives after the page was left has no activity to list it in.
                if (getActivity() == null)
                    return;

                // DomenNews is not generic, so this token yields the same type as DomenNews.class.
                Type collectionType = new TypeToken<DomenNews>() {
                }.getType();
                // Gson returns null for an empty body, and the check below treats that like an
                // empty list.
                news = gson.fromJson(response, collectionType);
                prog.setVisibility(View.GONE);

                // One or more posts get a new adapter; otherwise the message is shown. The list
                // view stays visible either way.
                if (news != null && news.getPosts().size() > 0) {
                    list_adapter = new AdapterNewsFeed(getActivity(), news.getPosts());
                    lista.setAdapter(list_adapter);
                } else {
                    empty_list_message.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private Response.ErrorListener downloadErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs at debug level with an empty tag. A null message is concatenated as the
                // text null.
                Log.d("", "onErrorResponse = " + error.getMessage());
                prog.setVisibility(View.GONE);
                empty_list_message.setVisibility(View.VISIBLE);
            }
        };
    }

    //=============== GOOGLE ANALYTICS ====================

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }
}
