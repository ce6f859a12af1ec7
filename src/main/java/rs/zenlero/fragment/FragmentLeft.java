package rs.zenlero.fragment;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListFragment;

import rs.zenlero.adapter.AdapterLeftMenu;

/**
 * The sliding menu's list; its rows send the page requests themselves.
 */
public class FragmentLeft extends SherlockListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new AdapterLeftMenu(getActivity()));
	}
}
