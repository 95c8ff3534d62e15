package f.b;

import java.util.ArrayList;

/** Stand-in for Processing's processing.data.StringList (shipped ProGuard-named as f.b.d_2). */
public class d_2 {

	private final ArrayList<String> items = new ArrayList<String>();

	/** append */
	public void a(String item) {
		items.add(item);
	}

	/** get */
	public String b(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}
}
