/*
 * Declares a fragment with no members of its own; all behaviour comes from SherlockFragment.
 */
package rs.zenlero.fragment;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentListaVesti extends SherlockFragment {

}
