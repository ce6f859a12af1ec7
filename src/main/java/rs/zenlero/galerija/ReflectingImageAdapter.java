package rs.zenlero.galerija;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Wraps an adapter of ImageViews and draws a faded, upside-down copy below each image.
 */
public class ReflectingImageAdapter extends BaseAdapter {
	private BaseAdapter adapter;

	public ReflectingImageAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	/**
	 * The image keeps its place on top; the reflection below it is half its height.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) adapter.getView(position, null, parent);
		Drawable image = imageView.getDrawable();
		int width = image.getIntrinsicWidth();
		int height = image.getIntrinsicHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		image.setBounds(0, 0, width, height);
		image.draw(canvas);
		// Mirrored around the image's bottom edge.
		canvas.scale(1, -1, 0, height);
		image.draw(canvas);
		canvas.scale(1, -1, 0, height);

		// Fades the reflection from a third of its alpha to nothing.
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, bitmap.getHeight(), 0x55ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmap.getHeight(), paint);

		imageView.setImageBitmap(bitmap);
		return imageView;
	}
}
