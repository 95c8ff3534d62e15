package f.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for Processing's PImage (shipped ProGuard-named as f.a.e_2), held in an android Bitmap.
 * k and l are its width and height.
 */
public class e_2 {

	/** width, height */
	public int k, l;
	public int format;
	public int[] pixels;
	public Bitmap bitmap;

	public e_2() {
	}

	public e_2(int width, int height, int format) {
		this.format = format;
		setBitmap(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
	}

	public e_2(Bitmap bitmap) {
		format = 2;
		setBitmap(bitmap);
	}

	protected void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		k = bitmap.getWidth();
		l = bitmap.getHeight();
	}

	public void loadPixels() {
		pixels = new int[k * l];
		bitmap.getPixels(pixels, 0, k, 0, 0, k, l);
	}

	/** dispose: drops the bitmap */
	public void r() {
		bitmap = null;
	}

	/** copy(src, sx, sy, sw, sh, dx, dy, dw, dh): scales a region of src into this image */
	public void q(e_2 src, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh) {
		new Canvas(bitmap).drawBitmap(src.bitmap, new Rect(sx, sy, sx + sw, sy + sh), new Rect(dx, dy, dx + dw, dy + dh),
				new Paint(Paint.FILTER_BITMAP_FLAG));
	}
}
