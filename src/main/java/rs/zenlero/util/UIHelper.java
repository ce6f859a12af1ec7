/*
 * Each getter either builds or reuses a row and its holder. With no convertView it inflates the
 * row layout, looks up the child views once and stores the holder as the view's tag. With a
 * convertView it takes the holder back from that tag. The left menu and news getters set the click
 * listener on every call, so a reused row replaces the listener of the row it showed before.
 * NotificationGame rows get no listener.
 */
package rs.zenlero.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import rs.zenlero.R;

/**
 * View holders of the list rows; a row is inflated once, keeps its holder as its tag and is
 * reused through convertView.
 */
public class UIHelper {

	public static class LeftMenu {
		public View view;
		public TextView title_menu_item;
		public ImageView image_menu_item_logo;
	}

	public static class NewsFeed {
		public View view;
		public ProgressBar progres;
		public TextView title;
		public ImageView slika;
	}

	public static class NotificationGame {
		public View view;
		public TextView tv_game_info;
	}

	/**
	 * Left menu row; a click on it goes to the listener.
	 */
	public static LeftMenu getLeftMenu(View convertView, LayoutInflater inflater, View.OnClickListener listener) {
		LeftMenu holder;
		if (convertView == null) {
			holder = new LeftMenu();
			// Inflating with a null parent gives the root no layout params from a parent, so its
			// layout_ attributes do not apply.
			holder.view = inflater.inflate(R.layout.row_left_menu, null);
			holder.title_menu_item = (TextView) holder.view.findViewById(R.id.title_menu_item);
			holder.image_menu_item_logo = (ImageView) holder.view.findViewById(R.id.image_menu_item_logo);
			holder.view.setTag(holder);
		} else {
			// The cast holds only when convertView came from this same getter; a row made for
			// another holder type would throw a ClassCastException.
			holder = (LeftMenu) convertView.getTag();
		}
		holder.view.setOnClickListener(listener);
		return holder;
	}

	/**
	 * News feed row; a click on it goes to the listener.
	 */
	public static NewsFeed getNewsFeed(View convertView, LayoutInflater inflater, View.OnClickListener listener) {
		NewsFeed holder;
		if (convertView == null) {
			holder = new NewsFeed();
			holder.view = inflater.inflate(R.layout.row_news_feed, null);
			holder.progres = (ProgressBar) holder.view.findViewById(R.id.progres_vesti);
			holder.title = (TextView) holder.view.findViewById(R.id.title_vesti);
			holder.slika = (ImageView) holder.view.findViewById(R.id.slika_vesti);
			holder.view.setTag(holder);
		} else {
			holder = (NewsFeed) convertView.getTag();
		}
		holder.view.setOnClickListener(listener);
		return holder;
	}

	public static NotificationGame getNotificationGame(View convertView, LayoutInflater inflater) {
		NotificationGame holder;
		if (convertView == null) {
			holder = new NotificationGame();
			holder.view = inflater.inflate(R.layout.row_notification_game_info, null);
			holder.tv_game_info = (TextView) holder.view.findViewById(R.id.tv_game_info);
			holder.view.setTag(holder);
		} else {
			holder = (NotificationGame) convertView.getTag();
		}
		return holder;
	}
}
