/*
 * Shows the club description and a gallery button. The button does not switch pages itself. It
 * broadcasts the action rs.zenlero.REQUEST_PAGE with a PageRequestGalerija stored under
 * rs.zenlero.PAGE, and the navigation is left to whatever receives that broadcast.
 */
package rs.zenlero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import rs.zenlero.ZenleroApp;
import rs.zenlero.R;
import rs.zenlero.domen.PageRequestGalerija;

public class FragmentKlub extends SherlockFragment {

    private View view;

    private Button galerija;

    private TextView o_klubu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.klub, container, false);
        galerija = (Button) view.findViewById(R.id.button_galerija);
        galerija.setOnClickListener(galerija_OnClickListener);
        o_klubu = (TextView) view.findViewById(R.id.text_istorija);
        o_klubu.setText(R.string.o_klubu);

        return view;
    }

    View.OnClickListener galerija_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PageRequestGalerija page = new PageRequestGalerija();
            Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
            // putExtra with an object compiles only for Parcelable or Serializable values, so
            // PageRequestGalerija must be one of them.
            i.putExtra("rs.zenlero.PAGE", page);
            ZenleroApp.getApp().sendBroadcast(i);
        }
    };
}
