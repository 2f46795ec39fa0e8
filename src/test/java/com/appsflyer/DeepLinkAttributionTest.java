/*
 * Checks resolveDeepLink. When resolution yields data, the link's parameters are merged with the
 * resolved values, and the resolved value wins on a shared key. The result is stored as JSON under
 * deeplinkAttribution in the appsflyer-data preferences and logged as an app-open attribution.
 * When resolution yields null, only the link itself is stored and a failure is logged.
 */
package com.appsflyer;

import static org.junit.Assert.*;

import com.sdk.SdkTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkAttributionTest extends SdkTestCase {

    private JSONObject stored() throws Exception {
        // Mode 0 is private access; when nothing is stored, getString returns null and building
        // the JSONObject throws, so the test fails instead of seeing an empty object.
        return new JSONObject(activity.getSharedPreferences("appsflyer-data", 0).getString("deeplinkAttribution", null));
    }

    private static String lastTrackerLog() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("AppsFlyerTracker");
        // Null when nothing was logged under the tag, otherwise the newest message.
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    @Test
    public void resolvedLinkIsMergedStoredAndReportedAndFailureStoresLink() throws Exception {
        Map<String, String> link = new HashMap<>();
        link.put("af_dp", "game://shop");
        link.put("campaign", "old");
        Map<String, String> resolved = new HashMap<>();
        resolved.put("campaign", "spring");
        resolved.put("media_source", "facebook");
        AppsFlyerLib.getInstance().resolveDeepLink(activity, link, resolved);

        JSONObject data = stored();
        // Three keys: af_dp from the link, campaign replaced by the resolved "spring", and
        // media_source added.
        assertEquals(3, data.length());
        assertEquals("game://shop", data.getString("af_dp"));
        assertEquals("spring", data.getString("campaign"));
        assertEquals("facebook", data.getString("media_source"));
        assertTrue(lastTrackerLog().startsWith("onAppOpenAttribution:"));
        assertTrue(lastTrackerLog().contains("campaign=spring"));

        AppsFlyerLib.getInstance().resolveDeepLink(activity, Map.of("af_dp", "game://gift"), null);
        // The second call replaces the whole stored object rather than merging into it, leaving
        // only af_dp.
        assertEquals(1, stored().length());
        assertEquals("game://gift", stored().getString("af_dp"));
        assertEquals("onAttributionFailure:deep link could not be resolved", lastTrackerLog());
    }
}
