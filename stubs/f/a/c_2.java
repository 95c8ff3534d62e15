package f.a;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayDeque;

/**
 * Stand-in for Processing's PGraphics (shipped ProGuard-named as f.a.c_2): a 2D renderer drawing with an
 * android Canvas into its Bitmap. PApplet draws through one of these (its field j). The obfuscated names are
 * the ones the sketches call; the readable ones are the Processing calls PApplet forwards here.
 * The 3D calls of the panorama are flat: a textured quad is drawn over the 2D box of its vertices.
 */
public class c_2 extends e_2 {

	public static final int CORNER = 0, CORNERS = 1, RADIUS = 2, CENTER = 3, LEFT = 37, RIGHT = 39, TOP = 101, BOTTOM = 102;

	public Canvas canvas;

	/** drawing state, saved by pushStyle */
	static class Style implements Cloneable {
		boolean fill = true, stroke = true;
		int fillColor = 0xFFFFFFFF, strokeColor = 0xFF000000, tintColor = 0xFFFFFFFF;
		boolean tint;
		float strokeWeight = 1;
		int imageMode = CORNER, ellipseMode = CENTER, alignX = LEFT, alignY = 0;
		Typeface typeface = Typeface.DEFAULT;
		float textSize = 12;

		Style copy() {
			try {
				return (Style) clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	Style style = new Style();
	final ArrayDeque<Style> styles = new ArrayDeque<Style>();
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	e_2 texture;
	final float[] shape = new float[4];
	int vertexCount;

	public c_2(int width, int height) {
		super(width, height, 2);
		canvas = new Canvas(bitmap);
	}

	/** Processing's colour rule: an int without alpha bits up to 255 is a grey level */
	public static int color(int rgb) {
		return (rgb & 0xFF000000) == 0 && rgb <= 255 ? 0xFF000000 | rgb << 16 | rgb << 8 | rgb : rgb;
	}

	public static int color(float r, float g, float b, float a) {
		return clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	}

	static int clamp(float v) {
		return Math.max(0, Math.min(255, (int) v));
	}

	static int withAlpha(int rgb, float alpha) {
		return clamp(alpha) << 24 | (color(rgb) & 0xFFFFFF);
	}

	// ---- session

	/** beginDraw */
	public void c0() {
		canvas.restoreToCount(1);
	}

	/** endDraw */
	public void K0() {
		canvas.restoreToCount(1);
	}

	/** clear */
	public void n0() {
		bitmap.eraseColor(0);
	}

	// ---- background

	/** background */
	public void Y(int rgb) {
		canvas.drawColor(color(rgb), PorterDuff.Mode.SRC);
	}

	/** background with alpha */
	public void Z(int rgb, float alpha) {
		canvas.drawColor(withAlpha(rgb, alpha), PorterDuff.Mode.SRC);
	}

	// ---- images

	/** imageMode */
	public void X0(int mode) {
		style.imageMode = mode;
	}

	/** tint(rgb, alpha) */
	public void w2(int rgb, float alpha) {
		style.tint = true;
		style.tintColor = withAlpha(rgb, alpha);
	}

	public void tint(int rgb) {
		style.tint = true;
		style.tintColor = color(rgb);
	}

	/** image(img, a, b, c, d) */
	public void U0(e_2 img, float a, float b, float c, float d) {
		if (img == null || img.bitmap == null) return;
		RectF box = box(style.imageMode, a, b, c, d);
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		if (style.tint) {
			paint.setAlpha(style.tintColor >>> 24);
			if ((style.tintColor & 0xFFFFFF) != 0xFFFFFF) paint.setColorFilter(new LightingColorFilter(style.tintColor & 0xFFFFFF, 0));
		}
		canvas.drawBitmap(img.bitmap, null, box, paint);
	}

	/** image at its own size */
	public void T0(e_2 img, float a, float b) {
		if (img != null) U0(img, a, b, img.k, img.l);
	}

	/** removeCache: this renderer keeps no texture cache */
	public void u1(e_2 img) {
	}

	// ---- matrix

	/** pushMatrix */
	public void e1() {
		canvas.save();
	}

	/** popMatrix */
	public void i1() {
		canvas.restore();
	}

	public void reset() {
		canvas.setMatrix(null);
	}

	public void translate(float x, float y) {
		canvas.translate(x, y);
	}

	public void rotate(float angle) {
		canvas.rotate((float) Math.toDegrees(angle));
	}

	/** translate(x, y, z): the depth is dropped */
	public void z2(float x, float y, float z) {
		canvas.translate(x, y);
	}

	/** scale */
	public void A1(float s) {
		canvas.scale(s, s);
	}

	/** rotateX, rotateY: no depth on a flat canvas */
	public void y1(float angle) {
	}

	public void z1(float angle) {
	}

	// ---- 3D set-up (perspective, camera, textureMode, lights and the two unread settings): nothing to set on a flat canvas

	public void h1(float fov, float aspect, float near, float far) {
	}

	public void l0(float ex, float ey, float ez, float cx, float cy, float cz, float ux, float uy, float uz) {
	}

	public void k1() {
	}

	public void u2(int mode) {
	}

	public void O0(int value) {
	}

	public void W1(int color) {
	}

	/** beginShape */
	public void e0(int kind) {
		texture = null;
		vertexCount = 0;
	}

	/** texture */
	public void t2(e_2 img) {
		texture = img;
	}

	/** vertex(x, y, z, u, v): keeps the 2D box of the vertices */
	public void E2(float x, float y, float z, float u, float v) {
		if (vertexCount++ == 0) {
			shape[0] = shape[2] = x;
			shape[1] = shape[3] = y;
		}
		shape[0] = Math.min(shape[0], x);
		shape[1] = Math.min(shape[1], y);
		shape[2] = Math.max(shape[2], x);
		shape[3] = Math.max(shape[3], y);
	}

	/** endShape: draws the texture over the box when the quad faces the screen */
	public void L0() {
		if (texture != null && texture.bitmap != null && shape[2] > shape[0] && shape[3] > shape[1])
			canvas.drawBitmap(texture.bitmap, null, new RectF(shape[0], shape[1], shape[2], shape[3]), null);
	}

	// ---- shapes, for PApplet

	public void background(int rgb) {
		Y(rgb);
	}

	public void fill(int argb) {
		style.fill = true;
		style.fillColor = argb;
	}

	public void noFill() {
		style.fill = false;
	}

	public void stroke(int argb) {
		style.stroke = true;
		style.strokeColor = argb;
	}

	public void noStroke() {
		style.stroke = false;
	}

	public void strokeWeight(float weight) {
		style.strokeWeight = weight;
	}

	public void ellipseMode(int mode) {
		style.ellipseMode = mode;
	}

	private Paint fillPaint() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(style.fillColor);
		return paint;
	}

	private Paint strokePaint() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(style.strokeWeight);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(style.strokeColor);
		return paint;
	}

