package f.a;

import android.graphics.Typeface;

/** Stand-in for Processing's PFont (shipped ProGuard-named as f.a.b_2): an android Typeface and a size. */
public class b_2 {

	public final Typeface typeface;
	public final float size;

	public b_2(Typeface typeface, float size) {
		this.typeface = typeface;
		this.size = size;
	}
}
