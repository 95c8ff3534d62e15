package f.a;

/** Stand-in for Processing's PVector (shipped ProGuard-named as f.a.j); h and i are x and y. */
public class j {

	public float h, i;

	public j(float x, float y) {
		h = x;
		i = y;
	}
}
