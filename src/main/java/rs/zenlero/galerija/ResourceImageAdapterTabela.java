package rs.zenlero.galerija;

import android.content.Context;

import rs.zenlero.R;

/**
 * Covers of the two competitions, in the order of the standings pages in FragmentTabela.
 */
public class ResourceImageAdapterTabela extends ResourceImageAdapter {

	public ResourceImageAdapterTabela(Context context) {
		super(context, new int[] { R.drawable.tabela_super_liga, R.drawable.tabela_uefa });
	}
}