	static RectF box(int mode, float a, float b, float c, float d) {
		switch (mode) {
		case CORNERS:
			return new RectF(a, b, c, d);
		case RADIUS:
			return new RectF(a - c, b - d, a + c, b + d);
		case CENTER:
			return new RectF(a - c / 2, b - d / 2, a + c / 2, b + d / 2);
		default:
			return new RectF(a, b, a + c, b + d);
		}
	}

	public void line(float x1, float y1, float x2, float y2) {
		if (style.stroke) canvas.drawLine(x1, y1, x2, y2, strokePaint());
	}

	public void ellipse(float a, float b, float c, float d) {
		RectF box = box(style.ellipseMode, a, b, c, d);
		if (style.fill) canvas.drawOval(box, fillPaint());
		if (style.stroke) canvas.drawOval(box, strokePaint());
	}

	public void arc(float a, float b, float c, float d, float start, float stop) {
		RectF box = box(style.ellipseMode, a, b, c, d);
		float from = (float) Math.toDegrees(start), sweep = (float) Math.toDegrees(stop - start);
		if (style.fill) canvas.drawArc(box, from, sweep, true, fillPaint());
		if (style.stroke) canvas.drawArc(box, from, sweep, false, strokePaint());
	}

	public void rect(float a, float b, float c, float d, float radius) {
		RectF box = box(CORNER, a, b, c, d);
		if (style.fill) canvas.drawRoundRect(box, radius, radius, fillPaint());
		if (style.stroke) canvas.drawRoundRect(box, radius, radius, strokePaint());
	}

	public void triangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		if (style.fill) canvas.drawPath(path, fillPaint());
		if (style.stroke) canvas.drawPath(path, strokePaint());
	}

	// ---- text

	public void textFont(b_2 font, float size) {
		style.typeface = font.typeface;
		style.textSize = size;
	}

	public void textAlign(int alignX, int alignY) {
		style.alignX = alignX;
		style.alignY = alignY;
	}

	private Paint textPaint() {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(style.typeface);
		paint.setTextSize(style.textSize);
		paint.setColor(style.fillColor);
		paint.setTextAlign(style.alignX == CENTER ? Paint.Align.CENTER : style.alignX == RIGHT ? Paint.Align.RIGHT : Paint.Align.LEFT);
		return paint;
	}

	public float textWidth(String text) {
		return textPaint().measureText(text);
	}

	/** text, line by line; y is the top, centre, bottom or baseline of the block as textAlign says */
	public void text(String text, float x, float y) {
		Paint p = textPaint();
		Paint.FontMetrics metrics = p.getFontMetrics();
		String[] lines = text.split("\n");
		float leading = metrics.descent - metrics.ascent;
		float top;
		if (style.alignY == TOP) top = y;
		else if (style.alignY == CENTER) top = y - leading * lines.length / 2;
		else if (style.alignY == BOTTOM) top = y - leading * lines.length;
		else top = y + metrics.ascent;
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], x, top - metrics.ascent + i * leading, p);
	}

	// ---- style stack

	public void pushStyle() {
		styles.push(style.copy());
	}

	public void popStyle() {
		style = styles.pop();
	}
}
