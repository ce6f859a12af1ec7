package rs.zenlero.galerija;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that turns the covers beside the centre one around their vertical axis.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {
	private static final int MAX_ROTATION = 60;
	private final Camera camera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	/**
	 * The further a cover is from the centre, the more it turns, up to MAX_ROTATION degrees.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int offset = getWidth() / 2 - (child.getLeft() + width / 2);
		int rotation = width == 0 ? 0 : Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, offset * MAX_ROTATION / width));

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-width / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(width / 2f, child.getHeight() / 2f);
		return true;
	}
}
