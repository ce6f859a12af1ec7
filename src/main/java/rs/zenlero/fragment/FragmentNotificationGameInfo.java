/*
 * Shows the game information notifications kept in preferences as a list. onCreate reads the
 * GAME_INFO and DATE_TIME arguments and logs the first. onCreateView then loads the JSON string
 * that Utils returns from preferences, parses it into a list of DomenNotificationGameInfo and
 * hands it to an AdapterNotificationGameInfo. The rows come from that stored string, not from the
 * arguments.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import rs.zenlero.R;
import rs.zenlero.adapter.AdapterNotificationGameInfo;
import rs.zenlero.domen.DomenNotificationGameInfo;
import rs.zenlero.util.Utils;

public class FragmentNotificationGameInfo extends SherlockFragment {

    private View view;
    private String game_info;
    private String date_time;
    private ListView list_of_game_informations;
    private List<DomenNotificationGameInfo> list_of_game_infos;
    private AdapterNotificationGameInfo list_adapter;
    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects an arguments Bundle set before the fragment is created; a key missing from it
        // gives a null string.
        game_info = getArguments().getString("GAME_INFO");
        Log.d("LANENI", "GAME INFO = " + game_info);
        date_time = getArguments().getString("DATE_TIME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.notification_game_info, container, false);
        list_of_game_informations = (ListView) view.findViewById(R.id.list_game_info);
        list_of_game_infos = getAllGameInfosFromLastGame();
        list_adapter = new AdapterNotificationGameInfo(getActivity(), list_of_game_infos);
        list_of_game_informations.setAdapter(list_adapter);
        return view;
    }

    private List<DomenNotificationGameInfo> getAllGameInfosFromLastGame() {
        String result = Utils.getInstance(getActivity()).gameInfoNotificationsFromPrefs();

        // A TypeToken is needed because List is generic. A raw List.class would make Gson build
        // maps instead of DomenNotificationGameInfo objects.
        Type collectionType = new TypeToken<List<DomenNotificationGameInfo>>() {
        }.getType();
        // A null or empty stored string makes Gson return null, and that null is what the adapter
        // receives.
        return gson.fromJson(result, collectionType);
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
