/*
 * Pins down the keyed parameter types: KeyValue orders and compares by key alone, and
 * RequestParams keeps keys sorted, lets a later put replace an earlier one and unpacks a JSON
 * object string into separate entries.
 */
package app.keyed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RequestParamsTest {

    @Test
    public void keyValueComparesAndEqualsByKeyOnly() {
        KeyValue b = new KeyValue("b", "1");
        assertTrue(b.compareTo(new KeyOnly("a")) > 0);
        assertTrue(b.compareTo(new KeyOnly("c")) < 0);
        assertEquals(0, b.compareTo(new KeyOnly("b")));
        // A null key sorts before any key, and compareTo returns exactly -1.
        assertEquals(-1, new KeyValue(null, "x").compareTo(new KeyOnly("a")));
        assertTrue(b.equals(new KeyOnly("b")));
        assertFalse(b.equals(new KeyOnly("c")));
        assertEquals("b".hashCode(), b.hashCode());
    }

    @Test
    public void paramsStaySortedReplaceSameKeyAndLeaveSignOut() {
        RequestParams params = new RequestParams();
        params.put("uid", "7");
        params.put("appId", "g1");
        params.put("sign", "old");
        params.put("type", 1);
        params.put("uid", "8");
        params.put("{\"amount\":5,\"type\":\"2\"}");
        // The query string begins with & before the first pair and leaves sign out, while the JSON
        // keeps sign and turns 5 into the string "5".
        assertEquals("&amount=5&appId=g1&type=2&uid=8", params.toParamBuilder().toString());
        assertEquals("{\"amount\":\"5\",\"appId\":\"g1\",\"sign\":\"old\",\"type\":\"2\",\"uid\":\"8\"}",
                params.toJson().toJSONString());
    }
}
