/*
 * Probe that carries only a key, used to search the sorted entries by key.
 */
package app.keyed;

/**
 * 只有key的查找对象，用于在有序的KeyValue列表中按key比较和查找
 */
public class KeyOnly {

	public String key;

	public KeyOnly(String key) {
		this.key = key;
	}
}
