package f.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sketches' JSON object (Processing's processing.data.JSONObject, shipped ProGuard-named as f.b.b_2),
 * over the org.json that Android has. Missing keys read as in Processing: strings, objects and arrays are null,
 * numbers and booleans throw.
 */
public class b_2 {

	private final JSONObject json;

	b_2(JSONObject json) {
		this.json = json;
	}

	/** parse */
	public static b_2 o(String source) {
		try {
			return new b_2(new JSONObject(source));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** getBoolean */
	public boolean c(String key) {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** getDouble */
	public double d(String key) {
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** getFloat */
	public float e(String key) {
		return (float) d(key);
	}

	/** getInt */
	public int f(String key) {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** getJSONArray */
	public a_2 g(String key) {
		org.json.JSONArray array = json.optJSONArray(key);
		return array == null ? null : new a_2(array);
	}

	/** getJSONObject */
	public b_2 h(String key) {
		JSONObject object = json.optJSONObject(key);
		return object == null ? null : new b_2(object);
	}

	/** getString */
	public String i(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	/** hasKey */
	public boolean j(String key) {
		return json.has(key);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
