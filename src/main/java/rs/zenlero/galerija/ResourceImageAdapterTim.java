/*
 * Passes twenty-five player drawables to ResourceImageAdapter in a fixed order, so position 0
 * shows igrac_01, position 24 shows igrac_25, and getCount is 25.
 */
package rs.zenlero.galerija;

import android.content.Context;

import rs.zenlero.R;

/**
 * Covers of the 25 players, in the order of the names and post ids in FragmentPlayerRoster.
 */
public class ResourceImageAdapterTim extends ResourceImageAdapter {

	public ResourceImageAdapterTim(Context context) {
		// Inserting or reordering entries shifts which cover every later position shows.
		super(context, new int[] { R.drawable.igrac_01, R.drawable.igrac_02, R.drawable.igrac_03,
				R.drawable.igrac_04, R.drawable.igrac_05, R.drawable.igrac_06, R.drawable.igrac_07,
				R.drawable.igrac_08, R.drawable.igrac_09, R.drawable.igrac_10, R.drawable.igrac_11,
				R.drawable.igrac_12, R.drawable.igrac_13, R.drawable.igrac_14, R.drawable.igrac_15,
				R.drawable.igrac_16, R.drawable.igrac_17, R.drawable.igrac_18, R.drawable.igrac_19,
				R.drawable.igrac_20, R.drawable.igrac_21, R.drawable.igrac_22, R.drawable.igrac_23,
				R.drawable.igrac_24, R.drawable.igrac_25 });
	}
}
