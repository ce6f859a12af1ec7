/*
 * Feeds a side menu of six fixed entries, each a label with an icon, and turns a tap on an entry
 * into a page-request broadcast. getView binds the label and icon by position and tags the row
 * view with its label. onClick reads that tag back and picks the matching PageRequest subclass by
 * comparing the label, ignoring case. The request rides in an Intent as a Parcelable extra and is
 * sent through the application object, so the adapter itself never switches pages.
 */
package rs.zenlero.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import rs.zenlero.ZenleroApp;
import rs.zenlero.R;
import rs.zenlero.domen.PageRequestIstorija;
import rs.zenlero.domen.PageRequestKlub;
import rs.zenlero.domen.PageRequestKlubFanZona;
import rs.zenlero.domen.PageRequestTabela;
import rs.zenlero.domen.PageRequestTim;
import rs.zenlero.domen.PageRequestVesti;
import rs.zenlero.util.UIHelper;

public class AdapterLeftMenu extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	private LayoutInflater inflater;

	/**
	 * Icons pair with labels by index, so both arrays must keep the same length and order;
	 * position 5, for instance, pairs R.drawable.fan with "FAN ZONA".
	 */
	private final int RESOURCE_LIST[] = { R.drawable.vesti_normal, R.drawable.media_box_normal,
			R.drawable.club_normal, R.drawable.table, R.drawable.team, R.drawable.fan };
	private String RESOURCE_LIST_NAMES[] = { "VESTI", "ISTORIJA", "KLUB", "TABELA", "TIM", "FAN ZONA" };

	public AdapterLeftMenu(Activity context) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return RESOURCE_LIST_NAMES != null ? RESOURCE_LIST_NAMES.length : 0;
	}

	@Override
	public String getItem(int position) {
		return RESOURCE_LIST_NAMES != null ? RESOURCE_LIST_NAMES[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The label stored as a tag on holder.view is the only link between a row and onClick, which
	 * reads it back under the same id.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** init UIHELPER and VARIABLE */
		UIHelper.LeftMenu holder = UIHelper.getLeftMenu(convertView, inflater, this);
		String item = getItem(position);

		/** CHECK FOR NULL POINTER EXCEPTION */
		if (item != null) {
			holder.title_menu_item.setText(item);
		}

		/** ICON FOR MENUE LIST */
		if (RESOURCE_LIST != null) {
			holder.image_menu_item_logo.setImageResource(RESOURCE_LIST[position]);
		}

		/** SETTAG VIEW */
		holder.view.setTag(R.id.tag_convert_view_left_menu, item);

		return holder.view;
	}

	/**
	 * Dispatch matches on label text, so renaming an entry in RESOURCE_LIST_NAMES needs the same
	 * change here, or taps on it send nothing; a tap on "TIM", for example, sends a PageRequestTim
	 * reporting PageName.TIM.
	 */
	@Override
	public void onClick(View v) {
		String menu_item = (String) v.getTag(R.id.tag_convert_view_left_menu);

		if (menu_item.equalsIgnoreCase("VESTI")) {
			PageRequestVesti page = new PageRequestVesti();
			// Every branch here, and AdapterNewsFeed, uses this action and extra key, so a
			// receiver registered for the action gets each request under "rs.zenlero.PAGE".
			Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
			i.putExtra("rs.zenlero.PAGE", page);

			ZenleroApp.getApp().sendBroadcast(i);
		} else if (menu_item.equalsIgnoreCase("ISTORIJA")) {
			PageRequestIstorija page = new PageRequestIstorija();
			Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
			i.putExtra("rs.zenlero.PAGE", page);

			ZenleroApp.getApp().sendBroadcast(i);
		} else if (menu_item.equalsIgnoreCase("KLUB")) {
			PageRequestKlub page = new PageRequestKlub();
			Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
			i.putExtra("rs.zenlero.PAGE", page);

			ZenleroApp.getApp().sendBroadcast(i);
		} else if (menu_item.equalsIgnoreCase("TABELA")) {
			PageRequestTabela page = new PageRequestTabela();
			Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
			i.putExtra("rs.zenlero.PAGE", page);

			ZenleroApp.getApp().sendBroadcast(i);
		} else if (menu_item.equalsIgnoreCase("TIM")) {
			PageRequestTim page = new PageRequestTim();
			Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
			i.putExtra("rs.zenlero.PAGE", page);

			ZenleroApp.getApp().sendBroadcast(i);
		} else if (menu_item.equalsIgnoreCase("FAN ZONA")) {
			PageRequestKlubFanZona page = new PageRequestKlubFanZona();
			Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
			i.putExtra("rs.zenlero.PAGE", page);

			ZenleroApp.getApp().sendBroadcast(i);
		}
	}
}
