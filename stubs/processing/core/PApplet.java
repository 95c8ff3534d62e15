package processing.core;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for Processing for Android's PApplet (the 2.x core, where a sketch is an Activity), under the
 * ProGuard member names the sketches call. Full screen without a title, it runs setup (j1) on the first frame and draw (L) on each later
 * frame of a main-thread loop at the frame rate, into an off-screen f.a.c_2 (field j) shown by a plain View;
 * touches reach y1 and the mouse callbacks, keys w1, onResume resume(), onDestroy V0 (dispose).
 * Fields: j = g, k/l = displayWidth/Height, q/r = width/height, s/t = mouseX/Y, u/v = pmouseX/Y (previous frame),
 * A = mousePressed, P = exit called, Q = paused.
 */
public class PApplet extends Activity {

	public static final float PI = (float) Math.PI;
	public static final int QUADS = 17;

	public f.a.c_2 j;
	public int k, l;
	public int q, r;
	public int s, t, u, v;
	public boolean A;
	public boolean P;
	public boolean Q;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private View surface;
	private long startMillis;
	private float frameRate = 60;
	private int frameCount;
	private boolean looping;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (!looping || Q || isFinishing()) return;
			if (frameCount++ == 0) j1();
			else L();
			u = s;
			v = t;
			surface.invalidate();
			handler.postDelayed(this, (long) (1000 / frameRate));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		k = metrics.widthPixels;
		l = metrics.heightPixels;
		q = o1();
		r = l1();
		j = new f.a.c_2(q, r);
		startMillis = SystemClock.uptimeMillis();
		surface = new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				if (j.bitmap != null) canvas.drawBitmap(j.bitmap, 0, 0, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return y1(event);
			}
		};
		setContentView(surface);
		looping = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Q = false;
		resume();
		handler.removeCallbacks(frame);
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		Q = true;
		handler.removeCallbacks(frame);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		V0();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return w1(keyCode, event);
	}

	// ---- sketch callbacks

	/** setup */
	public void j1() {
	}

	/** draw */
	public void L() {
	}

	/** mousePressed */
	public void K0() {
	}

	/** mouseReleased */
	public void M0() {
	}

	/** mouseDragged */
	public void C0() {
	}

	/** mouseMoved */
	public void O() {
	}

	/** dispose: stops the loop */
	public void V0() {
		looping = false;
		handler.removeCallbacks(frame);
	}

	/** sketchWidth */
	public int o1() {
		return k;
	}

	/** sketchHeight */
	public int l1() {
		return l;
	}

	/** sketchRenderer: always drawn in 2D here */
	public String n1() {
		return "processing.core.PGraphicsAndroid2D";
	}

	public void resume() {
	}

	/** surfaceKeyDown */
	public boolean w1(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/** surfaceTouchEvent: mouseX/Y follow the first finger; press, drag and release call K0, C0 and M0 */
	public boolean y1(MotionEvent event) {
		s = (int) event.getX();
		t = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			A = true;
			K0();
			break;
		case MotionEvent.ACTION_MOVE:
			C0();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			A = false;
			M0();
			break;
		}
		return true;
	}

	/** exit: stops the loop (the sketches finish themselves) */
	public void J() {
		P = true;
		looping = false;
		handler.removeCallbacks(frame);
	}

	/** frameRate */
	public void Z(float fps) {
		frameRate = fps;
	}

	/** millis */
	public int w0() {
		return (int) (SystemClock.uptimeMillis() - startMillis);
	}

	// ---- statics

	/** round */
	public static int U0(float value) {
		return Math.round(value);
	}

	/** parseFloat */
	public static float S0(int value) {
		return value;
	}

	/** abs */
	public static float h(float value) {
		return Math.abs(value);
	}

	/** abs */
	public static int i(int value) {
		return Math.abs(value);
	}

	/** tan */
	public static float A1(float angle) {
		return (float) Math.tan(angle);
	}

	/** sin */
	public static float k1(float angle) {
		return (float) Math.sin(angle);
	}

	/** cos */
	public static float u(float angle) {
		return (float) Math.cos(angle);
	}

	/** radians */
	public static float d1(float degrees) {
		return degrees * PI / 180;
	}

	/** min */
	public static float x0(float a, float b) {
		return Math.min(a, b);
	}

	/** println */
	public static void a1(String what) {
		Log.i("PApplet", what);
	}

	/** join */
	public static String k0(String[] list, String separator) {
		return String.join(separator, list);
	}

	// ---- files

	/** loadStrings: the lines of a file, or null */
	public String[] t0(String path) {
		try {
			List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
			return lines.toArray(new String[0]);
		} catch (IOException e) {
			a1("The file \"" + path + "\" is missing or inaccessible");
			return null;
		}
	}

	/** loadImage: null when the file can't be read */
	public f.a.e_2 r0(String path) {
		android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			a1("Could not load the image " + path);
			return null;
		}
		return new f.a.e_2(bitmap);
	}

	/** requestImage: loads at once; an image that could not be read has width and height -1 */
	public f.a.e_2 g1(String path) {
		f.a.e_2 image = r0(path);
		if (image == null) {
			image = new f.a.e_2();
			image.k = image.l = -1;
		}
		return image;
	}

	/** createImage */
	public f.a.e_2 D(int width, int height, int format) {
		return new f.a.e_2(width, height, format);
	}

	/** createGraphics */
	public f.a.c_2 B(int width, int height) {
		return new f.a.c_2(width, height);
	}

	/** createGraphics with a renderer: always 2D here */
	public f.a.c_2 C(int width, int height, String renderer) {
		return new f.a.c_2(width, height);
	}

	/** loadFont: a .vlw file gives its size (third int of its header); the glyphs are drawn with the default face */
	public f.a.b_2 q0(String path) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			in.readInt();
			in.readInt();
			return new f.a.b_2(Typeface.DEFAULT, in.readInt());
		} catch (IOException e) {
			a1("Could not load the font " + path);
			return null;
		}
	}

	/** createFont: a .ttf or .otf file, else a system font of that name (the default face for an unknown one) */
	public f.a.b_2 z(String path, float size) {
		String name = path.toLowerCase();
		if (name.endsWith(".ttf") || name.endsWith(".otf")) {
			if (!new File(path).exists()) {
				a1("The font \"" + path + "\" is missing or inaccessible");
				return null;
			}
			return new f.a.b_2(Typeface.createFromFile(path), size);
		}
		return x(new File(path).getName(), size);
	}

	public f.a.b_2 A(String path, float size, boolean smooth, char[] charset) {
		return z(path, size);
	}

	/** createFont by name, for a file that is not there */
	public f.a.b_2 x(String name, float size) {
		return new f.a.b_2(Typeface.create(name, Typeface.NORMAL), size);
	}

	public f.a.b_2 y(String name, float size, boolean smooth, char[] charset) {
		return x(name, size);
	}

	// ---- drawing, through j

	/** image */
	public void i0(f.a.e_2 img, float a, float b, float c, float d) {
		j.U0(img, a, b, c, d);
	}

	public void h0(f.a.e_2 img, float a, float b) {
		j.T0(img, a, b);
	}

	/** imageMode */
	public void j0(int mode) {
		j.X0(mode);
	}

	/** tint */
	public void I1(int rgb, float alpha) {
		j.w2(rgb, alpha);
	}

	/** background */
	public void p(int rgb) {
		j.Y(rgb);
	}

	public void o(float r, float g, float b) {
		j.background(s(r, g, b));
	}

	/** fill */
	public void V(int rgb) {
		j.fill(f.a.c_2.color(rgb));
	}

	public void U(float r, float g, float b) {
		j.fill(s(r, g, b));
	}

	public void W(int rgb, float alpha) {
		j.fill(f.a.c_2.color(rgb) & 0xFFFFFF | f.a.c_2.color(0, 0, 0, alpha));
	}

	/** noFill */
	public void Q0() {
		j.noFill();
	}

	/** stroke */
	public void u1(int rgb) {
		j.stroke(f.a.c_2.color(rgb));
	}

	public void t1(float r, float g, float b) {
		j.stroke(s(r, g, b));
	}

	/** noStroke */
	public void R0() {
		j.noStroke();
	}

	/** strokeWeight */
	public void v1(float weight) {
		j.strokeWeight(weight);
	}

	/** line */
	public void p0(float x1, float y1, float x2, float y2) {
		j.line(x1, y1, x2, y2);
	}

	/** ellipse */
	public void M(float a, float b, float c, float d) {
		j.ellipse(a, b, c, d);
	}

	/** ellipseMode */
	public void N(int mode) {
		j.ellipseMode(mode);
	}

	/** rect */
	public void e1(float a, float b, float c, float d) {
		j.rect(a, b, c, d, 0);
	}

	/** rect with corner radii (drawn with the first) */
	public void f1(float a, float b, float c, float d, float tl, float tr, float br, float bl) {
		j.rect(a, b, c, d, tl);
	}

	/** triangle */
	public void K1(float x1, float y1, float x2, float y2, float x3, float y3) {
		j.triangle(x1, y1, x2, y2, x3, y3);
	}

	/** arc */
	public void l(float a, float b, float c, float d, float start, float stop) {
		j.arc(a, b, c, d, start, stop);
	}

	/** color */
	public int s(float r, float g, float b) {
		return f.a.c_2.color(r, g, b, 255);
	}

	public int t(float r, float g, float b, float a) {
		return f.a.c_2.color(r, g, b, a);
	}

	/** pushMatrix, popMatrix */
	public void b1() {
		j.e1();
	}

	public void W0() {
		j.i1();
	}

	/** translate */
	public void J1(float x, float y) {
		j.translate(x, y);
	}

	/** rotate */
	public void h1(float angle) {
		j.rotate(angle);
	}

	/** pushStyle, popStyle */
	public void c1() {
		j.pushStyle();
	}

	public void X0() {
		j.popStyle();
	}

	// ---- text

	/** textFont */
	public void E1(f.a.b_2 font) {
		j.textFont(font, font.size);
	}

	public void F1(f.a.b_2 font, float size) {
		j.textFont(font, size);
	}

	/** textAlign */
	public void D1(int alignX, int alignY) {
		j.textAlign(alignX, alignY);
	}

	/** text */
	public void C1(String text, float x, float y) {
		j.text(text, x, y);
	}

	/** textWidth */
	public float G1(String text) {
		return j.textWidth(text);
	}

	/** textureMode: nothing to set for 2D text and images */
	public void H1(int mode) {
	}
}
