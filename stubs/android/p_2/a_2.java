// Stand-in for AppsFlyer's internal deep-link resolution listener (obfuscated p_2.a_2):
// told whether AppsFlyer's server resolved a deep link.
package p_2;

import java.util.Map;

public interface a_2 {
    /** The deep link could not be resolved. */
    void ˋ(String error);

    /** The deep link resolved to these attribution values. */
    void ˎ(Map<String, String> data);
}
