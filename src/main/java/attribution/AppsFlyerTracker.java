/*
 * Starts AppsFlyer tracking for the application with a fixed dev key and logs the attribution
 * callbacks it receives. getInstance lazily creates the single tracker, and init registers that
 * tracker as the conversion listener before it starts tracking.
 */
package attribution;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.util.Map;

/**
 * 启动AppsFlyer统计，并接收归因（深度链接）回调
 */
public class AppsFlyerTracker implements AppsFlyerConversionListener {
    private static final String TAG = "AppsFlyerTracker";
    private static final String AF_DEV_KEY = "AF_DEV_KEY_PLACEHOLDER";
    private static AppsFlyerTracker instance;

    public static AppsFlyerTracker getInstance() {
        if (instance == null) {
            synchronized (AppsFlyerTracker.class) {
                if (instance == null) {
                    instance = new AppsFlyerTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Needs ContextUtil.setApplication first.
     */
    public void init() {
        Application application = ContextUtil.getApplication();
        // Passing this object makes the attribution results arrive in the callbacks below.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, this, application);
        // Runs after init, so tracking starts with the key and listener already registered.
        AppsFlyerLib.getInstance().startTracking(application);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attribution) {
        // A successful attribution is logged at info level, and a failure at error level.
        SDKLoggerUtil.getLogger().i(TAG, "onAppOpenAttribution:" + attribution);
    }

    @Override
    public void onAttributionFailure(String error) {
        SDKLoggerUtil.getLogger().e(TAG, "onAttributionFailure:" + error);
    }
}
