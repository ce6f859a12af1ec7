/*
 * Serves one freshly made ImageView per drawable id, each set in Gallery layout params of 120dp
 * square. The position indexes the id array directly, so getItem and getView throw for positions
 * outside it, and getItemId is the position itself.
 */
package rs.zenlero.galerija;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows the given drawables, one ImageView each; the subclasses name the drawables.
 */
@SuppressWarnings("deprecation")
public class ResourceImageAdapter extends BaseAdapter {
	private Context context;
	private int[] resourceIds;

	public ResourceImageAdapter(Context context, int[] resourceIds) {
		this.context = context;
		this.resourceIds = resourceIds;
	}

	@Override
	public int getCount() {
		return resourceIds.length;
	}

	@Override
	public Integer getItem(int position) {
		return resourceIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made on every call and convertView is not used, so each image is set and
		// sized afresh.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resourceIds[position]);
		// Covers of 120dp square.
		int size = (int) (120 * context.getResources().getDisplayMetrics().density);
		// For example, density 1.5 gives a side of 180 pixels, and density 1.33 gives 159.6, which
		// the cast cuts to 159.
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		return imageView;
	}
}
