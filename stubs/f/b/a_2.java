package f.b;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the sketches' JSON array (Processing's processing.data.JSONArray, shipped ProGuard-named as f.b.a_2),
 * over the org.json that Android has.
 */
public class a_2 {

	private final JSONArray json;

	a_2(JSONArray json) {
		this.json = json;
	}

	/** getFloat */
	public float e(int index) {
		try {
			return (float) json.getDouble(index);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** getInt */
	public int f(int index) {
		try {
			return json.getInt(index);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** getJSONObject */
	public b_2 g(int index) {
		try {
			return new b_2(json.getJSONObject(index));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** getString */
	public String h(int index) {
		return json.isNull(index) ? null : json.optString(index);
	}

	/** size */
	public int j() {
		return json.length();
	}
}
