/*
 * Hosts the news feed fragment declared in its layout and looks it up by id after setContentView.
 * The reference is kept but not used, and onResume only logs.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import rs.zenlero.R;

public class FragmentVestiActivity extends FragmentActivity{

	@SuppressWarnings("unused")
	private FragmentNewsFeed fragmentListaVesti;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_vesti_activity);
		fragmentListaVesti = (FragmentNewsFeed) getSupportFragmentManager().findFragmentById(R.id.lista_vesti_f);
	}
	
	@Override
	protected void onResume() {
		Log.d("","XXXX-onResume of Activity");
		super.onResume();
	}

}
