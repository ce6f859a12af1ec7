// Stand-in for the SlidingMenu library (not served by Maven): a menu that lies behind the
// content (the above view) and is shown by moving the content to the right.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the behind view (the menu, on the left) under the above view (the content). */
public class SlidingMenu extends FrameLayout {

    private final FrameLayout behind;
    private View above;
    private Drawable shadow;
    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the content, drawn over the menu. */
    public void setContent(View view) {
        above = view;
        addView(view);
    }

    /** Sets the menu view. */
    public void setBehindContent(View view) {
        behind.addView(view);
    }

    public boolean isBehindShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    /** Shows the menu: the content moves right, leaving the behind offset of it in view. */
    public void showBehind() {
        behind.setVisibility(VISIBLE);
        above.setTranslationX(getWidth() - behindOffset);
        invalidate();
    }

    /** Hides the menu: the content moves back over it. */
    public void showAbove() {
        above.setTranslationX(0);
        behind.setVisibility(INVISIBLE);
        invalidate();
    }

    public void toggle() {
        if (isBehindShowing()) {
            showAbove();
        } else {
            showBehind();
        }
    }

    /** The shadow drawn left of the content while the menu shows; side is not used. */
    public void setShadowDrawable(int resId, int side) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    /** How much of the content stays in view while the menu shows; side is not used. */
    public void setBehindOffsetRes(int resId, int side) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && isBehindShowing()) {
            int left = (int) above.getX();
            shadow.setBounds(left - shadow.getIntrinsicWidth(), 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
