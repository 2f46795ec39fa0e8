// Stand-in for AppsFlyer's AppsFlyerConversionListener: hears deep-link attribution results.
package com.appsflyer;

import java.util.Map;

/**
 * Only the deep-link pair is declared, without the real listener's install-conversion callbacks.
 */
public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attribution);

    void onAttributionFailure(String error);
}
