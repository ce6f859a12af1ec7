// Stand-in for the SlidingMenu library (not served by Maven): a SherlockFragmentActivity
// whose content sits in a SlidingMenu, with a menu behind it.
package com.slidingmenu.lib.app;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/** Puts the layout given to setContentView in a SlidingMenu, the activity's content. */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
        super.setContentView(slidingMenu);
    }

    /** Sets the menu view; call after setContentView. */
    public void setBehindLeftContentView(View view) {
        slidingMenu.setBehindContent(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void showAbove() {
        slidingMenu.showAbove();
    }

    /** Shows or hides the menu; side is not used (the menu is on the left). */
    public void toggle(int side) {
        slidingMenu.toggle();
    }
}
