/*
 * Binds a list of DomenPageContent posts to news rows showing an HTML-rendered title and the first
 * attachment's full-size image, and turns a tap on a row into a request to open that post. Images
 * load through the Universal Image Loader singleton with options built in configNostra, which each
 * constructor call runs again and which lands in static fields shared by all instances. getView
 * stores the post as the row's tag, and onClick reads it back to build a PageRequestSadrzajVesti
 * sent as a broadcast.
 */
package rs.zenlero.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import rs.zenlero.ZenleroApp;
import rs.zenlero.R;
import rs.zenlero.domen.DomenPageContent;
import rs.zenlero.domen.PageRequestSadrzajVesti;
import rs.zenlero.util.UIHelper;

public class AdapterNewsFeed extends BaseAdapter implements View.OnClickListener {

	/** Context */
	protected Activity context;
	private LayoutInflater inflater;

	/** UNIVERSAL-IMAGE-LOADER */
	private static DisplayImageOptions options;
	/**
	 * Static, so a second adapter rebuilds the same options and reassigns the same singleton;
	 * getView needs configNostra to have run first, as the constructor ensures.
	 */
	private static ImageLoader imageLoader;

	/** DATA */
	private List<DomenPageContent> posts;

	public AdapterNewsFeed(Activity context, List<DomenPageContent> posts) {
		this.inflater = context.getLayoutInflater();

		this.context = context;
		this.posts = posts;

		/** LOAD NOSTRA-LIBRARY */
		configNostra();
	}

	@Override
	public int getCount() {
		return posts != null ? posts.size() : 0;
	}

	/**
	 * The list is read without a null check; getCount reports 0 for a null list, so no position is
	 * requested then.
	 */
	@Override
	public DomenPageContent getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** init UIHELPER */
		UIHelper.NewsFeed holder = UIHelper.getNewsFeed(convertView, inflater, this);
		DomenPageContent post = getItem(position);

		/** CHECK FOR NULL POINTER EXCEPTION */
		if (post != null) {

			holder.progres.setVisibility(View.VISIBLE);

			/** SET TITLE */
			if (!post.getTitle().equalsIgnoreCase("")) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(Html.fromHtml(post.getTitle()));
			} else {
				// A recycled row hidden here is shown again by the other branch.
				holder.title.setVisibility(View.GONE);
			}

			/** Cap image size by screen density */
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// Sizes are pixels, e.g. a DENSITY_HIGH screen caps the image at 480 wide by 260 high;
			// ImageView honours these caps only when adjustViewBounds is set, and densities
			// outside these five cases leave the caps the view already had.
			switch (metrics.densityDpi) {

			case DisplayMetrics.DENSITY_HIGH: {
				holder.slika.setMaxHeight(260);
				holder.slika.setMaxWidth(480);
				break;
			}
			case DisplayMetrics.DENSITY_MEDIUM: {
				holder.slika.setMaxHeight(175);
				holder.slika.setMaxWidth(320);
				break;
			}
			case DisplayMetrics.DENSITY_LOW: {
				holder.slika.setMaxHeight(165);
				holder.slika.setMaxWidth(299);
				break;
			}
			case DisplayMetrics.DENSITY_XHIGH: {
				holder.slika.setMaxHeight(400);
				holder.slika.setMaxWidth(720);
				break;
			}
			case DisplayMetrics.DENSITY_XXHIGH: {
				holder.slika.setMaxHeight(400);
				holder.slika.setMaxWidth(720);
				break;
			}
			}// end switch DENSITY-DPI

			/** SET SLIKA */
			if (post.getAttachments() != null && post.getAttachments().size() > 0) {
				/** HANDLE NULL POINTER EXCEPTION */
				if (post.getAttachments().get(0).getImages() != null
						&& post.getAttachments().get(0).getImages().getFull() != null
						&& post.getAttachments().get(0).getImages().getFull().getUrl() != null) {

					imageLoader.displayImage(post.getAttachments().get(0).getImages().getFull()
							.getUrl(), holder.slika, options);
				}

				// KACIM DEFAULTNU SLIKU
				else {
					imageLoader.displayImage("drawable://" + R.drawable.vest_default, holder.slika, options);
				}

			}

			// KACIM DEFAULTNU SLIKU
			else {
				imageLoader.displayImage("drawable://" + R.drawable.vest_default, holder.slika, options);
			}

			holder.progres.setVisibility(View.GONE);
		}

		/** SETTAG VIEW */
		holder.view.setTag(R.id.tag_on_click_object_actions, post);

		return holder.view;
	}

	@Override
	public void onClick(View v) {

		/** GET POST-CONTENT from TAG-VIEW */
		DomenPageContent post = (DomenPageContent) v.getTag(R.id.tag_on_click_object_actions);

		// Concatenating with an empty string turns a null content or URL into the text "null"
		// rather than passing a null reference on.
		PageRequestSadrzajVesti page = new PageRequestSadrzajVesti("" + post.getContent(), "" + post.getUrl());
		Intent i = new Intent("rs.zenlero.REQUEST_PAGE");
		i.putExtra("rs.zenlero.PAGE", page);

		ZenleroApp.getApp().sendBroadcast(i);
	}

	/**
	 * resetViewBeforeLoading clears a recycled ImageView so the previous post's picture does not
	 * linger while the new one loads; the launcher icon shows during loading, for empty URIs and
	 * on failure, and results are cached in memory and on disk.
	 */
	public void configNostra() {
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.ARGB_8888)
				.showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
				.build();
	}

}
