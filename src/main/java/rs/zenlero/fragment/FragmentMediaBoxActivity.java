/*
 * Declares an activity with no members of its own; all behaviour comes from
 * SherlockFragmentActivity.
 */
package rs.zenlero.fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class FragmentMediaBoxActivity extends SherlockFragmentActivity {
}
