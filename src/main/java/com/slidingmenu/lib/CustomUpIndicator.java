/*
 * A drawable that fills a 50 by 50 square at the canvas's top-left corner with the shared static
 * paint, which is reset to fully transparent red before each draw; alpha and color filter requests
 * are ignored.
 */
package com.slidingmenu.lib;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CustomUpIndicator extends Drawable{
	 private RectF mRect = new RectF();
	 public static Paint mPaint;
	@Override
	public void draw(Canvas canvas) {
		    mPaint.setARGB( 0, 255, 0, 0 );
		    mRect.left = 0;
		    mRect.top = 0;
		    mRect.right = 50;
		    mRect.bottom = 50;
		    canvas.drawRect( mRect, mPaint );
	}
	@Override
	public void setAlpha(int alpha) {
		
	}
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
	
}
