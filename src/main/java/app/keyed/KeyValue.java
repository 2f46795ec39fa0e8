/*
 * A string key-value pair that compares, tests equality and hashes by key alone, measured against
 * KeyOnly objects.
 */
package app.keyed;

public class KeyValue implements Comparable {

	public String key, value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public int compareKey(KeyOnly valueObject) {
		// a null key sorts before any other
		return this.key==null ? -1 : key.compareTo(valueObject.key);
	}

	@Override
	public int compareTo(Object object) {
		// The cast throws ClassCastException for any argument that is not a KeyOnly.
		return compareKey((KeyOnly) object);
	}

	@Override
	public boolean equals(Object o) {

		// A KeyOnly matches on key only; any other object falls back to identity.
		if (o instanceof KeyOnly)
			return this.key.equals(((KeyOnly) o).key);

		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
