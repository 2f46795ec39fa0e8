/*
 * Keeps request parameters as key/value strings, sorted by key, in one list. put finds a key with
 * a binary search and either replaces its value or inserts a new entry at the right place.
 * toParamBuilder and toJson then read the entries in that key order.
 */
package app.keyed;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求参数，按key排序保存
 */
public class RequestParams {

	/**
	 * The sign entry is sent, but never part of the text it is computed from.
	 */
	private static final String SIGN_KEY = "sign";

	/**
	 * Stays sorted by key at all times; the binary search in put and the output order of both
	 * builders depend on it.
	 */
	private final List<KeyValue> entries = new ArrayList<KeyValue>();

	/**
	 * An existing key gets the new value.
	 */
	@SuppressWarnings("unchecked")
	public void put(String key, String value) {
		// The raw cast lets a KeyOnly probe be compared with the KeyValue entries by key.
		int index = Collections.binarySearch((List) entries, new KeyOnly(key));
		if (index >= 0) {
			entries.get(index).value = value;
		} else {
			// A miss returns minus the insertion point minus one; with keys a and c, putting b
			// returns -2 and inserts at index 1.
			entries.add(-index - 1, new KeyValue(key, value));
		}
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	/**
	 * Puts every entry of a JSON object, such as an order body built earlier by toJson.
	 */
	public void put(String json) {
		// Values pass through String.valueOf, so a JSON null becomes the text "null" and a nested
		// object becomes its JSON text.
		for (Map.Entry<String, Object> entry : JSONObject.parseObject(json).entrySet()) {
			put(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}

	/**
	 * "&k1=v1&k2=v2" in key order, without the sign entry.
	 */
	public StringBuilder toParamBuilder() {
		StringBuilder builder = new StringBuilder();
		for (KeyValue entry : entries) {
			if (!SIGN_KEY.equals(entry.key)) {
				builder.append('&').append(entry.key).append('=').append(entry.value);
			}
		}
		// Starts with '&' when it has any entry, and stays empty when the only entry is sign or
		// there are none.
		return builder;
	}

	public JSONObject toJson() {
		// The ordered flag keeps insertion order, which here is key order.
		JSONObject json = new JSONObject(true);
		for (KeyValue entry : entries) {
			json.put(entry.key, entry.value);
		}
		return json;
	}
}
