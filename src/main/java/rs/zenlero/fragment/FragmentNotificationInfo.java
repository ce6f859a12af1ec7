/*
 * Shows one notification message taken from the INFO argument. The message is read once in
 * onCreate and set on the text view in onCreateView.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import rs.zenlero.R;

public class FragmentNotificationInfo extends SherlockFragment {

    private View view;
    private TextView info_text;
    private String info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getArguments().getString("INFO");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification_info, container, false);
        info_text = (TextView) view.findViewById(R.id.notification_info_text);

        // A null or zero-length value shows the fixed fallback text. A value made only of spaces
        // is shown as given.
        if (info != null && !info.equalsIgnoreCase("")) {
            info_text.setText(info);
        } else {
            info_text.setText("Nema novih informacija");
        }
        return view;
    }
}
