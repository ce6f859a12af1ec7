/*
 * Shows a toggle that registers the app for push notifications when checked and unregisters it
 * when unchecked, both through the app object.
 */
package rs.zenlero.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;

import rs.zenlero.ZenleroApp;
import rs.zenlero.R;

public class FragmentSettings extends SherlockFragment {

	private View view;
	private ToggleButton notification_controller;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_settings, container, false);
		notification_controller = (ToggleButton) view.findViewById(R.id.notification_controller);
		// The listener is set after inflation, so the layout's initial checked state triggers no
		// call; only changes after this point do. The toggle state is not stored here.
		notification_controller.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton arg0, boolean state) {
	        	if(state){
	        		ZenleroApp.getApp().registerPush();
	        	} else {
	        		ZenleroApp.getApp().unregisterPush();
	        	}
	        }
	    }); 
		return view;
	};
}
