/*
 * Shows the club history text and two buttons. Each button hands a fixed PDF address to a new
 * DownloadPDFTask built with the host activity.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import rs.zenlero.R;
import rs.zenlero.util.DownloadPDFTask;

public class FragmentIstorija extends SherlockFragment {

    private View view;
    private TextView tv;
    private Button istorija;
    private Button grb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.istorija_klub, container, false);
        istorija = (Button) view.findViewById(R.id.button_istorija);
        istorija.setOnClickListener(istorija_OnClickListener);
        grb = (Button) view.findViewById(R.id.button_grb);
        grb.setOnClickListener(grb_OnClickListener);
        tv = (TextView) view.findViewById(R.id.text_istorija);
        tv.setText(R.string.istorija);

        return view;
    }

    /**
     * Assigned when the fragment is constructed, so it is ready before onCreateView attaches it.
     * getActivity() is read only when the button is clicked.
     */
    View.OnClickListener istorija_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new DownloadPDFTask(getActivity()).execute("http://www.club.example/wp-content/uploads/2011/03/Istorija-kluba-.pdf");
        }
    };

    View.OnClickListener grb_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click builds a new task, so repeated clicks start separate downloads of the
            // same file.
            new DownloadPDFTask(getActivity()).execute("http://203.0.113.10/wp-content/uploads/2012/09/Grb-kluba1.pdf");
        }
    };
}
