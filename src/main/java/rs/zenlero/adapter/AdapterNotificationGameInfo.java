/*
 * Shows a list of DomenNotificationGameInfo entries as rows of plain game text, with no click
 * handling. getView reuses rows through UIHelper, fills or hides the text view per entry, and tags
 * each row with its entry.
 */
package rs.zenlero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import rs.zenlero.R;
import rs.zenlero.domen.DomenNotificationGameInfo;
import rs.zenlero.util.UIHelper;

public class AdapterNotificationGameInfo extends BaseAdapter {

	/** Context */
	protected Activity context;
	private LayoutInflater inflater;

	/** DATA */
	private List<DomenNotificationGameInfo> list_of_game_info;

	public AdapterNotificationGameInfo(Activity context, List<DomenNotificationGameInfo> list_of_game_info) {
		this.inflater = context.getLayoutInflater();

		this.context = context;
		this.list_of_game_info = list_of_game_info;
	}

	@Override
	public int getCount() {
		return list_of_game_info != null ? list_of_game_info.size() : 0;
	}

	/**
	 * Unguarded list access is reached only with a non-null list, since getCount returns 0
	 * otherwise and no rows are requested.
	 */
	@Override
	public DomenNotificationGameInfo getItem(int position) {
		return list_of_game_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** init UIHELPER */
		UIHelper.NotificationGame holder = UIHelper.getNotificationGame(convertView, inflater);
		// The same entry becomes the row's tag, null included when the list holds a null at this
		// position.
		DomenNotificationGameInfo post = getItem(position);

		/** CHECK FOR NULL POINTER EXCEPTION */
		if (post != null) {

			/** SET NOTIFICATION GAME INFO */
			if (post.getGame_info() != null
					&& !post.getGame_info().equalsIgnoreCase("")) {
				// Rows with missing or empty text are hidden, and a recycled row is made visible
				// again.
				holder.tv_game_info.setVisibility(View.VISIBLE);
				holder.tv_game_info.setText(post.getGame_info());
			} else {
				holder.tv_game_info.setVisibility(View.GONE);
			}
		}

		/** SETTAG VIEW */
		holder.view.setTag(R.id.tag_convert_view_notification_game_info, post);

		return holder.view;
	}

}
