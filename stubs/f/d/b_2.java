package f.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import processing.core.PApplet;

/**
 * Stand-in for the sketches' camera (a Ketai-like KetaiCamera, shipped ProGuard-named as f.d.b_2): an image of
 * the asked size showing plain grey frames. While started it calls the sketch's a() (e_2) at the frame rate;
 * a taken or saved photo is a real JPEG of the frame with the overlay or picture set on it, written to the
 * public Pictures folder and given to the sketch's e(path) (f_2) or to the jpeg PictureCallback.
 * The readable members are the extras only AugmentedPicture and SilhouettePicture call.
 */
public class b_2 extends f.a.e_2 {

	/** preview event (onCameraPreviewEvent) */
	public interface e_2 {
		void a();
	}

	/** photo saved (onSavePhotoEvent) */
	public interface f_2 {
		void e(String path);
	}

	/** a size in pixels */
	public static class ImageSize {
		public final int width, height;

		ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public static final int GREY = 0xFF808080;
	public static final float VIEW_ANGLE = 60;

	private final PApplet parent;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int frameDelay;
	private boolean started;
	private String photoPrefix = "IMG";
	private int zoom;
	private f.a.e_2 overlay, picture;
	private double overlayX, overlayY;
	private int pictureX, pictureY;
	private Camera device;

	private final Runnable preview = new Runnable() {
		public void run() {
			if (!started) return;
			if (parent instanceof e_2) ((e_2) parent).a();
			handler.postDelayed(this, frameDelay);
		}
	};

	public b_2(PApplet parent, int width, int height, int fps) {
		super(width, height, 1);
		this.parent = parent;
		frameDelay = 1000 / fps;
		bitmap.eraseColor(GREY);
	}

	/** start */
	public boolean t0() {
		if (!started) {
			started = true;
			handler.post(preview);
		}
		return true;
	}

	/** stop */
	public void u0() {
		started = false;
		handler.removeCallbacks(preview);
		if (device != null) device.release();
		device = null;
	}

	/** pause: the preview stops, the device stays open */
	public void n0() {
		started = false;
		handler.removeCallbacks(preview);
	}

	/** resume */
	public void l0() {
		if (started) {
			handler.removeCallbacks(preview);
			handler.post(preview);
		}
	}

	/** isStarted */
	public boolean h0() {
		return started;
	}

	/** read: takes the latest frame */
	public void k0() {
		if (bitmap != null) bitmap.eraseColor(GREY);
	}

	/** setPhotoPrefix */
	public void s0(String prefix) {
		photoPrefix = prefix;
	}

	/** horizontal view angle, in degrees */
	public float d0() {
		return VIEW_ANGLE;
	}

	@Override
	public void r() {
		u0();
		super.r();
	}

	// ---- extras

	public void setCurrentImage() {
		t0();
	}

	public ImageSize getCameraSize() {
		return new ImageSize(k, l);
	}

	public ImageSize getPreviewSize() {
		return new ImageSize(k, l);
	}

	public float getAspectRatio() {
		return k / (float) l;
	}

	public int getZoom() {
		return zoom;
	}

	/** the horizontal field of view at the current zoom, in degrees */
	public double getFieldOfView() {
		return VIEW_ANGLE / (1 + zoom / 10.0);
	}

	public void zoomIn(int steps) {
		zoom = Math.min(30, zoom + steps);
	}

	public void zoomOut(int steps) {
		zoom = Math.max(0, zoom - steps);
	}

	/** an image laid over saved photos, centred on the overlay position */
	public void setOverlay(f.a.e_2 image) {
		overlay = image;
	}

	public void setOverlayPosition(double x, double y) {
		overlayX = x;
		overlayY = y;
	}

	/** an image laid over plain captures, centred on the picture origin */
	public void setPicture(f.a.e_2 image) {
		picture = image;
	}

	public void setPictureOrigin(int x, int y) {
		pictureX = x;
		pictureY = y;
	}

	public Camera.ShutterCallback getShutterCallback() {
		return new Camera.ShutterCallback() {
			public void onShutter() {
			}
		};
	}

	/** takes a photo with the overlay and saves it */
	public void takePicture() {
		save(overlay, overlayX, overlayY);
	}

	/** saves a photo with the picture */
	public void capture() {
		save(picture, pictureX, pictureY);
	}

	/** takes a photo as android's Camera does: shutter, then the frame as JPEG bytes to the jpeg callback */
	public void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
			final Camera.PictureCallback jpeg) {
		if (device == null) device = Camera.open();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		frame(null, 0, 0).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		handler.post(new Runnable() {
			public void run() {
				if (shutter != null) shutter.onShutter();
				if (jpeg != null) jpeg.onPictureTaken(bytes.toByteArray(), device);
			}
		});
	}

	private Bitmap frame(f.a.e_2 layer, double x, double y) {
		Bitmap photo = Bitmap.createBitmap(k, l, Bitmap.Config.ARGB_8888);
		photo.eraseColor(GREY);
		if (layer != null && layer.bitmap != null)
			new Canvas(photo).drawBitmap(layer.bitmap, null, new RectF((float) x - layer.k / 2f, (float) y - layer.l / 2f,
					(float) x + layer.k / 2f, (float) y + layer.l / 2f), null);
		return photo;
	}

	private void save(f.a.e_2 layer, double x, double y) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		final File file = new File(folder, photoPrefix + "_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame(layer, x, y).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		handler.post(new Runnable() {
			public void run() {
				if (parent instanceof f_2) ((f_2) parent).e(file.getAbsolutePath());
			}
		});
	}
}
