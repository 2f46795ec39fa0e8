// Stand-in for AppsFlyer's AppsFlyerLib: attribution and in-app event tracking. It keeps events
// and deep-link data locally instead of sending them to AppsFlyer's servers.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// No anonymous classes here: AppsFlyerLib$1 is a separate class of this package.
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS_NAME = "appsflyer-data";
    private static AppsFlyerLib instance;

    /** The conversion listener given to init; deep-link results go to it. */
    public static AppsFlyerConversionListener ͺ;

    private final List<Event> events = new ArrayList<>();
    private volatile String devKey;

    /** One tracked in-app event. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        ͺ = listener;
        return this;
    }

    public void startTracking(Application application) {
        // Only logs the dev key in this stub; no session is started or reported to AppsFlyer.
        Log.i(TAG, "startTracking devKey=" + devKey);
    }

    /** Keeps the event; null values are kept as an empty map. */
    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Map<String, Object> copy = values == null
                ? Collections.emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(values));
        synchronized (events) {
            events.add(new Event(eventName, copy));
        }
        Log.i(TAG, "trackEvent " + eventName + " " + copy);
    }

    /** Every event tracked so far, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    /**
     * Host side, playing AppsFlyer's server: resolves a deep link. A null resolved map means the
     * link could not be resolved.
     */
    public void resolveDeepLink(Context context, Map<String, String> linkData, Map<String, String> resolved) {
        Map<String, String> data = linkData == null ? new HashMap<>() : new HashMap<>(linkData);
        p_2.a_2 handler = new AppsFlyerLib$1(this, data, new WeakReference<>(context));
        if (resolved != null) {
            handler.ˎ(resolved);
        } else {
            handler.ˋ("deep link could not be resolved");
        }
    }

    /** Stores value under key in the "appsflyer-data" preferences. */
    static void access$3900(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }

    /** Hands resolved deep-link data to the conversion listener, when one is set. */
    static void access$4300(Map<String, String> attribution) {
        AppsFlyerConversionListener listener = ͺ;
        if (listener != null) {
            listener.onAppOpenAttribution(attribution);
        }
    }
}
